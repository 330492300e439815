/*
 * Keeps the logged-in member's record, as JSON, and that member's oid in the preferences inherited
 * from LoginPreference. setLoginMemberData writes both, getLoginMemberData rebuilds a DataMember
 * from them, and logout empties both before the inherited logout runs.
 */
package com.fenlalix.talk.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlalix.library.preference.LoginPreference;
import com.fenlalix.talk.model.DataMember;

import org.json.JSONObject;

public class PrefLogin extends LoginPreference {

	private static final String LOGIN_MEMBER_DATA = "loginMemberData";
	private static final String LOGIN_MEMBER_OID = "loginMemberOid";
	
	public PrefLogin(Context c) {
		super(c);
	}
	
	private void clean() {
		SharedPreferences.Editor editor = common.edit();
		editor.putString(LOGIN_MEMBER_DATA, "");
		editor.putString(LOGIN_MEMBER_OID, "");
		editor.commit();
	}	
	
	public String getLoginMemberOid() {
		return getStringData(LOGIN_MEMBER_OID);
	}
	
	public void setLoginMemberData(DataMember data) {
		String loginId = getLoginID();
		// A compareTo result of 0 means the strings are identical, so data for any other user is
		// ignored and only the logged-in account is cached.
		if(data.getUserID().compareTo(loginId) != 0) {
			return;
		}
		
		SharedPreferences.Editor editor = common.edit();

		editor.putString(LOGIN_MEMBER_DATA, data.toJSONObject().toString());
		editor.putString(LOGIN_MEMBER_OID, data.getOID());
		editor.commit();
	}

	public DataMember getLoginMemberData() {
		try {
			String jsonData = common.getString(LOGIN_MEMBER_DATA, "");
			String loginOid = common.getString(LOGIN_MEMBER_OID, "");
			
			DataMember member = null;
			
			// An empty string means nothing was stored or logout cleared it, so null is returned;
			// null also comes back when parsing throws.
			if(jsonData.equals("")) {
				member = null;
			} else {
				member = new DataMember(new JSONObject(jsonData));
				// The oid is restored from its own key after the JSON is parsed.
				member.setOID(loginOid);
			}
			
			return member;
		} catch (Exception e) {
			return null;
		}
	}

	// ///////////////////////////////////////////////////////////////////////
	// /////////////////////////// logout ///////////////////////////////
	// ///////////////////////////////////////////////////////////////////////
	@Override
	public void logout() {
		// clean runs first, so the cached member is gone before the inherited logout runs.
		clean();
		super.logout();
	}
}
