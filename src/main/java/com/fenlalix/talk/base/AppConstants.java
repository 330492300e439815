/*
 * Builds REST endpoint URLs for a hosted database service by appending a collection name to one
 * shared base URL. It also exposes the API key and four tab tag strings. Each getter returns a new
 * concatenation; for example, getUrlTalk yields the base URL followed by "talk".
 */
package com.fenlalix.talk.base;

public class AppConstants {
	
	public static final String getUrlManager() {
		return URL_TALK + COLLECTION_MANAGER;
	}
	
	public static final String getUrlMember() {
		return URL_TALK + COLLECTION_MEMBER;
	}
	
	public static final String getUrlReport() {
		return URL_TALK + COLLECTION_REPORT;
	}
	
	public static final String getUrlTalk() {
		return URL_TALK + COLLECTION_TALK;
	}
	
	public static final String getUrlAD() {
		return URL_TALK + COLLECTION_AD;
	}
	
	public static final String getUrlBlockList() {
		return URL_TALK + COLLECTION_BLOCK;
	}
	
	public static final String getUrlAppVersion() {
		return URL_TALK + COLLECTION_APP_VERSION;
	}
	
	public static final String getApiKey(){
		return APIKEY;
	}
	
	/**
	 * The base path ends with a slash, so collection names are appended without adding one.
	 */
	private static final String URL_TALK = "https://api.mongolab.com/api/1/databases/heykoreantalk/collections/";

	private static final String COLLECTION_BLOCK = "block_list";
	
	private static final String COLLECTION_APP_VERSION = "app_version";

	private static final String COLLECTION_MANAGER = "manager";
	private static final String COLLECTION_MEMBER = "member";
	private static final String COLLECTION_TALK = "talk";
	private static final String COLLECTION_AD = "slide_ad";
	private static final String COLLECTION_REPORT = "report";
	
	private static final String APIKEY = "YOUR_MONGOLAB_API_KEY";

	public static final String TAB_A = "tab_a";
	public static final String TAB_B = "tab_b";
	public static final String TAB_C = "tab_c";
	public static final String TAB_D = "tab_d";

}
