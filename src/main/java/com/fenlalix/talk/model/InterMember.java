/*
 * Collects the JSON key names used for member profile data and declares the section-text, favorite
 * and block accessors that an implementing member must provide. Interface fields are implicitly
 * static and final, so every implementer shares these keys.
 */
package com.fenlalix.talk.model;

public interface InterMember {

	public final String
	KEY_GENDER_MALE = "male",
	KEY_GENDER_FEMALE = "female",
	KEY_OS_ANDROID = "android",
	KEY_OS_IOS = "os";

	public final String
	STR_UUID = "uuid",
	STR_USER_ID = "user_id",
	STR_APP_VERSION = "app_version",
	STR_GENDER = "gender",
	STR_LANGUAGE = "language",
	STR_OS = "os",
	STR_EMAIL = "email",
	STR_RELATIONSHIP = "relationship_status",
	STR_INTERESTS = "interests",
	STR_LEARN = "learn",
	STR_ABOUT_ME = "about_me",
	STR_TOKEN = "token",
	STR_DEBUG = "debug",
	STR_WRITE_BASIC_PROFILE = "write_basic_profile",
	STR_SCHOOL_YEAR = "year",
	STR_SCHOOL_NAME = "name",
	STR_E_NAME_FIRST = "first_name",
	STR_E_NAME_LAST = "last_name",
	STR_E_NAME_FULL = "full_name",
	STR_E_LOCATION_TEXT = "location_text",
	STR_E_MESSAGE = "message",
	STR_DELETE_APP = "delete_app",
	STR_JOB = "job",
	STR_STATUS = "status";
	
	/**
	 * INT_BIRTHDAY_YEAR and STR_SCHOOL_YEAR are both "year", and OBJ_NAME equals STR_SCHOOL_NAME.
	 * Which field such a key refers to therefore depends on the object it is looked up in.
	 */
	public final String
	INT_BIRTHDAY_YEAR = "year",
	INT_BIRTHDAY_MONTH = "month",
	INT_BIRTHDAY_DAY = "day";
	
	public final String
	DOBLE_LOCATION_LAT = "latitude",
	DOBLE_LOCATION_LONG = "longitude";
	
	public final String
	ARR_BLOCK_LIST = "block_list",
	ARR_FAVORITE_FRIENDS = "favorite_friends",
	ARR_IMAGEURL = "imageURL";
	
	public final String
	LONG_JOIN_DATE = "join_date",
	LONG_ONLINE_DATE = "online_date";

	public final String
	OBJ_LOCATION = "location",
	OBJ_SCHOOL = "school",
	OBJ_BIRTHDAY = "birthday",
	OBJ_NAME = "name";

	String getSectionText();
	void setFavorite(boolean isFavorite);
	boolean getFavorite();
	void setBlock(boolean isBlock);
	boolean getBlock();
}
