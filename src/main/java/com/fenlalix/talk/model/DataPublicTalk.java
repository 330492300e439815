/*
 * Holds a group talk room's settings (owner, title, image URL, member limit, expire value and time
 * limit) plus three member lists for members, blocked users and passed users, and converts them to
 * and from JSON. The JSON constructor reads each scalar with ParserUtils and each list through
 * getMembers, which turns any parse failure into an empty array. toJSONObject writes the same keys
 * back, serializing each list with getJSONArray. getPublicRoom_OwnerInfo links the two, searching
 * the member list for the owner's id.
 */
package com.fenlalix.talk.model;

import com.fenlalix.library.utils.ParserUtils;
import com.fenlalix.talk.utils.LogUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataPublicTalk implements Serializable, InterTalk {
	private static final String TAG = LogUtils.makeLogTag( DataPublicTalk.class );

	public String mInfoTitle;
	public String mInfoImageURL;
	public DataTalkSimpleMember[] mInfoMember;
	public DataTalkSimpleMember[] mInfoBlockList;

	public int mInfoMemberLimitCount;
	public String mInfoExpire;
	public long mInfoLimitTime;

	public String mInfoOwner;

	// Passed Member
	public DataTalkSimpleMember[] mInfoPassedList;

	/**
	 * mInfoPassedList is left null here. toJSONObject still writes an empty "passedMember" array
	 * for it, because getJSONArray catches the failure on a null array.
	 */
	public DataPublicTalk( ) {
		super();
		mInfoTitle = "";
		mInfoImageURL = "";
		mInfoMember = new DataTalkSimpleMember[0];
		mInfoBlockList = new DataTalkSimpleMember[0];

		mInfoMemberLimitCount = 0;
		mInfoExpire = "";
		mInfoLimitTime = 0;

		mInfoOwner = "";
	}

	public DataPublicTalk( JSONObject infoObj ) {
		// 방장
		mInfoOwner = ParserUtils.parserJSONtoString( infoObj, "owner" );

		// 방 정보..
		mInfoTitle = ParserUtils.parserJSONtoString( infoObj, "title" );
		mInfoImageURL = ParserUtils.parserJSONtoString( infoObj, "imageURL" );
		mInfoMemberLimitCount = ParserUtils.parserJSONtoInteger( infoObj, "member_limit_count" );
		mInfoExpire = ParserUtils.parserJSONtoString( infoObj, "expire" );
		mInfoLimitTime = ParserUtils.parserJSONtoLong( infoObj, "limit_time" );

		// 멤버
		mInfoMember = getMembers( infoObj, "member", true );
		mInfoBlockList = getMembers( infoObj, "block_list", false );

		// passed 멤버
		mInfoPassedList = getMembers( infoObj, "passedMember", false );
	}

	/**
	 * Regular members are parsed in MODE_MEMBER_CHAT; block and passed lists use
	 * MODE_MEMBER_BLOCK. A missing key or any bad entry drops the whole list, not just that entry.
	 */
	private DataTalkSimpleMember[] getMembers( JSONObject obj, String splitKey, boolean isChatFull ) {

		try {

			JSONArray objArr = obj.getJSONArray( splitKey );

			int dataMode = isChatFull ? DataTalkSimpleMember.MODE_MEMBER_CHAT : DataTalkSimpleMember.MODE_MEMBER_BLOCK;

			DataTalkSimpleMember[] mGetObj = new DataTalkSimpleMember[objArr.length()];

			for ( int i = 0; i < objArr.length(); i++ )
				mGetObj[i] = new DataTalkSimpleMember( objArr.getJSONObject( i ), dataMode );

			return mGetObj;

		} catch ( Exception e ) {
			// The key is logged so the failing list can be told apart. An empty array, never null,
			// is returned so callers can loop without checks.
			LogUtils.LOGE( TAG, "getMembers error - " + splitKey + " : " + e.getLocalizedMessage() );
			return new DataTalkSimpleMember[0];
		}

	}

	// 방장 정보를 가져옴
	public DataTalkSimpleMember getPublicRoom_OwnerInfo( ) {
		// Stays null when no member's id equals mInfoOwner, for example when the owner is absent
		// from the member list; callers must handle that.
		DataTalkSimpleMember tempSimpleMember = null;

		for ( int i = 0; i < mInfoMember.length; i++ ) {
			if ( mInfoMember[i].mUserId.equals( mInfoOwner ) ) {
				tempSimpleMember = mInfoMember[i];
				break;
			}
		}

		return tempSimpleMember;
	}

	public JSONObject toJSONObject( ) {
		JSONObject obj = new JSONObject();

		try {

			// owner
			obj.put( "owner", mInfoOwner );

			// 기본 정보들..
			obj.put( "title", mInfoTitle );
			obj.put( "imageURL", mInfoImageURL );
			obj.put( "member_limit_count", mInfoMemberLimitCount );
			obj.put( "expire", mInfoExpire );
			obj.put( "limit_time", mInfoLimitTime );

			// 정보들 정리
			obj.put( "member", getJSONArray( mInfoMember ) );
			obj.put( "block_list", getJSONArray( mInfoBlockList ) );
			obj.put( "passedMember", getJSONArray( mInfoPassedList ) );

		} catch ( Exception e ) {

		}

		return obj;
	}

	/**
	 * If an entry fails to convert, the entries converted before it are kept and the rest are
	 * dropped. A null input yields an empty array.
	 */
	private JSONArray getJSONArray( DataTalkSimpleMember[] arr ) {
		JSONArray mTempArr = new JSONArray();

		try {

			for ( int i = 0; i < arr.length; i++ )
				mTempArr.put( arr[i].toJSONObject() );

		} catch ( Exception e ) {

		}

		return mTempArr;
	}
}
