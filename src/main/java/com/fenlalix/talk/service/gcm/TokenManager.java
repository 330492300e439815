/*
 * Saves a GCM token on the logged-in member's server record in two network steps. It first looks
 * up the member by the login ID read at construction to get the oid. It then updates that member
 * with the token, the OS name, the current time and the device's ANDROID_ID. Without a login ID,
 * nothing is sent.
 */
package com.fenlalix.talk.service.gcm;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.fenlalix.library.common.network.manager.cBaseManager;
import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.talk.manager.MemberManager;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.preference.PrefLogin;

import org.json.JSONObject;

public class TokenManager extends cBaseManager {

	private MemberManager memberManager;
	private static final String TAG = TokenManager.class.getSimpleName();
	private Context mContext;
	private String mUserid;

	public TokenManager(Context context) {
		super(context);
		mContext = context;
		PrefLogin pref = new PrefLogin(mContext);
		// Read once here, so a login that happens after construction is not seen by this instance.
		mUserid = pref.getLoginID();
		memberManager = new MemberManager(context);
	}

	public void updateToken(String token) {
		// Both null and empty mean no one is logged in.
		if (mUserid != null && !mUserid.equals("")) {
			findLoginUserOid(token);
		} else {
			Log.e(TAG, "login userid null");
		}
	}

	private void findLoginUserOid(final String token) {
		memberManager.getMember(mUserid, false, new CBaseManager3.Callback() {

			@Override
			public void onGetData(Object obj) {
				// The result is cast to DataMember, so getMember must deliver a parsed member to
				// this callback.
				DataMember data = (DataMember) obj;
				updateMemberToken(data.getOID(), token);
			}

			@Override
			public void error(String msg) {
				Log.e(TAG, "onError - " + msg);
			}
		});
	}

	private void updateMemberToken(String loginUserOid, final String token) {
		try {
			JSONObject setObj = new JSONObject();
			setObj.put("token", token);
			setObj.put("os", "android");
			// Stored in seconds, not milliseconds: for example, 12,345,678 ms becomes 12,345.
			setObj.put("online_date", (System.currentTimeMillis() / 1000L));
			String androidId = getAndroidID();
			// uuid is left out when ANDROID_ID could not be read.
			if (androidId != null) {
				setObj.put("uuid", androidId);
			}

			Log.v(TAG, "update token");
			memberManager.updateMemberInfo(loginUserOid, setObj, new CBaseManager3.Callback() {
				@Override
				public void onGetData(Object obj) {
				}

				@Override
				public void error(String msg) {
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "sendRegistrationIdToBackend Error - " + e.getLocalizedMessage());
		}
	}

	private String getAndroidID() {
		String androidId = null;
		try {
			// Any exception here is logged, and null is returned.
			androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			Log.e(TAG, "getAndroidID(UUID) error" + e.getLocalizedMessage());
		}
		return androidId;
	}
}
