/*
 * Starts push registration as soon as a subclass is constructed, passing the activity and sender
 * id to FruityGcmClient.start with a listener built here. Each of the three listener callbacks
 * hops onto the activity's UI thread before acting. A delivered registration id is logged and
 * handed to the subclass through updateTokenToServer. Both failure callbacks only show an error
 * dialog, and updateTokenToServer is not called for them.
 */
package com.fenlalix.library.service.gcm;

import android.app.Activity;
import android.util.Log;

import com.fenlalix.library.common.network.manager.cFenlalixNetworkErrorMsgDialog;
import com.fenlalix.library.service.gcm.interfaces.FruityGcmListener;

/**
 * Starts GCM registration and hands the registration id to {@link #updateTokenToServer(String)}.
 */
public abstract class GoogleGCMStartup {
    public static final String TALKTALK_SENDERID = "YOUR_TALKTALK_SENDER_ID";
    public static final String KTOWN_SENDERID = "YOUR_KTOWN_SENDER_ID";
    public static final String SINGLE2MINGLE_SENDERID = "YOUR_SINGLE2MINGLE_SENDER_ID";
    public static final String MARKET_SENDERID = "YOUR_MARKET_SENDER_ID";
    private final String TAG = GoogleGCMStartup.class.getSimpleName();
    /**
     * Assigned before registration starts, so the field is set by the time any callback can run.
     */
    public Activity mActivity;

    /**
     * Activity, GCM Sender ID
     */
    public GoogleGCMStartup(final Activity activity, String senderID) {
        mActivity = activity;
        startGCMService(activity, senderID);
    }

    /**
     * Runs on the UI thread with the id from onDeliverRegistrationId, and the isNew flag is not
     * passed along.
     */
    public abstract void updateTokenToServer(String yourRegistrationId);

    /** Activity, Sender ID */
    private void startGCMService(final Activity activity, String SENDER_ID) {
        FruityGcmClient.start(activity, SENDER_ID, new FruityGcmListener() {
            @Override
            public void onPlayServiceNotAvailable(boolean didPlayHandleError) {
                // The dialog needs the UI thread because the listener may be called from another
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cFenlalixNetworkErrorMsgDialog errorMsgDialog = new cFenlalixNetworkErrorMsgDialog();
                        errorMsgDialog.showErrorMessage(activity, "Play not available.\nDo not use PushNotification.");
                    }
                });
            }

            @Override
            public void onDeliverRegistrationId(final String regId, boolean isNew) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "gcm > run : " + regId);
                        updateTokenToServer(regId);
                    }
                });
            }

            @Override
            public void onRegisterFailed() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cFenlalixNetworkErrorMsgDialog errorMsgDialog = new cFenlalixNetworkErrorMsgDialog();
                        errorMsgDialog.showErrorMessage(activity, "To check the status of the device can not be Play not available.\nDo not use PushNotification.");
                    }
                });
            }
        });
    }
}
