package com.fenlalix.talk.service.gcm.model;

/**
 * Shared keys and codes for building push send requests and parsing received pushes. Implementers
 * read these constants unqualified.
 */
public interface InterPushMessage {

	public static final String KEY_PRODUCTION_DEBUG = "0";	//푸시 Production 모드  0-개발(MiniClient)
	public static final String KEY_PRODUCTION_RELEASE = "1";
	
	public static final String KEY_PLATFORM_ANDROID = "1";	//푸시 플렛폼 값
	public static final String KEY_PLATFORM_IOS = "2";		//푸시 플렛폼 값
	
	//Push Notification
	public static final String PARAM_PRODUCTION = "production";	//ios : 0-debug, 1-release
	public static final String PARAM_PLATFORM = "platform";		//1-android, 2-ios
	public static final String PARAM_TOKEN = "token";			//RegistradtionID
	public static final String PARAM_MESSAGE = "message";		//푸시메세지
	
	public static final String ANDROID_MESSAGE = "android_message";
	
	
	//ios 만 사용
	public static final String IOS_BADGE = "ios_badge";
	public static final String IOS_SOUND = "ios_sound";
	public static final String IOS_MESSAGE = "ios_message";
	
	//TWPush Data - PushNotificationHelpper.createPushMessage
	public static final String ROOT_REQUEST 	= "request";	//TWPush Message Root
	public static final String OBJ_DATA 		= "data";		//TWPush Message Data Object
	/**
	 * Short keys inside the data object. The sender writes them and PushMessageData reads the same
	 * names, so both sides must change together.
	 */
	public static final String DATA_MODE 		= "m";			//Mode 
	public static final String DATA_DOCUMENT 	= "d";			//Document ObjectID
	
	//Message Mode 
	public static final String MODE_TALK_PRIVATE 		= "1";						//개인 Talk Message
	public static final String MODE_TALK_PUBLIC	 		= "2";						//Hey Talk Message
	public static final String MODE_CHAT_BROKEN 		= "3";						//Chat Message 전송 실패
	public static final String MODE_CHAT_ENTER 			= "4";						//Chat Message Enter
	public static final String MODE_CHAT_EXIT 			= "5";						//Chat Message Exit 
	public static final String MODE_CHAT_FORCE_EXIT		= "6";						//강제 퇴장 시키기 
	
	public static final String KEY_BDAGE = "1";		//PushData - ios - 배지 증가 키
	public static final String KEY_SOUND = "default";  //사운드값 + 진동
	
	public static final String BUNDLE_PUSHMESSAGE = "bundlePushMessage";

}
