package com.fenlalix.talk.service.gcm2;

import android.app.Activity;
import android.util.Log;

import com.fenlalix.library.service.gcm.FruityGcmClient;
import com.fenlalix.library.service.gcm.interfaces.FruityGcmListener;
import com.fenlalix.talk.service.gcm.UpdateTokenHelpper;

/**
 * Registers for push and sends each delivered registration id to the server.
 */
public class GcmStartup2 implements OnGcmListener {

    private static final String TAG = GcmStartup2.class.getSimpleName();
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private Activity mActivity;

    public void startUp(final Activity activity) {
        mActivity = activity;
        FruityGcmClient.start(activity, SENDER_ID, new FruityGcmListener() {
            @Override
            public void onPlayServiceNotAvailable(boolean didPlayHandleError) {
                onRegisterFailed();
            }

            @Override
            public void onDeliverRegistrationId(final String regId, final boolean isNew) {
                // Callbacks may come from a worker thread; the token update runs on the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GcmStartup2.this.onDeliverRegistrationId(regId, isNew);
                    }
                });
            }

            @Override
            public void onRegisterFailed() {
                GcmStartup2.this.onRegisterFailed();
            }
        });
    }

    @Override
    public void onDeliverRegistrationId(String registrationId, boolean isNew) {
        Log.v(TAG, "gcm registration id, new: " + isNew);
        UpdateTokenHelpper.update(mActivity, registrationId);
    }

    @Override
    public void onRegisterFailed() {
        Log.e(TAG, "gcm register failed");
    }
}
