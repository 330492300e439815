/*
 * Wraps SettingPreference with named flags for the chat screen and push notifications: whether
 * Enter sends text, whether pushes are shown, whether they sound or vibrate, and the oid of the
 * chat room now open. GcmMessageReceiver reads the push flags to decide whether and how to notify.
 * It compares the stored room oid with each message's document to skip notifying for the room on
 * screen.
 */
package com.fenlalix.talk.preference;

import android.content.Context;

import com.fenlalix.library.preference.SettingPreference;

public class PrefPushSetting extends SettingPreference {

	private static final String PREF_ENTER_TEXT_FLAG = "prefEnterTextFlag";

	public static final String PREF_PUSH_FLAG = "prefPushFlag";
	public static final String PREF_PUSH_SOUND_FLAG = "prefPushSoundFlag";
	public static final String PREF_PUSH_VIBRATE_FLAG = "prefPushVibrateFlag";
	public static final String PREF_CURRENT_CHAT_OID = "prefCurrentChatingOID";
	
	public PrefPushSetting(Context c) {
		super(c);
	}

	public void setChatEnterTextFlag(boolean enter) {
		setBoolean(PREF_ENTER_TEXT_FLAG, enter);
	}

	public boolean getChatEnterTextFlag() {
		// Uses getBoolean, unlike the push flags, so its unset default comes from the base class
		// and not from getBoolean_DefaultTrue.
		return getBoolean(PREF_ENTER_TEXT_FLAG);
	}

	
	// ///////////////////////////////////////////////////////////////////////
	// //////////////////// Push Notification Check ////////////////////////
	// ///////////////////////////////////////////////////////////////////////

	public void setPushNotificationFlag(boolean push) {
		setBoolean(PREF_PUSH_FLAG, push);
	}

	public boolean getPushNotificationFlag() {
		// Unset means true, so pushes stay on until the user turns them off; the sound and vibrate
		// flags below follow the same rule.
		return getBoolean_DefaultTrue(PREF_PUSH_FLAG);
	}

	// ///////////////////////////////////////////////////////////////////////
	// //////////////////// Push Notification ////////////////////////////
	// ///////////////////////////////////////////////////////////////////////
	public void setPushNotificationFlag_Sound(boolean push) {
		setBoolean(PREF_PUSH_SOUND_FLAG, push);
	}

	public boolean getPushNotificationFlag_Sound() {
		return getBoolean_DefaultTrue(PREF_PUSH_SOUND_FLAG);
	}

	// ///////////////////////////////////////////////////////////////////////
	// //////////////////// Push Notification ////////////////////////
	// ///////////////////////////////////////////////////////////////////////
	public void setPushNotificationFlag_Vibrate(boolean push) {
		setBoolean(PREF_PUSH_VIBRATE_FLAG, push);
	}

	public boolean getPushNotificationFlag_Vibrate() {
		return getBoolean_DefaultTrue(PREF_PUSH_VIBRATE_FLAG);
	}

	// ///////////////////////////////////////////////////////////////////////
	// ////////////////// Current Chatting OID ///////////////////////////
	// ///////////////////////////////////////////////////////////////////////

	public String getCurrentChattingOID() {
		// GcmMessageReceiver calls equals on this value against each message's document.
		return getString(PREF_CURRENT_CHAT_OID);
	}

	public void setCurrentChattingOID(String currentChatOID) {
		// Whatever oid this holds is the room whose messages get no notification.
		setString(PREF_CURRENT_CHAT_OID, currentChatOID);
	}

}
