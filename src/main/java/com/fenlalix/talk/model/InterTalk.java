/*
 * Defines the JSON key names for public and private talk data. DataTalkSimpleMember reads and
 * writes members with the PRI_INFO_MEMBER keys, so changing a value here changes both how members
 * are parsed and how they are written.
 */
package com.fenlalix.talk.model;

public interface InterTalk {

	public final String
	OBJ_PUBLIC_TALK_INFO = "public_talk_info",
	OBJ_PRIVATE_TALK_INFO = "private_talk_info";

	public final String
	STR_PUBLIC_TALK = "public_talk",
	STR_PRIVATE_TALK = "private_talk";

	public final String
	ARR_TALK_MESSAGES = "talk_messages";
	
	public final String
	LONG_OPEN_DATE = "open_date";

	public final String
	PUB_INFO_IMAGE_URL = "imageURL",
	PUB_INFO_EXPIRE = "expire",
	PUB_INFO_TITLE = "title",
	PUB_INFO_OWNER = "owner",
	PUB_INFO_PASSED_LIST = "passedMember",
	PUB_INFO_LIMIT_TIME = "limit_time",
	PUB_INFO_BLOCK_LIST = "block_list";

	/**
	 * PRI_INFO_MEMBER_IMAGE_URL has the same value, "imageURL", as PUB_INFO_IMAGE_URL.
	 */
	public final String
	PRI_INFO_MEMBER_IMAGE_URL = "imageURL",
	PRI_INFO_MEMBER_NAME = "name",
	PRI_INFO_MEMBER_LANGUAGE = "language",
	PRI_INFO_MEMBER_GENDER = "gender",
	PRI_INFO_MEMBER_ENTER_DATE = "enter_date",
	PRI_INFO_MEMBER_USERID = "user_id",
    PRI_INFO_MEMBER_OS = "os",
	PRI_INFO_MEMBER_TOKEN = "token";

	public final String
	INFO_ARR_MEMBER = "member";

	public final String
	INFO_INT_MEMBER_LIMIT = "member_limit_count";
}
