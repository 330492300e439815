/*
 * Exercises the library's static helpers inside a Robolectric activity: email checks and the web
 * page they open, file storage, time-zone and date formatting, unit conversion, touch feedback,
 * text filters, top-activity detection, preference files and analytics events. Each test calls the
 * helpers directly and reads the effects back through Robolectric shadows: started intents, the
 * latest toast, the shadowed activity manager and shared preferences. The analytics test reads the
 * tracker's event list only from the size it has on entry, so events left by earlier tests don't
 * shift its indexes.
 */
package com.fenlalix.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlalix.library.anaytics.AnalyticsClass_v2;
import com.fenlalix.library.common.component.utils.EmailUtils;
import com.fenlalix.library.common.component.utils.TimeUtils;
import com.fenlalix.library.common.component.utils.TimeUtils_v2;
import com.fenlalix.library.common.component.utils.fileIO;
import com.fenlalix.library.common.component.utils.numerical.NumbericalUtils;
import com.fenlalix.library.common.component.utils.onTouchUtils;
import com.fenlalix.library.common.date.DateUtils;
import com.fenlalix.library.preference.CPreferrent;
import com.fenlalix.library.service.gcm.preference.GcmSharedPreference;
import com.fenlalix.library.utils.AppActivityUtils;
import com.fenlalix.library.utils.ScreenSizeUtils;
import com.fenlalix.library.utils.string.RegularUtils;
import com.fenlalix.talk.LauncherActivity;
import com.fenlalix.talk.MainActivity2;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own fully set-up
     * activity and its own started-intent list.
     */
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Pops the next intent the activity started and returns its data URI as a string, or null when
     * nothing was started; each call consumes one intent.
     */
    private String nextUrl() {
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getDataString();
    }

    @Test
    public void emailCheckAndWebmailPage() {
        assertTrue(EmailUtils.isValidEmail("kim.lee@example.com"));
        assertFalse(EmailUtils.isValidEmail("kim@"));
        assertFalse(EmailUtils.isValidEmail(""));
        // The domain after the '@' decides the page: this address has "gmail" before the '@' but
        // still opens the mobile mail page mapped to its own domain.
        EmailUtils.moveEmailServiceWebPage(a, "gmailfan@naver.com");
        assertEquals("http://m.mail.naver.com", nextUrl());
        // A domain with no mapping falls back to the other URL.
        EmailUtils.moveEmailServiceWebPage(a, "kim@corp.example");
        assertEquals("http://m.google.com", nextUrl());
        // Without an '@' nothing is started, and a toast reports the bad address instead.
        EmailUtils.moveEmailServiceWebPage(a, "no-at-sign");
        assertNull(nextUrl());
        assertEquals("잘못된 이메일 주소입니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileIoWritesReadsAndDeletes() throws Exception {
        fileIO io = new fileIO(a);
        Bitmap bmp = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // The thumbnail reader is given "p.png" yet finds "thumb_p.png", so it adds the "thumb_"
        // prefix itself; the width of 4 shows the bitmap survived the PNG round trip.
        io.writePNG(bmp, "thumb_p.png");
        assertEquals(4, io.readThumbnailFile("p.png").getWidth());
        io.deleteImageFile("thumb_p.png");
        // After deletion the plain reader returns null rather than throwing.
        assertNull(io.readFile("thumb_p.png"));
        io.getTempUploadFileFolder();
        // The returned name is "tempUpload_", a 14-digit stamp and ".png", and it is the key for
        // reading the same bitmap back.
        String name = io.writeTempUploadBitmap(bmp);
        assertTrue(name.matches("tempUpload_\\d{14}\\.png"));
        assertEquals(3, io.readTempUploadBitmap(name).getHeight());
        // Reads a bundled text file; only a length over 100 characters is checked.
        assertTrue(io.readText("uselegal.txt").length() > 100);
    }

    @Test
    public void timesAndDates() {
        // The conversions use the JVM default zone, so it is pinned to Seoul (UTC+9, no daylight
        // time) and restored in finally even when an assertion fails.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        try {
            // Worked offset: January 12:00 read at UTC−5 is 17:00 UTC, and 9 hours more gives
            // 02:00 the next day.
            assertEquals("2015-01-02 02:00:00", TimeUtils.ConvertEtcToLocal("2015-01-01 12:00:00"));
            // In July the v2 converter reads the input at UTC−4: 12:00 + 4 + 9 gives 01:00 the
            // next day, one hour less than the winter case.
            assertEquals("2015-07-02 01:00:00", TimeUtils_v2.convEtcToLocal_v2("2015-07-01 12:00:00"));
            // The UTC form shows the same daylight rule alone: +4 hours in July, +5 in January.
            assertEquals("2015-07-01 16:00:00", TimeUtils_v2.convEtcToUTC("2015-07-01 12:00:00"));
            assertEquals("2015-01-01 17:00:00", TimeUtils_v2.convEtcToUTC("2015-01-01 12:00:00"));
            // A time taken from now and compared at once gives a lag of zero minutes, in both the
            // Korean and the English form.
            assertEquals("0분 전", TimeUtils.getTimeLag(TimeUtils.getETC_TimeNow()));
            assertEquals("0 minutes ago", TimeUtils_v2.getStringToTimeLag(a, TimeUtils_v2.getTime_UTC_String()));
        } finally {
            TimeZone.setDefault(saved);
        }
        // The argument is in minutes and is cut down to whole units: 90 minutes is 1 hour, 2999
        // minutes is 2 days (2999 / 1440 = 2.08).
        assertEquals("1 minute ago", TimeUtils_v2.gapTimeString(a, 1));
        assertEquals("1 hour ago", TimeUtils_v2.gapTimeString(a, 90));
        assertEquals("2 days ago", TimeUtils_v2.gapTimeString(a, 2999));
        // Afternoon hours lose 12 and any leading zero (15 becomes 3), morning hours keep the
        // input digits (09), noon stays PM 12 and midnight becomes AM 12.
        assertEquals("PM 3 : 05", TimeUtils.trans24To12("15:05"));
        assertEquals("AM 09 : 30", TimeUtils.trans24To12("09:30"));
        assertEquals("PM 12 : 30", TimeUtils.trans24To12("12:30"));
        assertEquals("AM 12 : 10", TimeUtils.trans24To12("00:10"));
        // The month argument is zero-based like Calendar: 0 gives 01 and 10 gives 11.
        assertEquals("1990-01-05", DateUtils.convertBirthdayToString(1990, 0, 5));
        assertEquals("1990-11-25", DateUtils.convertBirthdayToString(1990, 10, 25));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void sizesAndTouches() {
        // xhdpi means density 2 and the default font scale is 1, so 10 dp and 10 sp both give 20
        // px, and 20 px gives back 10 dp from an activity or an application context.
        assertEquals(20, NumbericalUtils.dpToPixel(a, 10));
        assertEquals(20, NumbericalUtils.spToPixel(a, 10));
        assertEquals(10, NumbericalUtils.pixelToDP(a, 20));
        assertEquals(10, NumbericalUtils.pixelToDP(a.getApplicationContext(), 20));
        assertEquals(20, ScreenSizeUtils.DpToPixel(a, 10));
        assertEquals(10, ScreenSizeUtils.PixelToDp(a, 20));
        // Width in pixels: 360 dp × 2 = 720.
        assertEquals(720, new ScreenSizeUtils(a).getWidth());

        ImageView image = new ImageView(a);
        // Press feedback on an image: ACTION_DOWN adds a 4-pixel left padding and ACTION_UP takes
        // it back to 0.
        onTouchUtils.btnTouchListener.onTouch(image, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(4, image.getPaddingLeft());
        onTouchUtils.btnTouchListener.onTouch(image, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(0, image.getPaddingLeft());
        LinearLayout row = new LinearLayout(a);
        // The row listener is an instance field, unlike the static image listener, and on press
        // sets a colour background whose exact value is compared.
        new onTouchUtils().btnTouchListener_LinearLayout.onTouch(row, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(0x50b2d0e1, ((ColorDrawable) row.getBackground()).getColor());
        a.setContentView(row);
        int[] clicks = {0};
        row.addView(image);
        image.setOnClickListener(v -> clicks[0]++);
        // With disallowTouchListener attached, the click listener still runs once idling the main
        // looper runs the posted click, so this listener does not consume the touch.
        image.setOnTouchListener(new onTouchUtils().disallowTouchListener);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, clicks[0]);

        // Each filter keeps one class of characters and drops the rest: digits, letters, symbols,
        // and for the S2M variant digits plus underscore.
        assertEquals("123", RegularUtils.regExpNumber("a1-2b3"));
        assertEquals("ab", RegularUtils.regExpAlpha("a1-b"));
        assertEquals("-@", RegularUtils.regExpSpcial("a-b@c"));
        assertEquals("1_2", RegularUtils.regExpNumber_S2M("1_2x"));
    }

    @Test
    public void topActivityAndPreferences() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(a, MainActivity2.class);
        // With one task topped by MainActivity2, the one-argument check and the MainActivity2
        // check pass, while the LauncherActivity check fails.
        shadowOf((ActivityManager) a.getSystemService(Activity.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        assertTrue(AppActivityUtils.detechAppLauncher(a));
        assertTrue(AppActivityUtils.detechAppLauncher(a, MainActivity2.class));
        assertFalse(AppActivityUtils.detechAppLauncher(a, LauncherActivity.class));

        // A subclass supplies the preference file name through initPreferrentName; the write below
        // is read back straight from that file.
        CPreferrent pref = new CPreferrent(a) {
            @Override protected String initPreferrentName() { return "callerPref"; }
        };
        // Missing keys read as -1 for integers, false for booleans, and true through the
        // DefaultTrue variant.
        assertEquals(-1, pref.getIntegerData("count"));
        assertFalse(pref.getBooleanData("flag"));
        assertTrue(pref.getBooleanData_DefaultTrue("flag"));
        pref.setStringData("name", "kim");
        assertEquals("kim", a.getSharedPreferences("callerPref", 0).getString("name", null));
        // The value committed through GcmSharedPreference.get is found under the fixed file and
        // key read on the next line.
        GcmSharedPreference.get(a).edit().putString(GcmSharedPreference.REGISTRATION_ID, "token-1").commit();
        assertEquals("token-1", a.getSharedPreferences("fruity_gcm_pref", 0).getString("registration_id", null));
    }

    @Test
    public void analyticsLaunchEventsAndDailyDevice() {
        List<GoogleAnalyticsTracker.Event> events = GoogleAnalyticsTracker.getInstance().getDispatchedEvents();
        // Events from earlier tests stay in the tracker's list, so only those after this index are
        // checked.
        int from = events.size();
        AnalyticsClass_v2.init(a, false);
        AnalyticsClass_v2.setAppName("Talk");
        // appLaunch sends three events (launch with the version label, an "App Launch" event, then
        // the device brand and model) and reLaunch sends two, the first with a "_restart" label;
        // all use the non-test tracking id after init(a, false).
        AnalyticsClass_v2.appLaunch();
        AnalyticsClass_v2.reLaunch();
        events = GoogleAnalyticsTracker.getInstance().getDispatchedEvents().subList(from, from + 5);
        String[][] expected = {{"Talk_Android", "앱 실행", "1.0"}, {"App Launch", "Talk_Android", "1.0"},
                {"Talk_Android", "device", Build.BRAND + ", " + Build.MODEL}, {"Talk_Android", "앱 실행", "1.0_restart"},
                {"App Launch", "Talk_Android", "1.0"}};
        for (int i = 0; i < 5; i++) {
            assertEquals("YOUR_GA_TRACKING_ID", events.get(i).accountId);
            assertArrayEquals(expected[i], new String[]{events.get(i).category, events.get(i).action, events.get(i).label});
        }
        // No event beyond these five was sent.
        assertEquals(from + 5, GoogleAnalyticsTracker.getInstance().getDispatchedEvents().size());

        // Re-initialising with true switches to the test tracking id and shows a toast naming the
        // event.
        AnalyticsClass_v2.init(a, true);
        AnalyticsClass_v2.createNode("tap", "send", 1);
        assertEquals("YOUR_GA_TEST_TRACKING_ID", GoogleAnalyticsTracker.getInstance().getDispatchedEvents().get(from + 5).accountId);
        assertEquals("Analytics - Talk_Android, tap", ShadowToast.getTextOfLatestToast());
    }
}
