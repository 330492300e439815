package com.fenlalix.talk.model;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.library.utils.ParserUtils;
import com.fenlalix.talk.base.AppConstants;
import com.fenlalix.talk.eventbus.UpdateChatMessageStatusEvent;
import com.fenlalix.talk.loader.UploadImageTaskLoader;
import com.fenlalix.talk.service.gcm.model.InterPushMessage;
import com.fenlalix.talk.service.gcm.model.PushNotificationHelpper;
import com.fenlalix.talk.utils.LogUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 자신이 방금 전송한 메시지를 임시로 저장
 */
public class ChatMessage implements LoaderManager.LoaderCallbacks<String>{
	/**
	 * Starts in STATE_SEND_READY. It only reaches COMPLETE or ERROR through setDataTalkMessage or
	 * the request callbacks.
	 */
	private static final String TAG = LogUtils.makeLogTag(ChatMessage.class);
	
	// 메시지 전송 상태
	public static final int STATE_SEND_ERROR = -1;
	public static final int STATE_SEND_READY = 0;
	public static final int STATE_SENDING = 1;
	public static final int STATE_SEND_COMPLETE = 2;
	
	private int mSendState = STATE_SEND_READY;
	private String mLoginUserID;
	
	// 임시로 저장하는 메시지 정보
	private String mChatOid;
	private DataTalkMessage mDataTalkMessage;
	
	// 이미지를 업로드 하는 경우, 사용
	private Fragment mFragment;
	private String[] mTokens;
	private int mCount = 0;
	// Each upload gets its own loader id, so an image sent while another is still uploading
	// starts its own upload.
	private static int sNextLoaderId = 0;
	
	/**
	 * 생성자
	 * @param loginUserID - 메시지를 전송할 때, 포함할 로그인 사용자의 user id
	 */
	public ChatMessage(String loginUserID) {
		mLoginUserID = loginUserID;
	}
	
	/**
	 * 임시 메시지를 저장
	 * @param chatOid
	 * @param item
	 */
	public void setDataTalkMessage(String chatOid, DataTalkMessage item) {
		this.mDataTalkMessage = item;
		mChatOid = chatOid;
		// A message set from existing data counts as already delivered, so it is marked complete
		// without any request being made.
		mSendState = STATE_SEND_COMPLETE;
	}
	
	public DataTalkMessage getDataTalkMessage() {
		return mDataTalkMessage;
	}
	
	public int getSendState() {
		return mSendState;
	}
	
	/**
	 * 메시지 전송
	 * @param talkOID : talk oid
	 * @param count   : chat read count
	 * @param tokens  : 수신 디바이스 push token
	 * @param message : 메시지 내용
	 */
	public void sendMessage(String talkOID, int count, String[] tokens, String message) {
		// The oid, tokens and count are kept in fields because the Volley callbacks and the push
		// step read them after this method has returned.
		mChatOid = talkOID;
		mTokens = tokens;
		mCount = count;
		
		mDataTalkMessage = new DataTalkMessage(mLoginUserID, message, count);
		
		String strUrl = AppConstants.getUrlTalk();
		// Example: base talk URL "…/talk" with talkOID "abc" and key "K" gives
		// "…/talk/abc?apiKey=K".
		strUrl = strUrl + "/" + talkOID + "?apiKey=" + AppConstants.getApiKey();

		send(strUrl, mDataTalkMessage);
	}
	
	/**
	 * 푸쉬 메시지 전송
	 */
	private void sendSinglePushMessage(String roomID, String message, String token) {
		// gcm push
		new PushNotificationHelpper();
		
		PushNotificationHelpper.send(InterPushMessage.MODE_TALK_PRIVATE, message, token, mChatOid);
	}
	
/***********************************************************************************
 * 이미지 전송
 */
	public void sendImage(Fragment fragment, String chatOid, int count, String[] tokens, String fileLocationUri) {
		mFragment = fragment;
		mChatOid = chatOid;
		mCount = count;
		mTokens = tokens;
		
		Bundle args = new Bundle();
		args.putString("uri", fileLocationUri);
		
		// The message starts with empty text and the local file URI as its image.
		// sendImage(String) later replaces that URI with the uploaded file name.
		mDataTalkMessage = new DataTalkMessage(mLoginUserID, "", mCount);
		mDataTalkMessage.setImageUrl(fileLocationUri);
		
		// onLoadFinished destroys the loader, so its id is not delivered again.
		mFragment.getLoaderManager().initLoader(sNextLoaderId++, args, this);
	}
	
