/*
 * Holds one chat message (id, sender, text, image URL, read count, time in seconds and a system
 * flag) built from a stored TalkMessage, from JSON, or newly composed from a sender and text. The
 * text is stored in the form the source provides: the composing constructor URL-encodes it,
 * getMessage decodes it for display, and getOriginalMessage and toJSONObject return the stored
 * form unchanged.
 */
package com.fenlalix.talk.model;

import com.fenlalix.library.utils.ParserUtils;
import com.fenlalix.library.utils.string.StringUtils;
import com.fenlalix.talk.dao.TalkMessage;
import com.fenlalix.talk.utils.LogUtils;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONObject;

public class DataTalkMessage implements Serializable, InterTalkMessage {

	private static final String TAG = LogUtils.makeLogTag( DataTalkMessage.class );

	// 기본
	public String mMessageID = "";
	public String mUserID = "";
	private String mMessage = ""; // 실제 메세지 여기, 저장시 url encode +
	public String mImageUrl = "";
	public int mReadCount = -1;
	public long mDate = 0;
	public String mSystemMessage = "N";

	public DataTalkMessage( ) {
		super();
	}
	public DataTalkMessage( TalkMessage message ) {
		super();
		mMessageID = message.getMessageid();
		mUserID = message.getUserid();
		mMessage = message.getMessage();
		mImageUrl = message.getImageurl();
		mReadCount = message.getReadcount();
		mDate = message.getDate();
		mSystemMessage = message.getSystem_message();
	}
	public DataTalkMessage( String userid, String msg, int readCnt ) {
		super();

		// Encoded on creation so the stored and serialized text stays in encoded form. getMessage
		// reverses this.
		mMessage = StringUtils.urlEncode_plus( msg );
		mUserID = userid;
		mReadCount = readCnt;
		mSystemMessage = "N";

		// 메세지 보낸 타임
		long time = System.currentTimeMillis();
		// Kept in seconds. DataTalk multiplies mDate by 1000 to compare it with millisecond times.
		mDate = time / 1000;

		// 메세지 아이디 create
		Calendar cal = Calendar.getInstance();
		String year = String.valueOf( cal.get( Calendar.YEAR ) );
		// Calendar.MONTH is zero-based, and none of these parts is zero-padded, so their lengths
		// vary.
		String mon = String.valueOf( cal.get( Calendar.MONTH ) );
		String day = String.valueOf( cal.get( Calendar.DAY_OF_MONTH ) );

		String hour = String.valueOf( cal.get( Calendar.HOUR_OF_DAY ) );
		String min = String.valueOf( cal.get( Calendar.MINUTE ) );
		String sec = String.valueOf( cal.get( Calendar.SECOND ) );

		String temp = String.valueOf( time );
		// Takes the last five digits of the millisecond clock, for example "12345" from a value
		// ending in 12345.
		String tempTime = temp.substring( temp.length() - 5 );

		// Parts are joined without separators; for example, month 0, day 5, hour 9, minute 7 and
		// second 3 contribute "05973" before the five-digit suffix.
		mMessageID = year + mon + day + hour + min + sec + tempTime;
	}
	public DataTalkMessage( JSONObject obj ) {
		super();

		mMessageID = ParserUtils.parserJSONtoString( obj, "messageID" );
		mUserID = ParserUtils.parserJSONtoString( obj, "user_id" );
		mMessage = ParserUtils.parserJSONtoString( obj, "message" );
		mImageUrl = ParserUtils.parserJSONtoString( obj, "imageURL" );
		mReadCount = ParserUtils.parserJSONtoInteger( obj, "read_count" );
		mDate = ParserUtils.parserJSONtoLong( obj, "date" );
		mSystemMessage = ParserUtils.parserJSONtoString( obj, "system_message" );
	}

	/*------------------------------------------
	 * 기능
	 *-----------------------------------------*/
	public String getOriginalMessage( ) {
		return mMessage;
	}
	public String getMessage( ) {
		String strReturn = mMessage;

		try {
			// If decoding throws, the stored text is returned as is.
			strReturn = StringUtils.urlDecode( strReturn );
		} catch ( Exception e ) {

		}

		return strReturn;
	}
	public void setImageUrl( String imgUrl ) {
		mImageUrl = imgUrl;
	}
	/**
	 * Uses the same keys the JSON constructor reads, so the object round-trips through it.
	 */
	public JSONObject toJSONObject( ) {
		JSONObject obj = new JSONObject();

		try {

			obj.put( "messageID", mMessageID );
			obj.put( "user_id", mUserID );
			obj.put( "message", mMessage );
			obj.put( "imageURL", mImageUrl );
			obj.put( "read_count", mReadCount );
			obj.put( "date", mDate );
			obj.put( "system_message", mSystemMessage );

		} catch ( Exception e ) {
			LogUtils.LOGE( TAG, "toString error - " + e.getLocalizedMessage() );
		}

		return obj;
	}
}
