package com.fenlalix.talk.model;

/**
 * JSON key names for a single talk message.
 */
public interface InterTalkMessage {

	public final String
	SYSTEM_MESSAGE = "system_message",
	MESSAGE_ID = "messageID",
	USER_ID = "user_id",
	MESSAGE = "message",
	IMAGE_URL = "imageURL",
	DATE = "date",		// 메시지 등록 시간, unix time, 초 단위
	READ_COUNT = "read_count";

}
