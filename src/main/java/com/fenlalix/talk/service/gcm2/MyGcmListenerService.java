/*
 * Receives GCM messages and turns their "data" string into app events and, optionally, a system
 * notification. onMessageReceived parses that string into PushMessageData. showNotification always
 * posts two EventBus events, then notifies only when push alerts are on in PrefPushSetting and the
 * push's document differs from the chat currently open. sendNotification builds a notification
 * that opens LauncherActivity with the parsed push attached, and createNotificationBuilder adds
 * vibration and sound according to the stored settings. onCreate has to run first, because the
 * later methods read the settings object it creates.
 */
package com.fenlalix.talk.service.gcm2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.fenlalix.talk.LauncherActivity;
import com.fenlalix.talk.MainActivity2;
import com.fenlalix.talk.R;
import com.fenlalix.talk.eventbus.UpdateChatListEvent;
import com.fenlalix.talk.eventbus.UpdateGCMEvent;
import com.fenlalix.talk.preference.PrefPushSetting;
import com.fenlalix.talk.service.gcm.model.InterPushMessage;
import com.fenlalix.talk.service.gcm.model.PushMessageData;

import de.greenrobot.event.EventBus;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    /**
     * Read on every message for the alert, vibration and sound flags and for the id of the chat
     * currently open.
     */
    private PrefPushSetting prefPushSetting;

    @Override
    public void onCreate() {
        super.onCreate();
        prefPushSetting = new PrefPushSetting(this);
    }


    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // "message" is only logged; everything shown to the user comes from "data".
        String message = data.getString("message");
        String strData = data.getString("data");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);
        Log.d(TAG, "data: " + strData);

        // A push with missing or empty data produces no events and no notification.
        if (strData == null || strData.isEmpty()) return;

        PushMessageData pushMsg = new PushMessageData(strData);
        showNotification(pushMsg);
    }

    /**
     * Uses a fixed title, request code 0 and notification id 0, so each call replaces the previous
     * notification from this method.
     */
    private void sendNotificationSample(String message) {
        Intent intent = new Intent(this, MainActivity2.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notication)
                .setContentTitle("GCM Message")
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void showNotification(PushMessageData pushMsg) {
        // Both events are posted before the settings check, so open screens refresh even when
        // alerts are off or the push belongs to the chat being viewed.
        EventBus.getDefault().post(new UpdateChatListEvent());
        EventBus.getDefault().post(new UpdateGCMEvent(pushMsg));

        final String mode = pushMsg.getMode();
        final String msgDocument = pushMsg.getDocument();

        if (prefPushSetting.getPushNotificationFlag()) { // alaram 설정값
            final String chttingOID = prefPushSetting.getCurrentChattingOID();
            // With chat "abc" open, a push for document "abc" shows nothing and one for "xyz" is
            // shown; a push with no document compares unequal and is shown.
            if (!chttingOID.equals(msgDocument)) {
                sendNotification(pushMsg);
            }
        }
    }

    private void sendNotification(PushMessageData pushMsg) {
        String notifyText = pushMsg.getMessage();

        Intent nIntent = new Intent(this, LauncherActivity.class);
        nIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // PushMessageData is Serializable, which lets the whole parsed push travel in the intent
        // extras for LauncherActivity.
        nIntent.putExtra(InterPushMessage.BUNDLE_PUSHMESSAGE, pushMsg);
        // The mode doubles as the notification id and request code, so a new push of the same mode
        // replaces the earlier one and its extras. For example, two private talk pushes (mode "1")
        // show as one notification. A push without a numeric mode uses 0.
        int notifyNum = pushMsg.getModeNumber();
        // FLAG_ONE_SHOT lets the PendingIntent be used only once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, notifyNum, nIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = createNotificationBuilder(notifyText);
        mBuilder.setContentIntent(contentIntent);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notifyNum, mBuilder.build());
    }

    private NotificationCompat.Builder createNotificationBuilder(String message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // 아이콘
        builder.setSmallIcon(R.drawable.ic_stat_ic_notication);
        // The ticker, the collapsed text and the expanded big text all show the same message.
        builder.setTicker(message);
        // 자동으로 취소되게
        builder.setAutoCancel(true);
        // 시간 설정
        builder.setWhen(System.currentTimeMillis());
        // 제목, 내용
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(message);

        // BigTextStyle lets a long message expand, under the app name as its title.
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
        style.setBigContentTitle(getString(R.string.app_name));
        style.bigText(message);
        builder.setStyle(style);
        // 진동
        if (prefPushSetting.getPushNotificationFlag_Vibrate())
            builder.setVibrate(new long[]{500, 500});
        // 사운드
        if (prefPushSetting.getPushNotificationFlag_Sound())
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // The caller still has to set the content intent before building.
        return builder;
    }

}
