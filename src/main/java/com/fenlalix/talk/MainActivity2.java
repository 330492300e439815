/*
 * Main screen after login: a two-tab pager for the near list and private chats, a toolbar profile
 * image that opens and closes the settings fragment, and back handling that needs a second press
 * to exit. onCreate starts the ad and profile requests, GPS detection and push registration, and
 * opens a chat at once when LauncherActivity forwarded a push message. A profile update event
 * reloads the toolbar image. The settings fragment sits on the fragment back stack under the tag
 * setting, and the toolbar title and up arrow are reset whenever that entry is popped.
 */
package com.fenlalix.talk;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;
import com.fenlalix.common.mongoDB.MongoUtils;
import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.library.service.AD.CheckAdvertiseItem;
import com.fenlalix.library.utils.DeviceUtils;
import com.fenlalix.talk.eventbus.UpdateGCMEvent;
import com.fenlalix.talk.eventbus.UpdateProfileEvent;
import com.fenlalix.talk.manager.AdManager;
import com.fenlalix.talk.manager.ImageManager;
import com.fenlalix.talk.manager.MemberManager;
import com.fenlalix.talk.model.DataMember;
import com.fenlalix.talk.preference.PrefLogin;
import com.fenlalix.talk.preference.PrefPushSetting;
import com.fenlalix.talk.service.GPSLocationManager;
import com.fenlalix.talk.service.gcm.model.PushMessageData;
import com.fenlalix.talk.service.gcm.GcmStartup;
import com.fenlalix.talk.ui.ChatPrivateListFragment;
import com.fenlalix.talk.ui.ChattingActivity;
import com.fenlalix.talk.ui.NearListFragment;
import com.fenlalix.talk.ui.SettingFragment;
import com.fenlalix.talk.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity2 extends BaseActivity{
    private final String TAG = MainActivity2.class.getSimpleName();

    @Override
    protected int getLayoutResource()
    {
        return R.layout.a_main;
    }
    /**
     * True for two seconds after the first back press; set on the main thread and cleared on the
     * timer thread.
     */
    private boolean chkFinish = false;
    private Timer mTimer;
    private ImageView toolbarProfileImage;

    /**
     * Created once in initTopProfileImage and reused each time settings is opened.
     */
    private SettingFragment settingFragment = null;

    View.OnClickListener onClickProfileImage = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Whether a fragment tagged setting exists decides open or close, which makes the
            // image a toggle.
            Fragment f = getSupportFragmentManager().findFragmentByTag("setting");

            if ( f == null ) {

                getToolbar().setTitle( getString(R.string.c_text_device_setting) );
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                // Opened with animation and put on the back stack, so back or a second tap pops
                // it.
                pushFragments(settingFragment, true, "setting");

                HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder("viewSetting", "visible");
                AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP).send(eventBuilder.build());

            }else{

                getToolbar().setTitle( getString(R.string.app_name) );
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                // Pops the settings entry through onBackPressed, which sets the same title again
                // because the stack count is above zero.
                onBackPressed();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        getAD();

        initTopProfileImage();
        initFragmentPager(null);
        refreshLoginMemberProfile();
        new GPSLocationManager().detectGPS(this);

        Log.e(TAG , "uuid - " + DeviceUtils.getDeviceUUID(this));

        new AdManager(this).check();

        // Runs after the pager is set up, so the chat opens over the main screen.
        checkPushMessageNow();

        new GcmStartup(this);

    }

    private void checkPushMessageNow() {

        try {
            // Without the extra, push is null and the call throws; the catch lets the screen open
            // without starting a chat.
            PushMessageData push = (PushMessageData) getIntent().getSerializableExtra("bundlePushMessage");
            ChattingActivity.launch(this, push.getDocument());
        }catch (Exception e){}
    }

    private void initTopProfileImage(){
        if ( settingFragment == null )  settingFragment = SettingFragment.getInstance();

        toolbarProfileImage = (ImageView) findViewById(R.id.toolbar_imageview);

        // Shows the placeholder until refreshLoginMemberProfile loads the member's own image.
        ImageManager.getInstance().setCircleImageUrl(this, toolbarProfileImage, R.drawable.img_empty_picture_v2);
        toolbarProfileImage.setOnClickListener( onClickProfileImage );
    }

    private void getAD() {
        Log.v(TAG, "getAd");

        String url_data = "https://api.mongolab.com/api/1/databases/slide_ad/collections/";
        final String key_data = MongoUtils.getMongoKey2();

        // The request address joins the collection path, the collection name and the key query
        // string in that order; the same name is passed to CheckAdvertiseItem.
        String url = url_data + "heyTalkTalk?" + key_data;

        new CheckAdvertiseItem(this).check("heyTalkTalk", url);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the stored current-chat id each time this screen comes back to the front.
        new PrefPushSetting(this).setCurrentChattingOID("");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed()
    {

        FragmentManager manager = getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();

        Log.v(TAG , "onBackPressed - " + count );
        // A back-stack entry means settings is open: pop it and restore the app title with no up
        // arrow; otherwise start the exit check.
        if ( count > 0 ) {
            super.onBackPressed();

            getToolbar().setTitle( getString(R.string.app_name) );
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        }else{
            activityFinish();
        }
    }

    // a second back press within two seconds closes the app
    public void activityFinish()
    {
        // Second press while the flag is set: finish and reset LauncherActivity.currentDate, so
        // the next launch runs the version and login checks again.
        if(chkFinish == true)
        {
            finish();
            LauncherActivity.currentDate = 0;
            return;
        }

        Toast.makeText(
                getApplicationContext(),
                getString(R.string.common_msg_app_finish),
                Toast.LENGTH_LONG).show();
        // Example: presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s find the flag already
        // cleared, so the second press only shows the toast again.
        chkFinish = true;

        // A new Timer is made on each first press; its task only clears the flag after 2000 ms.
        mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {

            @Override
            public void run() {
                chkFinish = false;
            }
        };
        mTimer.schedule(mTimerTask, 2000);

    }

    private void refreshLoginMemberProfile(){

        MemberManager mng = new MemberManager(this);
        // The callback replaces the toolbar image with the member's default image URL; errors are
        // only logged, leaving the placeholder.
        mng.getMember(new PrefLogin(this).getLoginID(), true, new CBaseManager3.Callback() {
            @Override
            public void onGetData(Object o) {

                DataMember tempMember = (DataMember) o;
                String imgUrl = tempMember.getDefaultImageUrl();
                LogUtils.LOGE(TAG, "url - " + imgUrl);
                ImageManager.getInstance().setCircleImageUrl(MainActivity2.this, toolbarProfileImage, imgUrl);
            }

            @Override
            public void error(String msg) {
                LogUtils.LOGE(TAG, "onError - " + msg);
            }
        });
    }

    @Override
    public void onEvent(Object e) {
        super.onEvent(e);

        // Push events are only logged here; opening a chat from a push happens in
        // checkPushMessageNow.
        if ( e instanceof UpdateGCMEvent ){
            PushMessageData pushMessage = ((UpdateGCMEvent) e).getPushMessage();

            Log.v(TAG , "mainActivity onEvent - " + pushMessage.getMessage() );

        }else if ( e instanceof UpdateProfileEvent ){
            // Reloads the toolbar image when the profile changes elsewhere.
            refreshLoginMemberProfile();
        }
    }

    public void pushFragments(Fragment fragment, boolean shoudAnimate, String tag)
    {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        // If a fragment with this tag already exists nothing happens, so repeated taps do not
        // stack copies.
        Fragment f = manager.findFragmentByTag(tag);
        if (f == null) {

            // Enter slides up from the bottom and pop-exit slides back down; the exit and
            // pop-enter slots use the zero animation.
            if (shoudAnimate)
                ft.setCustomAnimations(R.anim.slide_bottom_to_center_alpha, R.anim.zero, R.anim.zero,
                        R.anim.slide_center_to_bottom_alpha);

            ft.replace(R.id.tab_container_layout, fragment, tag);
            // Added under the same tag, so onBackPressed sees a count above zero while this
            // fragment is shown.
            ft.addToBackStack(tag);
            ft.commit();
        }
    }


    private void initFragmentPager(View view){

        ViewPager pager = (ViewPager) findViewById(R.id.f_main_viewpager);

        MainViewPagerAdapter adapter = new MainViewPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.f_main_sliding_tabs);
        tabs.setTabWeigth(true);
        tabs.setViewPager(pager);
        tabs.setDividerColors(getResources().getColor(R.color.colorPirmary));
        tabs.setSelectedIndicatorColors(getResources().getColor(R.color.white_alpha_87));

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            public static final String TAG = "OnPageChangeListener";

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private class MainViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The array length sets the page count, so every page that getItem returns needs a title
         * here.
         */
        private final String[] mTitles = {"Near" , "TalkTalk"};

        /**
         * Both fragments are made once with the adapter and handed out on every getItem call.
         */
        private Fragment mNearFragment = new NearListFragment();
        private Fragment mPrivateFragment = new ChatPrivateListFragment();

        public MainViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment tempFragment;

            switch (position) {

                // Position 0 is the near list; 1 and any other value give the private chat list.
                case 0:
                    tempFragment = mNearFragment;
                    break;

                case 1:
                default:
                    tempFragment = mPrivateFragment;
                    break;
            }

            return tempFragment;
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

    }
}
