/*
 * Builds push payloads and posts them to a push REST endpoint. createPushMessage nests a data
 * object holding the mode and document id inside a request object under a root key. When the token
 * is 64 characters it adds iOS badge, sound and message fields; otherwise it puts the message
 * inside data beside a fixed collapse key. send picks the platform by the same token-length rule,
 * collects production, token, platform and the JSON payload as parameters, and queues a POST
 * through the shared Volley queue. Neither method throws; failures are only logged.
 */
package com.fenlalix.talk.service.gcm.model;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.common.component.utils.UrlUtils;
import com.fenlalix.library.constants.CAppConstants;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.talk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 푸시 전송 RestApi
 */
public class PushNotificationHelpper implements InterPushMessage {
	
	public static final String URL_PUSH = "https://push.example/push/send";
	
	private static final String TAG = LogUtils.makeLogTag(PushNotificationHelpper.class);


	/**
	 * RestApi Parameter 에 맞게 Message 생성
	 * @param pushMode
	 * @param documentID
	 * @param pushMsg
	 * @param token
	 * @return
	 */
	public static final String createPushMessage(String pushMode, String documentID, String pushMsg, String token){
		// For an Android token, mode "1", document "abc" and message "hi", the result is
		// {"request":{"android_collapse_key":"collapsekey","data":{"m":"1","d":"abc","android_message":"hi"}}}.
		JSONObject root = new JSONObject(); 		 
		JSONObject request = new JSONObject();
		JSONObject data = new JSONObject();
		try {
			data.put(DATA_MODE, pushMode);
			data.put(DATA_DOCUMENT, documentID);
			
			// A null token throws here and is caught below, so "{}" is returned, because root was
			// never filled.
			if(token.length() == 64){ //ios 인경우
				request.put(IOS_BADGE, KEY_BDAGE);
				request.put(IOS_SOUND, KEY_SOUND);
				request.put(IOS_MESSAGE, pushMsg);
			}else{						
				request.put("android_collapse_key", "collapsekey");
				data.put(ANDROID_MESSAGE, pushMsg);			
			}
				
			// These data keys are the ones PushMessageData reads back on receipt.
			request.put(OBJ_DATA, data);
			root.put(ROOT_REQUEST, request);
			
		} catch (Exception e) {
			LogUtils.LOGE("PushMessageUtils", "Error - " + e.getLocalizedMessage());
		}
		return root.toString();
	}
	
	

	/**
	 * 푸시메세지 전송
	 * @param pushMode
	 * @param pushMsg
	 */
	public static void send(String pushMode, String pushMsg, String token, String documentID){
		try {
			final Map<String, String> params = new HashMap<String, String>();	
			params.put(PushNotificationHelpper.PARAM_PRODUCTION, PushNotificationHelpper.KEY_PRODUCTION_RELEASE);
			params.put(PushNotificationHelpper.PARAM_TOKEN, token);
			
			// A null token fails here and is caught, so no request is queued.
			if(token.length() == 64) //ios 인경우
				params.put(PushNotificationHelpper.PARAM_PLATFORM, PushNotificationHelpper.KEY_PLATFORM_IOS);
			else
				params.put(PushNotificationHelpper.PARAM_PLATFORM, PushNotificationHelpper.KEY_PLATFORM_ANDROID);

			params.put(PushNotificationHelpper.PARAM_MESSAGE, PushNotificationHelpper.createPushMessage(pushMode, documentID, pushMsg, token));
			// The request sets no body, so every value, including the JSON payload, travels only
			// in what UrlUtils.addParamsToUrl attaches to the URL.
			String url = UrlUtils.addParamsToUrl(URL_PUSH, params);

			final StringRequest sr = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.v(TAG, "onPush onResponse - " + response);
						}
					}, null);
			
			sr.setRetryPolicy(CAppConstants.CUSTOM_RETRY_POLICY);
			
			RequestManager.getRequestQueue().add(sr);
		} catch (Exception e) {
			LogUtils.LOGE(TAG, "send error - " + e.getLocalizedMessage());
		}	
	}	
}
