/*
 * Shows three push notification switches, loads their state from PrefPushSetting when the dialog
 * is created and writes each change back at once. Clicks are handled on the row layouts, and each
 * click flips that row's checkbox and saves the new value. The push row also shows or hides
 * layoutSub. The close text sends an analytics event describing the sound and vibrate combination,
 * then dismisses the dialog.
 */
package com.fenlalix.talk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.fenlalix.talk.AnalyticsTrackers;
import com.fenlalix.talk.R;
import com.fenlalix.talk.preference.PrefPushSetting;

public class PushNotificatonSettingDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * Created in the constructor so it is ready before initView reads from it during onCreate.
     */
    private PrefPushSetting mPrefSetting;

    private LinearLayout layoutPush;
    private LinearLayout layoutSound;
    private LinearLayout layoutVibrate;
    private LinearLayout layoutSub;

    private CheckBox cbPushFlag;
    private CheckBox cbSoundFlag;
    private CheckBox cbVibrate;

    private TextView tvClose;

    public PushNotificatonSettingDialog(Context context) {
        super(context);
        mContext = context;
        mPrefSetting = new PrefPushSetting(mContext);
    }

    /**
     * Views are looked up only after setContentView. initView must run last because it uses the
     * checkboxes and layoutSub found here.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_push_notification_setting);
        setTitle("Push Notification");

        layoutPush = (LinearLayout) findViewById(R.id.d_push_notification_setting_push_flag);
        layoutSound = (LinearLayout) findViewById(R.id.d_push_notification_setting_sound_flag);
        layoutVibrate = (LinearLayout) findViewById(R.id.d_push_notification_setting_vibrate_flag);
        layoutSub = (LinearLayout) findViewById(R.id.d_push_notification_setting_sub_layout);

        cbPushFlag = (CheckBox) findViewById(R.id.d_push_notification_setting_push_checkbox);
        cbSoundFlag = (CheckBox) findViewById(R.id.d_push_notification_setting_sound_checkbox);
        cbVibrate = (CheckBox) findViewById(R.id.d_push_notification_setting_vibrate_checkbox);
        layoutPush.setOnClickListener(this);
        layoutSound.setOnClickListener(this);
        layoutVibrate.setOnClickListener(this);

        tvClose = (TextView) findViewById(R.id.d_push_notification_setting_close);
        tvClose.setOnClickListener(this);

        initView();
    }

    private void initView() {
        cbPushFlag.setChecked(mPrefSetting.getPushNotificationFlag());
        cbSoundFlag.setChecked(mPrefSetting.getPushNotificationFlag_Sound());
        cbVibrate.setChecked(mPrefSetting.getPushNotificationFlag_Vibrate());

        // The sub layout follows the stored push flag from the start, so it is hidden when push is
        // off.
        setLayout(cbPushFlag.isChecked());
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.d_push_notification_setting_push_flag :
            	// The new state comes from the checkbox itself and is saved immediately. There is
            	// no separate save step, so leaving with back keeps the change.
            	boolean pushEnable = cbPushFlag.isChecked();
            	pushEnable = !pushEnable;
                cbPushFlag.setChecked(pushEnable);
                mPrefSetting.setPushNotificationFlag(pushEnable);
                // Only the push switch changes layoutSub's visibility. The stored sound and
                // vibrate values stay as they are when push is turned off.
                setLayout(pushEnable);
                break;

            case R.id.d_push_notification_setting_sound_flag :
                boolean soundEnable = cbSoundFlag.isChecked();
                soundEnable = !soundEnable;
                cbSoundFlag.setChecked(soundEnable);
                mPrefSetting.setPushNotificationFlag_Sound(soundEnable);
                break;

            case R.id.d_push_notification_setting_vibrate_flag :
                boolean vibrateEnable = cbVibrate.isChecked();
                vibrateEnable = !vibrateEnable;
                cbVibrate.setChecked(vibrateEnable);
                mPrefSetting.setPushNotificationFlag_Vibrate(vibrateEnable);
                break;

            case R.id.d_push_notification_setting_close :
            	// The event action reflects only sound and vibrate, not the push flag. For
            	// example, sound off with vibrate on sends "only_vibration", and both off sends
            	// "all_Disable" even while push is on. The event is sent only from this close
            	// path.
            	HitBuilders.EventBuilder eventBuilder;
                if (cbSoundFlag.isChecked() && cbVibrate.isChecked()){
                	eventBuilder = new HitBuilders.EventBuilder(
                			"switchPush", "all_Enable");
                } else if(!cbSoundFlag.isChecked() && cbVibrate.isChecked()) {
                	eventBuilder = new HitBuilders.EventBuilder(
                			"switchPush", "only_vibration");
                } else if(cbSoundFlag.isChecked() && !cbVibrate.isChecked()){
                	eventBuilder = new HitBuilders.EventBuilder(
                			"switchPush", "only_sound");
                } else {
                	eventBuilder = new HitBuilders.EventBuilder(
                			"switchPush", "all_Disable");
                }
                AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(eventBuilder.build());
            	dismiss();
                break;
        }
    }

    /**
     * GONE also releases the layout space, so the dialog shrinks when push is off.
     */
    private void setLayout(boolean isCheck) {
        if (isCheck){
            layoutSub.setVisibility(View.VISIBLE);
        } else {
            layoutSub.setVisibility(View.GONE);
        }
    }
}
