/*
 * On the package-replaced broadcast, registers with GCM again using the sender id that
 * FruityGcmClient.register saved, on a new thread, and reports success or failure to a subclass
 * callback posted to the main thread. goAsync keeps the broadcast alive until that callback has
 * run. The new token is stored under a separate receiver key as well.
 */
package com.fenlalix.library.service.gcm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fenlalix.library.service.gcm.FruityGcmClient;
import com.fenlalix.library.service.gcm.preference.GcmSharedPreference;

/**
 * When the app is updated (ACTION_MY_PACKAGE_REPLACED) the token is registered again with the saved
 * sender id. The result is reported on the main thread.
 */
public abstract class FruityRegistrationIdUpdateReceiver extends BroadcastReceiver {

    public abstract void onRegistrationIdRenewed(Context context, String registrationId);

    public abstract void onRegistrationIdRenewFailed(Context appContext);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action returns without calling either callback.
        if (!Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final String senderId = GcmSharedPreference.get(appContext).getString(GcmSharedPreference.SENDER_ID, "");
        // With no saved sender id there is nothing to register with, so failure is reported at
        // once on the receiving thread and goAsync is never called.
        if (senderId.isEmpty()) {
            onRegistrationIdRenewFailed(appContext);
            return;
        }
        // goAsync must be called before onReceive returns; the posted runnable later calls finish.
        final PendingResult result = goAsync();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null on any exception, including the IOException register throws for an
                // empty token, which selects the failure callback.
                String regId = null;
                try {
                    regId = FruityGcmClient.register(appContext, senderId);
                    // Written in addition to REGISTRATION_ID, which register has already saved.
                    GcmSharedPreference.get(appContext).edit()
                            .putString(GcmSharedPreference.RECEIVER_REGISTRATION_ID, regId).commit();
                } catch (Exception e) {
                }
                final String renewed = regId;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (renewed != null) {
                                onRegistrationIdRenewed(appContext, renewed);
                            } else {
                                onRegistrationIdRenewFailed(appContext);
                            }
                        } finally {
                            // Finishing in finally ends the broadcast even if a callback throws.
                            if (result != null) result.finish();
                        }
                    }
                });
            }
        }).start();
    }
}
