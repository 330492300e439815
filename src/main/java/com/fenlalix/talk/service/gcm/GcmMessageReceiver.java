/*
 * Handles incoming GCM broadcasts. It takes the "data" extra, parses it into a PushMessageData and
 * posts EventBus events so listeners refresh the chat list and GCM state. It then posts a system
 * notification unless pushes are off or the message belongs to the chat room now open. The
 * notification opens LauncherActivity with the message attached and follows the user's sound and
 * vibration settings. The context and preference fields are set at the start of each onReceive,
 * and the helper methods read them, so onReceive must run first.
 */
package com.fenlalix.talk.service.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.fenlalix.talk.LauncherActivity;
import com.fenlalix.talk.R;
import com.fenlalix.talk.eventbus.UpdateChatListEvent;
import com.fenlalix.talk.eventbus.UpdateGCMEvent;
import com.fenlalix.talk.preference.PrefLogin;
import com.fenlalix.talk.preference.PrefPushSetting;
import com.fenlalix.talk.service.gcm.model.InterPushMessage;
import com.fenlalix.talk.service.gcm.model.PushMessageData;
import com.fenlalix.talk.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GcmMessageReceiver extends BroadcastReceiver implements InterPushMessage {

	private final String TAG = LogUtils.makeLogTag(GcmMessageReceiver.class);
	private Context mContext;
	private PrefLogin login;
	private NotificationManager mNotificationManager;
	private PrefPushSetting prefPushSetting;

	private final long INTERVER_TIME = 600L;

	private long prefDate = 0L;;
	private ArrayList<String> blockUsers = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.LOGV(TAG, "Gcm onReceive");

		mContext = context;
		login = new PrefLogin(mContext);
		prefPushSetting = new PrefPushSetting(mContext);

		Bundle bundle = intent.getExtras();

		// 여기에 notication 설정을 확인해서 필요한 작업을 한다.
		for (String key : bundle.keySet()) {
			try {
				LogUtils.LOGD(TAG, "GcmMessageReceiver > onReceive : " + key + " = " + bundle.get(key));
				// Only the first "data" key is handled, because break ends the loop; the other
				// keys are only logged.
				if (key.equals("data")) {
					String msgData = bundle.getString(key);
					checkBlockUserSended(msgData);
					break;
				}
			} catch (Exception e) {
				// An exception on one key is logged and the loop goes on with the next key.
				LogUtils.LOGE(TAG, "onReceive error - " + e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Any failure while notifying is dropped here without a log.
	 */
	private void checkBlockUserSended(String msgData) {
		try {
			PushMessageData pushMsg;
			pushMsg = new PushMessageData(msgData);
			showNotification(pushMsg);
		} catch (Exception e) {
		}
	}

	private void showNotification(PushMessageData pushMsg) {
		// 여기서 분기를 한다.메시지를 이용해서 어떤방에 어떤걸 뿌릴지 시작하는 부분
		EventBus.getDefault().post(new UpdateChatListEvent());
		boolean showMsg = false;

		pushMsg.getMode();
		String msgDocument = pushMsg.getDocument();

		EventBus.getDefault().post(new UpdateGCMEvent(pushMsg));

		// cid 체킹해서 채팅창에 들어와 있지 않을 때는 알림 메시지 보내야 함
		if (prefPushSetting.getPushNotificationFlag()) {
			showMsg = true;
			String chttingOID = prefPushSetting.getCurrentChattingOID();
			if (chttingOID.equals(msgDocument)) {
				showMsg = false;
			}
		}

		if (showMsg) {
			sendNotification(pushMsg);
		}
	}

	private void errorNotification(String msg) {
		LogUtils.LOGE(TAG, "msg");
	}

	private void sendNotification(PushMessageData pushMsg) {
		String notifyText = pushMsg.getMessage();
		Intent nIntent = new Intent(mContext, LauncherActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings a running LauncherActivity to the top and clears the
		// activities above it, so no second copy is stacked.
		nIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// BUNDLE_PUSHMESSAGE comes from InterPushMessage; putExtra accepts the message only
		// because PushMessageData is Parcelable or Serializable.
		nIntent.putExtra(BUNDLE_PUSHMESSAGE, pushMsg);
		// The mode is the notification ID and the request code, so a new message with the same mode
		// replaces the earlier notification and, through FLAG_UPDATE_CURRENT, its extras; other
		// modes keep their own. A message without a numeric mode uses 0.
		int notifyNum = pushMsg.getModeNumber();
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, notifyNum, nIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		
		NotificationCompat.Builder mBuilder = createNotificationBuilder(notifyText);
		mBuilder.setContentIntent(contentIntent);

		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notifyNum, mBuilder.build());
	}

	private NotificationCompat.Builder createNotificationBuilder(String message) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
		builder.setSmallIcon(R.drawable.ic_stat_ic_notication);
		builder.setTicker(message);
		// Auto-cancel removes the notification once the user taps it.
		builder.setAutoCancel(true);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle(mContext.getString(R.string.app_name));
		builder.setContentText(message);

		// Move the expanded layout text for the expanded notification
		NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle(builder);
		style.setBigContentTitle(mContext.getString(R.string.app_name));
		style.bigText(message);
		builder.setStyle(style);
		// The pattern {500, 500} waits 500 ms and then vibrates for 500 ms; with the flag off, no
		// vibration is set.
		if (prefPushSetting.getPushNotificationFlag_Vibrate())
			builder.setVibrate(new long[] { 500, 500 });

		// ALARM Sound
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// The default notification sound is looked up every time but is applied only when the
		// sound flag is on.
		if (prefPushSetting.getPushNotificationFlag_Sound())
			builder.setSound(alarmSound);
		return builder;
	}
}
