/*
 * Tests the launch helpers in OtherAppConnectUtils. An app that is not installed sends the user to
 * its store page, and an installed app is started directly with the given extras and task flags.
 * Here the market app is registered with a launcher filter to stand as the installed one. The test
 * also covers the web fallbacks, which map package names to pages, and the review page, which
 * opens with a reset flag. It also checks that an application context can start the store intent,
 * and that nothing starts when no activity can take it.
 */
package com.fenlalix.library.service.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class OtherAppConnectUtilsTest {

    @Test
    public void launchStoreAndWebIntents() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers an activity for the APP_MARKET package with a MAIN/LAUNCHER filter, so a
        // launch lookup for that package finds it.
        ComponentName market = new ComponentName(OtherAppConnectUtils.APP_MARKET, "com.hey.market.Main");
        ShadowPackageManager pm = shadowOf(a.getPackageManager());
        pm.addActivityIfNotPresent(market);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(market, launcher);

        // APP_CLUB has no registered activity, so the helper falls back to its store page.
        OtherAppConnectUtils.startOtherApp(a, OtherAppConnectUtils.APP_CLUB);
        assertEquals("market://details?id=com.fenlalix.heyclub", shadowOf(a).getNextStartedActivity().getDataString());

        Bundle extras = new Bundle();
        extras.putString("from", "talk");
        OtherAppConnectUtils.startOtherApp(a, OtherAppConnectUtils.APP_MARKET, extras);
        Intent launch = shadowOf(a).getNextStartedActivity();
        assertEquals(market, launch.getComponent());
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        // Masking checks only that these three flags are set; other flags may also be present.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(flags, launch.getFlags() & flags);
        assertEquals("talk", launch.getStringExtra("from"));

        OtherAppConnectUtils.startOtherApp_To_Web(a, OtherAppConnectUtils.APP_HOUSING);
        assertEquals("http://apps.company.example/apps/housing.html", shadowOf(a).getNextStartedActivity().getDataString());
        // An unknown package gets the site root page.
        OtherAppConnectUtils.startOtherApp_To_Web(a, "com.example.unknown");
        assertEquals("http://apps.company.example/", shadowOf(a).getNextStartedActivity().getDataString());
        // For a package that can be launched, the web helper starts the app instead of a page.
        OtherAppConnectUtils.startOtherApp_To_Web(a, OtherAppConnectUtils.APP_MARKET);
        assertEquals(market, shadowOf(a).getNextStartedActivity().getComponent());

        OtherAppConnectUtils.moveAppReviewPage(a);
        Intent review = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=com.fenlalix.talk", review.getDataString());
        // Equality means this is the only flag on the review intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET, review.getFlags());

        // A start from the application context is recorded on the application's shadow, not the
        // activity's.
        OtherAppConnectUtils.startOtherApp(a.getApplicationContext(), OtherAppConnectUtils.APP_CLUB);
        assertEquals("market://details?id=com.fenlalix.heyclub", shadowOf(a.getApplication()).getNextStartedActivity().getDataString());
        shadowOf(a.getApplication()).checkActivities(true);   // no store app to take the market link
        OtherAppConnectUtils.moveAppReviewPage(a);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
