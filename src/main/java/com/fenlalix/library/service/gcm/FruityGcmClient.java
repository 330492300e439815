package com.fenlalix.library.service.gcm;

import android.app.Activity;
import android.content.Context;

import com.fenlalix.library.service.gcm.interfaces.FruityGcmListener;
import com.fenlalix.library.service.gcm.preference.GcmSharedPreference;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Registers with GCM off the main thread and keeps the sender id and token in GcmSharedPreference.
 * The listener is called on that background thread.
 */
public class FruityGcmClient {

    public static void start(Activity activity, final String senderId, final FruityGcmListener listener) {
        final Context context = activity.getApplicationContext();
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            listener.onPlayServiceNotAvailable(false);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String oldId = getRegistrationId(context);
                String regId;
                try {
                    regId = register(context, senderId);
                } catch (IOException e) {
                    listener.onRegisterFailed();
                    return;
                }
                listener.onDeliverRegistrationId(regId, !regId.equals(oldId));
            }
        }).start();
    }

    /** The saved token, or "" when this device has not registered. */
    public static String getRegistrationId(Context context) {
        return GcmSharedPreference.get(context).getString(GcmSharedPreference.REGISTRATION_ID, "");
    }

    /** Blocking: registers and saves the sender id and the token. Not on the main thread. */
    public static String register(Context context, String senderId) throws IOException {
        String regId = GoogleCloudMessaging.getInstance(context).register(senderId);
        if (regId == null || regId.isEmpty()) {
            throw new IOException("empty registration id");
        }
        GcmSharedPreference.get(context).edit()
                .putString(GcmSharedPreference.SENDER_ID, senderId)
                .putString(GcmSharedPreference.REGISTRATION_ID, regId)
                .commit();
        return regId;
    }
}
