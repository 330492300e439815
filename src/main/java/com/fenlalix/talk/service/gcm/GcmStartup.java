/*
 * Starts GCM registration for an activity with the given sender ID and passes each registration ID
 * the base class produces to UpdateTokenHelpper.
 */
package com.fenlalix.talk.service.gcm;

import android.app.Activity;
import android.util.Log;

import com.fenlalix.library.service.gcm.GoogleGCMStartup;

public class GcmStartup extends GoogleGCMStartup {

	private final String TAG = GcmStartup.class.getSimpleName();

	public GcmStartup(Activity act) {
		super(act, "YOUR_GCM_SENDER_ID");
		Log.v(TAG, "gcm startup - YOUR_GCM_SENDER_ID");
	}

	@Override
	public void updateTokenToServer(String regid) {
		Log.v(TAG, "gcm update init");
		UpdateTokenHelpper.update(mActivity, regid);
	}
}
