/*
 * Models one talk room, either a two-member private talk or a public group, built from a stored
 * TalkRoomInfo row, from two DataMember records, or from JSON. checkTalkMode sets the mode from
 * the private flag, and most display methods branch on that mode to read either the
 * DataPrivateTalk or the DataPublicTalk kept alongside. Messages are kept in list order, and the
 * last one supplies the last message id, text and time. toJSONObject writes the keys the JSON
 * constructor reads, serializing messages through getJSONArray.
 */
package com.fenlalix.talk.model;

import android.util.Log;

import com.fenlalix.common.mongoDB.CBaseMongoObject;
import com.fenlalix.library.common.component.utils.TimeUtils_v2;
import com.fenlalix.library.utils.ParserUtils;
import com.fenlalix.library.utils.string.StringUtils;
import com.fenlalix.talk.dao.TalkRoomInfo;
import com.fenlalix.talk.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataTalk extends CBaseMongoObject implements Serializable, InterTalk {

	private final String TAG = LogUtils.makeLogTag( DataTalk.class );

	public static final int TALK_MODE_PRIVATE = 0;
	public static final int TALK_MODE_PUBLIC = 1;

	// TALK 정보
	private long mOpenDate;
	private String mPrivateTalkFlag;
	private String mPublicTalkFlag;

	private int mTalkMode = TALK_MODE_PRIVATE;

	// 내부 정보
	private DataPrivateTalk mPrivateTalkInfo;
	private DataPublicTalk mPublicTalkInfo;

	// 메세지 내용..
	private ArrayList<DataTalkMessage> mTalkMessages;

	// 비 중요 정보
	private String mLastMessageText;
	public long mLastMessageTime;
	private long mDaoID;

	/**
	 * Any exception, such as info text that is not valid JSON, is swallowed. Fields after the
	 * failing step stay unset: mLastMessageTime keeps 0 and the info objects may remain null.
	 */
	public DataTalk( TalkRoomInfo roomInfo ) {
		super();

		mTalkMessages = new ArrayList<DataTalkMessage>();
		mLastMessageTime = 0;

		try {
			mOid = roomInfo.getTalkOid();

			mOpenDate = roomInfo.getOpendate();

			mPrivateTalkFlag = roomInfo.getPrivate_talk();
			mPublicTalkFlag = roomInfo.getPublic_talk();
			// Must run after mPrivateTalkFlag is assigned, since it reads only that flag.
			checkTalkMode();

			// private talk 정보
			JSONObject privateTalk = new JSONObject( roomInfo.getPrivate_talk_info() );
			mPrivateTalkInfo = new DataPrivateTalk( privateTalk );

			// public talk 정보
			JSONObject publicTalk = new JSONObject( roomInfo.getPublic_talk_info() );
			mPublicTalkInfo = new DataPublicTalk( publicTalk );

			// 최종 메세지 수신 시간 초기화..
			mLastMessageTime = System.currentTimeMillis();

		} catch ( Exception e ) {

		}
	}

	/**
	 * Builds a new private talk from the two members. mOpenDate is stored in seconds, while
	 * mLastMessageTime is in milliseconds.
	 */
	public DataTalk( DataMember myData, DataMember otherData ) {
		super();

		mTalkMessages = new ArrayList<DataTalkMessage>();

		DataTalkSimpleMember myMember = new DataTalkSimpleMember( myData, DataTalkSimpleMember.MODE_MEMBER_CHAT );
		DataTalkSimpleMember otherMember = new DataTalkSimpleMember( otherData, DataTalkSimpleMember.MODE_MEMBER_CHAT );

		mPrivateTalkFlag = "Y";
		mPrivateTalkInfo = new DataPrivateTalk();
		// The caller's own member goes at index 0 and the other at index 1. The private-mode
		// lookups below pick whichever of these two is not the login id.
		mPrivateTalkInfo.setDataTalkSimpleMembers( new DataTalkSimpleMember[] { myMember, otherMember } );

		mPublicTalkFlag = "N";
		mPublicTalkInfo = new DataPublicTalk();

		// 기본정보들
		mOpenDate = System.currentTimeMillis() / 1000;
		mTalkMode = TALK_MODE_PRIVATE;

		mLastMessageTime = System.currentTimeMillis();
	}

	public DataTalk( JSONObject obj ) {
		super( obj );

		// talk 기본정보
		mOpenDate = ParserUtils.parserJSONtoLong( obj, "open_date" );
		mPrivateTalkFlag = ParserUtils.parserJSONtoString( obj, "private_talk" );
		mPublicTalkFlag = ParserUtils.parserJSONtoString( obj, "public_talk" );
		checkTalkMode();

		// private data
		JSONObject privateInfoObj = ParserUtils.parserJSONObject( obj, "private_talk_info" );
		mPrivateTalkInfo = new DataPrivateTalk( privateInfoObj );

		// public data
		JSONObject publicInfoObj = ParserUtils.parserJSONObject( obj, "public_talk_info" );
		mPublicTalkInfo = new DataPublicTalk( publicInfoObj );

		// 메세지 부분
		mTalkMessages = new ArrayList<DataTalkMessage>();

		// Entries are added in order until one fails. Messages parsed before the failure are kept,
		// and the rest are skipped after logging.
		try {
			mTalkMessages.clear();
			DataTalkMessage tempTalkMsg = null;

			JSONArray talkMessageObj = ParserUtils.parserJSONArray( obj, "talk_messages" );

			for ( int i = 0; i < talkMessageObj.length(); i++ ) {
				tempTalkMsg = new DataTalkMessage( talkMessageObj.getJSONObject( i ) );
				mTalkMessages.add( tempTalkMsg );
			}

		} catch ( Exception e ) {
			LogUtils.LOGE( TAG, "DataTalk init error - " + e.getLocalizedMessage() );
		}

		// mDate is in seconds, so it is scaled to milliseconds; for example, mDate 1500 gives
		// 1,500,000. With no messages, the current time is used.
		if(getLastChatMessage() != null )
			mLastMessageTime = getLastChatMessage().mDate * 1000;
		else
			mLastMessageTime = System.currentTimeMillis();
	}

	// 퍼블릭 정보 반환
	public DataPublicTalk getPublicTalkData( ) {
		return mPublicTalkInfo;
	}

	// 프라이빗 정보 반환
	public DataPrivateTalk getPrivateTalkData( ) {
		return mPrivateTalkInfo;
	}

	// Private 모드인지 아닌지 체크
	private void checkTalkMode( ) {
		// Any value other than exactly "Y", including "N" or an empty string, selects public mode.
		if ( mPrivateTalkFlag.equals( "Y" ) )
			mTalkMode = TALK_MODE_PRIVATE;
		else
			mTalkMode = TALK_MODE_PUBLIC;
	}

	public int getTalkMode( ) {
		return mTalkMode;
	}

	/*------------------------------------------
	 * 리스트 내용 기능..
	 *-----------------------------------------*/
	// 대화 상대방 프로필 url 반환
	public String getChatRoomImageUrl( String loginID ) {
		String tempData = "";

		if ( mTalkMode == DataTalk.TALK_MODE_PUBLIC ) {
			// public
			tempData = mPublicTalkInfo.mInfoImageURL;

			// An empty room image falls back to the owner's image. If no owner is found, the null
			// result raises, the error is logged and "" is returned.
			if ( tempData.equals( "" ) ) {
				try {
					tempData = mPublicTalkInfo.getPublicRoom_OwnerInfo().mImageURL;
				} catch ( Exception e ) {
					Log.e( TAG, "getChatRoomImageUrl error - " + e.getLocalizedMessage() );
				}
			}

		} else {

			// private
			DataTalkSimpleMember tempData1 = mPrivateTalkInfo.mInfoMember[0];
			// Private mode needs at least two members, or indexing throws. If loginID matches
			// neither member, member 0's image is returned.
			DataTalkSimpleMember tempData2 = mPrivateTalkInfo.mInfoMember[1];

			if ( !loginID.equals( tempData1.mUserId ) )
				tempData = tempData1.mImageURL;
			else
				tempData = tempData2.mImageURL;
		}

		return tempData;
	}

	public String getChatRoomName( String loginID ) {
		String tempData = "";

		if ( mTalkMode == DataTalk.TALK_MODE_PUBLIC ) {
			// public
			tempData = mPublicTalkInfo.mInfoTitle;
			tempData = StringUtils.urlDecode( tempData );

		} else {

			// private
			DataTalkSimpleMember tempData1 = mPrivateTalkInfo.mInfoMember[0];
			DataTalkSimpleMember tempData2 = mPrivateTalkInfo.mInfoMember[1];

			if ( !loginID.equals( tempData1.mUserId ) )
				tempData = tempData1.getName();
			else
				tempData = tempData2.getName();
		}

		return StringUtils.urlDecode( tempData );
	}

	// 최종 메세지 반환..
	public DataTalkMessage getLastChatMessage( ) {
		// Returns null for an empty list, so each caller here checks for null or catches the
		// exception.
		return ( mTalkMessages.size() > 0 ? mTalkMessages.get( mTalkMessages.size() - 1 ) : null );
	}
	public String getLastChatMessageID( ) {
		String tempStr = "";

		try {
			// With no messages, the null dereference is caught and "" is returned.
			tempStr = getLastChatMessage().mMessageID;
		} catch ( Exception e ) {

		}

		return tempStr;
	}
	public String getLastChatMessageText( ) {
		String tempStr = "";

		try {
			// For public rooms, the room title is returned instead of any message text.
			if ( mTalkMode == DataTalk.TALK_MODE_PUBLIC )
				tempStr = mPublicTalkInfo.mInfoTitle;
			else
				tempStr = getLastChatMessage().getMessage();

		} catch ( Exception e ) {
			LogUtils.LOGE( TAG, "getLastChatMessageText error - " + e.getLocalizedMessage() );
		}

		return tempStr;
	}
	public long getLastChatTime( ) {
		// Recomputes and stores mLastMessageTime on every call, replacing any value given through
		// setLastMessageTime.
		if(getLastChatMessage() != null )
			mLastMessageTime = getLastChatMessage().mDate * 1000;
		else
			mLastMessageTime = System.currentTimeMillis();
		
		return mLastMessageTime;
	}
	public String getLastChatTime_String( ) {
		String tempStr = "";

		long startUtcTime = TimeUtils_v2.getTime_StartTimeOfDay_UTC();
		mLastMessageTime = getLastChatTime();

		// Times after the start-of-day value use the DATE_TIME_SIMPLE format; earlier ones use the
		// DATE format.
		if ( startUtcTime < mLastMessageTime )
			tempStr = TimeUtils_v2.convUtcToLocal_String( TimeUtils_v2.DEFAULT_FORMAT_DATE_TIME_SIMPLE, mLastMessageTime );
		else
			tempStr = TimeUtils_v2.convUtcToLocal_String( TimeUtils_v2.DEFAULT_FORMAT_DATE_DATE, mLastMessageTime );

		return tempStr;
	}
	public ArrayList<DataTalkMessage> getChatMessages( ) {
		return mTalkMessages;
	}

	/**
	 * One less than the member array length, so an empty list gives -1.
	 */
	public int getMemberCount( ) {
		int tempDataCount = 0;

		// public
		if ( mTalkMode == DataTalk.TALK_MODE_PUBLIC )
			tempDataCount = mPublicTalkInfo.mInfoMember.length - 1;
		else
			tempDataCount = mPrivateTalkInfo.mInfoMember.length - 1;

		return tempDataCount;
	}

	// 상대방 정보..
	public String getOtherUserID( String loginID ) {
		String tempData = "";

		// For public rooms, the "other user" is the room owner, whoever is logged in.
		if ( mTalkMode == DataTalk.TALK_MODE_PUBLIC )
			tempData = mPublicTalkInfo.mInfoOwner;
		else {
			if ( !loginID.equals( mPrivateTalkInfo.mInfoMember[0].mUserId ) )
				tempData = mPrivateTalkInfo.mInfoMember[0].mUserId;
			else
				tempData = mPrivateTalkInfo.mInfoMember[1].mUserId;
		}

		return tempData;
	}
	public String getOtherName( String loginID ) {
		String tempData = "";

		// The label counts all members, unlike getMemberCount, which subtracts one.
		if ( mTalkMode == DataTalk.TALK_MODE_PUBLIC )
			tempData = "Group Chating(" + mPublicTalkInfo.mInfoMember.length + ")";
		else {
			if ( !loginID.equals( mPrivateTalkInfo.mInfoMember[0].mUserId ) )
				tempData = mPrivateTalkInfo.mInfoMember[0].getName();
			else
				tempData = mPrivateTalkInfo.mInfoMember[1].getName();
		}

		return StringUtils.urlDecode( tempData );
	}
	public String getProfileImage( String userid ) {
		String imgUrl = "";

		if ( mTalkMode == TALK_MODE_PUBLIC ) {
			for ( int i = 0; i < mPublicTalkInfo.mInfoMember.length; i++ ) {
				if ( userid.equals( mPublicTalkInfo.mInfoMember[i].mUserId ) ) {
					imgUrl = mPublicTalkInfo.mInfoMember[i].mImageURL;
					break;
				}
			}

		} else {

			// Any userid other than member 0's, even a non-member, gets member 1's image.
			if ( userid.equals( mPrivateTalkInfo.mInfoMember[0].mUserId ) )
				imgUrl = mPrivateTalkInfo.mInfoMember[0].mImageURL;
			else
				imgUrl = mPrivateTalkInfo.mInfoMember[1].mImageURL;
		}

		return imgUrl;
	}

	// JSONObject형으로 변환
	public JSONObject toJSONObject( ) {
		JSONObject obj = new JSONObject();

		try {

			obj.put( "open_date", mOpenDate );
			obj.put( "private_talk", mPrivateTalkFlag );
			// If either info object is null, the exception is logged and only the keys put before
			// it are present in the result.
			obj.put( "private_talk_info", mPrivateTalkInfo.toJSONObject() );
			obj.put( "public_talk", mPublicTalkFlag );
			obj.put( "public_talk_info", mPublicTalkInfo.toJSONObject() );
			obj.put( "talk_messages", getJSONArray( getChatMessages() ) );

		} catch ( Exception e ) {
			Log.e( TAG, "error - " + e.getLocalizedMessage() );
		}

		return obj;
	}
	/**
	 * A failing message stops conversion, and the messages converted so far are returned.
	 */
	private JSONArray getJSONArray( ArrayList<DataTalkMessage> array ) {
		JSONArray mTempArr = new JSONArray();

		try {

			for ( int i = 0; i < array.size(); i++ )
				mTempArr.put( array.get( i ).toJSONObject() );

		} catch ( Exception e ) {

		}

		return mTempArr;
	}

	// 토큰 정보를 반환 (로그인한 사용자를 제외한 멤버들)
	public String[] getOtherToken( String loginID ) {
		String[] tempToken = null;

		if ( mTalkMode == DataTalk.TALK_MODE_PUBLIC ) {
			// Sized for every member but one, which fits when loginID appears exactly once. An
			// exception on any entry is logged and the loop moves on.
			tempToken = new String[mPublicTalkInfo.mInfoMember.length - 1];
			int tokenIndex = 0;

			for ( int i = 0; i < mPublicTalkInfo.mInfoMember.length; i++ ) {
				try {
					if ( !loginID.equals( mPublicTalkInfo.mInfoMember[i].mUserId ) )
						tempToken[tokenIndex++] = mPublicTalkInfo.mInfoMember[i].mToken;
				} catch ( Exception e ) {
					Log.e( TAG, "getOtherTOken error - " + e.getLocalizedMessage() );
				}
			}

		} else {
			// Private mode returns a single token: the first of the two members whose id differs
			// from loginID, else member 1.
			if ( !loginID.equals( mPrivateTalkInfo.mInfoMember[0].mUserId ) )
				tempToken = new String[] { mPrivateTalkInfo.mInfoMember[0].mToken };
			else
				tempToken = new String[] { mPrivateTalkInfo.mInfoMember[1].mToken };
		}

		return tempToken;
	}

	/*------------------------------------------
	 * GETTER / SETTER
	 *-----------------------------------------*/
	public long getDaoID( ) {
		// mDaoID is not written by toJSONObject or read by any constructor; it is set only through
		// setDaoID.
		return mDaoID;
	}
	public void setDaoID( long value ) {
		mDaoID = value;
	}

	public long getOpenDate( ) {
		return mOpenDate;
	}
	public String getPrivateTalkFlag( ) {
		return mPrivateTalkFlag;
	}
	public String getPublicTalkFlag( ) {
		return mPublicTalkFlag;
	}
	public void setLastMessageText( String text ) {
		mLastMessageText = text;
	}
	public void setLastMessageTime( long time ) {
		mLastMessageTime = time;
	}
}
