package com.fenlalix.talk.model;

import com.fenlalix.library.utils.ParserUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chat data for a one-to-one talk. getMemberCurrentIndex scans mInfoMember in order, and the first
 * match wins.
 */
public class DataPrivateTalk implements Serializable, InterTalk {

	// 멤버
	public DataTalkSimpleMember[] mInfoMember;
	public int mInfoMemberLimitCount;

	public DataPrivateTalk( ) {
		super();
		mInfoMember = new DataTalkSimpleMember[0];
		mInfoMemberLimitCount = 2;
	}
	public void setDataTalkSimpleMembers(DataTalkSimpleMember[] members ) {
		mInfoMember = members;
		// The limit is reset to 2 no matter how many members are passed in.
		mInfoMemberLimitCount = 2;
	}

	/**
	 * If "member" or one of its entries cannot be read, mInfoMember is left empty, as the no-arg
	 * constructor leaves it. The limit count is read either way.
	 */
	public DataPrivateTalk( JSONObject infoObj ) {

		JSONArray objArr = null;

		// 멤버 초기화
		try {
			objArr = infoObj.getJSONArray( "member" );
			mInfoMember = new DataTalkSimpleMember[objArr.length()];

			for ( int i = 0; i < objArr.length(); i++ )
				mInfoMember[i] = new DataTalkSimpleMember(objArr.getJSONObject( i ), DataTalkSimpleMember.MODE_MEMBER_CHAT);

		} catch (Exception e) {
			mInfoMember = new DataTalkSimpleMember[0];

		}
		mInfoMemberLimitCount = ParserUtils.parserJSONtoInteger(infoObj, "member_limit_count");
	}
	public JSONObject toJSONObject() {
		JSONObject obj = new JSONObject();

		try {

			// 멤버
			JSONArray arr = new JSONArray();

			for ( int i = 0; i < mInfoMember.length; i++ )
				arr.put( mInfoMember[i].toJSONObject() );

			obj.put( "member", arr );
			obj.put( "member_limit_count", mInfoMemberLimitCount );

		} catch ( Exception e ) {

		}

		return obj;
	}

	/*------------------------------------------
	 * 기능
	 *-----------------------------------------*/
	// 멤버중에서 자신의 위치를 찾아서 반환(로그인한 아이디를 기준으로)
	public int getMemberCurrentIndex( String loginUserId ) {
		// Returns -1 when no member matches. loginUserId must be non-null because equals is called
		// on it.
		int tempIndex = -1;

		for ( int i = 0; i < mInfoMember.length; i++ ) {
			if ( loginUserId.equals( mInfoMember[i].mUserId ) ) {
				tempIndex = i;
				break;
			}
		}

		return tempIndex;
	}
}