	// 이미지 업로드 loader
	@Override
	public Loader<String> onCreateLoader(int id, Bundle args) {
		String strUri = args.getString("uri");
		
		UploadImageTaskLoader mLoader = new UploadImageTaskLoader(mFragment.getActivity(), Uri.parse(strUri));
		return mLoader;
	}
	/**
	 * The result is the server's JSON text with "thumb" and "file" keys. Only "file" is sent in
	 * the message. On a parse failure a toast is shown, nothing is sent and the send state is left
	 * as it was.
	 */
	@Override
	public void onLoadFinished(Loader<String> loader, String result) {
		// http로 업로드 완료된 이미지 파일 이름을 받아 처리
		mFragment.getLoaderManager().destroyLoader(loader.getId());

		LogUtils.LOGV(TAG, "image upload result - " + result);
		try {
			JSONObject jsonAll = new JSONObject(result);
			
			String file_thumb = ParserUtils.parserJSONtoString(jsonAll, "thumb");
			String file_original = ParserUtils.parserJSONtoString(jsonAll, "file");
			
			LogUtils.LOGV(TAG, "thumb - " + file_thumb);
			LogUtils.LOGV(TAG, "file - " + file_original);
			
			// 서버에 이미지 메시지 전송
			sendImage(file_original);
		} catch (Exception e) {
			Toast.makeText(mFragment.getActivity(), "error", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onLoaderReset(Loader<String> loader) {}
	
	//mongodb에 메시지 전송 - 이미지
	private void sendImage(String imageUrl) {
		// Swaps the local URI set in sendImage(Fragment, …) for the server file name before the
		// message is pushed.
		mDataTalkMessage.setImageUrl(imageUrl);
		
		// 서버로 데이터 전송
		String strUrl = AppConstants.getUrlTalk();
		strUrl = strUrl + "/" + mChatOid + "?apiKey=" + AppConstants.getApiKey();
		
		send(strUrl, mDataTalkMessage);
	}
	
/*********************************************************************************
 * send talk message
 */
	// send
	private void send(String url, final DataTalkMessage message) {
		try {
			// Body sent: {"$push": {"talk_messages": {…message…}}}, a MongoDB push that appends
			// the message to the talk's talk_messages array.
			JSONObject putObj = new JSONObject();
			JSONObject objParam = new JSONObject();
			objParam.put("talk_messages", message.toJSONObject());
			putObj.put("$push", objParam);

			JsonObjectRequest jr = new JsonObjectRequest(Request.Method.PUT, url, putObj, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							LogUtils.LOGV(TAG, "ok");
							
							mSendState = STATE_SEND_COMPLETE;
							
							EventBus.getDefault().post(new UpdateChatMessageStatusEvent());
							
							// push 전송
							if (mTokens.length > 0) {
								sendSinglePushMessage(mChatOid, message.getOriginalMessage(), mTokens[0]);
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtils.LOGE(TAG, "error");
							mSendState = STATE_SEND_ERROR;
							EventBus.getDefault().post(new UpdateChatMessageStatusEvent());
						}
					});
			
			// SENDING is set only after the request and its body are built, so a JSON failure
			// above goes straight to ERROR.
			mSendState = STATE_SENDING;
			RequestManager.getRequestQueue().add(jr);
		} catch (Exception e) {
			mSendState = STATE_SEND_ERROR;
			LogUtils.LOGE(TAG, "sendMessage error - " + e.getLocalizedMessage());
		}
	}
}
