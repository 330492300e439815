/*
 * Request codes that LauncherActivity checks in onActivityResult to tell a login result from a
 * join result.
 */
package com.fenlalix.talk;

public class isIntent {
	public static final int INTENT_LOGIN = 1;
	public static final int INTENT_JOIN = 2;
	
}
