/*
 * Holds server error codes, stored as strings, for a session failure and a login failure.
 */
package com.fenlalix.library.constants;

public interface ErrorCode {

	/**
	 * session的錯誤碼
	 */
	public static final String ERRORCODE_SESSION = "-1001"; // session

	/**
	 * Login的錯誤碼
	 */
	public static final String ERRORCODE_LOGIN = "-1003"; // login
}
