package com.fenlalix.talk.service.gcm.model;

import android.util.Log;

import com.fenlalix.library.utils.ParserUtils;
import com.fenlalix.library.utils.string.StringUtils;
import com.fenlalix.talk.utils.LogUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * PushMessageData 모델
 */
public class PushMessageData implements InterPushMessage, Serializable {
	/**
	 * Serializable so the whole object can ride in an Intent extra when a notification is tapped.
	 */
	public static final String TAG = LogUtils.makeLogTag(PushMessageData.class);
	private String mMessage;
	private String mMode;
	private String mDocument;
	private String mPlatform;
	private String mProduction;
	
	/**
	 * Parses the data JSON of a received push. Any parse error is only logged, and fields not yet
	 * read stay null, so every getter may return null.
	 */
	public PushMessageData(String pushMessage){
		try {
			JSONObject jso = new JSONObject(pushMessage);
			mMode = ParserUtils.parserJSONtoString(jso, DATA_MODE);
			mDocument = ParserUtils.parserJSONtoString(jso, DATA_DOCUMENT);
			mMessage = StringUtils.urlDecode(ParserUtils.parserJSONtoString(jso, ANDROID_MESSAGE));
		} catch (Exception e) {
			Log.e(TAG,"pushMessageData error - " + e.getLocalizedMessage());
		}
	}
	
	public String getMode(){
		return mMode;
	}
	/**
	 * The mode as a number, which both push paths use as notification id and request code; 0 when
	 * the mode is missing or not a number.
	 */
	public int getModeNumber(){
		try { return Integer.valueOf(mMode); } catch (NumberFormatException e) { return 0; }
	}
	public String getMessage(){
		return mMessage;
	}
	public String getDocument(){
		return mDocument;
	}
		
}
