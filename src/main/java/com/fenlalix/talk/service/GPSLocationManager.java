/*
 * Reacts to each location fix from GPSManager by sending the new latitude and longitude to the
 * server as the logged-in member's location. It then caches the member record the server returns
 * through PrefLogin. Nothing is sent while logged out, and the start, end and error hooks do
 * nothing.
 */
package com.fenlalix.talk.service;

import android.location.Location;
import android.util.Log;

import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.library.service.gps2.GPSManager;
import com.fenlalix.talk.manager.MemberManager;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.preference.PrefLogin;

import org.json.JSONObject;

public class GPSLocationManager extends GPSManager {

	private static final String TAG = GPSLocationManager.class.getSimpleName();

	@Override
	public void onDetectLocationStart() {

	}

	@Override
	public void onChangeLocation(Location location) {
		// Declared final so the callback below can use it.
		final PrefLogin login = new PrefLogin(getActivity());

		if (login.getLoginState()) {
			MemberManager mng = new MemberManager(getActivity());

			try {
				JSONObject locationObj = new JSONObject();
				locationObj.put("latitude", location.getLatitude());
				locationObj.put("longitude", location.getLongitude());

				// The body has the form {"location": {"latitude": ..., "longitude": ...}} and is
				// sent for the member oid stored at login.
				JSONObject body = new JSONObject();
				body.put("location", locationObj);

				mng.updateMemberInfo(login.getLoginMemberOid(), body, new CBaseManager3.Callback() {

					@Override
					public void onGetData(Object obj) {
						Log.v(TAG, "updateMyLocation onComplete - " + obj.toString());

						try {
							// setLoginMemberData saves the reply only when its user ID matches the login ID.
							DataMember data = new DataMember((JSONObject) obj);
							// 3. pref에 실시간으로 업데이트.
							login.setLoginMemberData(data);

						} catch (Exception e) {
							// A reply that is not a JSONObject, or that fails to parse, is only
							// logged, and the cached member stays as it was.
							Log.e(TAG, "updateMyLocation onComplete error - " + e.getLocalizedMessage());
						}
					}

					@Override
					public void error(String msg) {
						Log.v(TAG, "updateMyLocation onError - " + msg.toString());
					}
				});
			} catch (Exception e) {
				Log.e(TAG, "updateMyLocation error - " + e.getLocalizedMessage());
			}
		}
	}

	@Override
	public void onDetectLocationEnd() {

	}

	@Override
	public void onDetectLocationError(String msg) {

	}

}
