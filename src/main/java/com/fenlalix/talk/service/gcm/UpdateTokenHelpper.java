/*
 * Receives a new GCM token from GcmStartup and GcmRegistrationUpdateReceiver. If the user is
 * logged in, it builds a TokenManager, attaches a listener that logs the server's "result" field
 * and starts the token update. A null context, a null token or a logged-out user makes it return
 * without doing anything.
 */
package com.fenlalix.talk.service.gcm;

import android.content.Context;
import android.util.Log;

import com.fenlalix.library.common.network.manager.OnConnectNetwork;
import com.fenlalix.library.utils.ParserUtils;
import com.fenlalix.talk.preference.PrefLogin;

import org.json.JSONObject;

public class UpdateTokenHelpper {

	private static final String TAG = UpdateTokenHelpper.class.getSimpleName();

	public static void update(Context c, final String token) {
		if (c == null || token == null)
			return;

		Log.v(TAG, "gcm update token");

		// 1. login Info check

		PrefLogin mLogin = new PrefLogin(c);
		if (mLogin.getLoginState()) {
			// 2. login 되어 있으면 member info의 gcm token을 업데이트
			TokenManager mng = new TokenManager(c);

			mng.setOnConnectNetwork(new OnConnectNetwork() {

				@Override
				public void onError(String msg) {
					
					Log.e(TAG, "onError - " + msg);
					Log.e(TAG, "update Token error - " + msg);
				}

				@Override
				public void onComplete(Object obj) {
					Log.v(TAG, "onComplete - " + obj.toString());
					try {
						JSONObject objResult = (JSONObject) obj;
						// Success means the result field reads exactly "true"; any other value,
						// such as "false", is logged as a failure.
						if (ParserUtils.parserJSONtoString(objResult, "result").equals("true")) {
							Log.e(TAG, "update Token Success");
						} else {
							Log.e(TAG, "update Token false");
						}
					} catch (Exception e) {
						// A reply that is not a JSONObject ends the callback without a log.
						return;
					}
				}
			});
			mng.updateToken(token);
		}
	}

}
