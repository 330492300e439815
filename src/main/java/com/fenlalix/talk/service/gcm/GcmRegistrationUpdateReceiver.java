/*
 * Receives GCM registration ID renewals from the library's receiver base class and sends each
 * renewed ID to the server through UpdateTokenHelpper; a failed renewal is only logged.
 */
package com.fenlalix.talk.service.gcm;

import android.content.Context;
import android.util.Log;

import com.fenlalix.library.service.gcm.receiver.FruityRegistrationIdUpdateReceiver;

public class GcmRegistrationUpdateReceiver extends FruityRegistrationIdUpdateReceiver {

	@Override
	public void onRegistrationIdRenewed(Context context, String registrationId) {
		Log.v("Gcm", "Gcm onRegistrationIdRenewed");
		UpdateTokenHelpper.update(context, registrationId);
	}

	@Override
	public void onRegistrationIdRenewFailed(Context appContext) {
		Log.v("Gcm", "Gcm onRegistrationIdRenewFailed");
	}

}
