/*
 * Stores, for each chat room, the time of the last message read in a private SharedPreferences
 * file, keyed by the room oid plus a fixed suffix.
 */
package com.fenlalix.talk.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class PrefChat {

	public static final String COMMON_PREF = "prefChatMessage";
	public Context mContext;

	private SharedPreferences common;
	private HashMap<String, String> backUpCurency_values = new HashMap<String, String>();

	private static final String NEW_MARKER = "_lastDate";

	public PrefChat(Context c) {
		mContext = c;
		common = mContext.getSharedPreferences(COMMON_PREF, mContext.MODE_PRIVATE);
	}

	/**
	 * Returns 0 when nothing is stored for the room, such as a room never opened.
	 */
	public long getLastReadMessageDate(String roomOid) {
		long date = common.getLong(roomOid + NEW_MARKER, 0L);
		return date;
	}

	public void setLastReadMessageDate(String roomOid, long lastDate) {
		SharedPreferences.Editor editor = common.edit();
		editor.putLong(roomOid + NEW_MARKER, lastDate);
		// commit writes to disk before returning.
		editor.commit();
	}
}
