/*
 * Defines four friend-state codes, numbered 0 through 3, and a static check that ignores its three
 * string arguments.
 */
package com.fenlalix.talk.model.oldMember;

public class trnasFriendState {
	
	public static final int STATE_REQUEST_FRIEND 	= 0;
	public static final int STATE_DENY_PARTNER 		= 1;
	public static final int STATE_ACCEPT_MIDDLE 	= 2;
	public static final int STATE_ACCEPT_PARTNER 	= 3;

	// 항상 STATE_REQUEST_FRIEND(0)를 반환한다.
	public static int chkFriendState(String n1, String n2, String n3) {
		
		int state = STATE_REQUEST_FRIEND;
		
		return state;
	}

}
