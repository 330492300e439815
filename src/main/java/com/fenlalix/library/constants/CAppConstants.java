/*
 * Holds constants shared across the library: language codes sent to the server, a default
 * coordinate and date, database collection names, an Activity request code, endpoint addresses,
 * and Volley retry policies that never retry.
 */
package com.fenlalix.library.constants;

import com.android.volley.DefaultRetryPolicy;

public class CAppConstants {

	/**
	 * 接收語言 傳統體
	 */
	public static final String LANGUAGE_TRADITIONAL_CHINESE = "zh_tw";

	/**
	 * 接收語言 簡體
	 */
	public static final String LANGUAGE_SIMPLIFIED_CHINESE = "zh_cn";

	/**
	 * GPS的預設座標
	 */
	public static final double GPS_LATITUDE = 40.745879;
	public static final double GPS_LONGITUDE = -73.991505;

	/**
	 * 各個MongoDB資料集的名字
	 */
	public static final String COLLECTION_MAJOR_REGION = "major_region";
	public static final String COLLECTION_VERSION = "version";

	/**
	 * MongoDB的URL
	 */
	public static final String MongoURL = "https://api.mongolab.com/api/1/databases/fenlalix_common/collections/";

	/**
	 * 預設日期
	 */
	public static final int INT_DEFAULT_DAY = 20;

	/**
	 * The default date is kept as three separate ints rather than a date object, so callers have
	 * to combine them and choose the month convention themselves.
	 */
	public static final int INT_DEFAULT_MONTH = 7;

	public static final int INT_DEFAULT_YEAR = 1998;

	/**
	 * Intent回應參數，知道是哪個Intent回應回來的
	 */
	public static final int Intent_ADD_PICTURE = 110;

	/**
	 * 使用的各種網址
	 */
	public static final String URL_RGISTER = "https://mobile.portal.example/fenlalix/register.aspx"; // 註冊
	public static final String URL_LOGIN = "https://mobile.portal.example/fenlalix/login.aspx"; // 登入
	public static final String URL_EMAIL3 = "http://mobile.portal.example/slotmachine/MailAuth.aspx";
	public static final String URL_EMAIL_AUTH = "http://www.portal.example//common/lib/sendingAuthMail.asp";
	/**
	 * Built by plain string concatenation, so callers append the id directly after the trailing
	 * query key, and nothing here encodes that value.
	 */
	public static final String URL_EMAIL_AUTH_PARAM = URL_EMAIL_AUTH + "?lid=";
	public static final String URL_EMAIL_EDIT = "http://www.portal.example/help/email_edit.asp";
	public static final String URL_EMAIL_GET = "http://mobile.portal.example/fenlalix/UserSearch.aspx";
	public static final String URL_YP = "http://mobile.portal.example/newyellowpage/yp.aspx";

	/**
	 * 不做自動回試的RetryPolicy（共用的實例，backoff為0，逾時後timeout不會變長）
	 */
	private static final int SOCKET_TIME_OUT = 25000;
	/**
	 * A backoff multiplier of 0 keeps the timeout at 25 seconds, and zero retries mean a failed
	 * request is reported after that single attempt.
	 */
	private static final int MAX_RETRIES = 0;
	public static final DefaultRetryPolicy CUSTOM_RETRY_POLICY = new DefaultRetryPolicy(SOCKET_TIME_OUT, MAX_RETRIES, 0f);
	/**
	 * Built with the same arguments as CUSTOM_RETRY_POLICY, so it behaves the same but is a
	 * separate instance; a Volley DefaultRetryPolicy tracks its current timeout and retry count,
	 * so every request that uses one instance shares that state.
	 */
	public static final DefaultRetryPolicy CUSTOM_RETRY_POLICY_DEFAULT = new DefaultRetryPolicy(SOCKET_TIME_OUT, MAX_RETRIES,
			0f);
}
