/*
 * Tests VersionCheckManagerV2 against records inserted into the app_common version collection.
 * Each record names an app and gives its latest version and its limit version. The check helper
 * inserts one record, runs checkUpdate and returns the alert it raised, and the pass listener sets
 * passed when the app may continue. The covered cases are an up-to-date app passing silently, an
 * optional update whose dialog can be dismissed to pass, a forced update whose button opens the
 * store page, and a failed request that still passes.
 */
package com.fenlalix.library.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.fenlalix.common.mongoDB.MongoUtils;
import com.fenlalix.talk.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class VersionCheckManagerV2Test extends AppTestBase {
    /**
     * Base query URL with the key attached; getVersionCheckUrl builds each request from it.
     */
    private static final String BASE = "https://api.mongolab.com/api/1/databases/app_common/collections/version?" + MongoUtils.getMongoKey2();
    private boolean passed;

    /**
     * Uses a unique app name per call so each check reads only its own record; passed is reset
     * here so an earlier pass cannot satisfy a later check.
     */
    private AlertDialog check(Activity a, String app, int version, int limit) {
        insert("app_common", "version", "{\"os\":\"android\",\"app_name\":\"" + app + "\",\"version\":\"" + version
                + "\",\"limit_version\":\"" + limit + "\",\"version_text\":\"2.0\",\"text\":\"new+photos\"}");
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        passed = false;
        VersionCheckManagerV2 m = new VersionCheckManagerV2(a, RequestManager.getRequestQueue(), app);
        m.setOnPassListener(() -> passed = true);
        m.checkUpdate(m.getVersionCheckUrl(BASE));
        // With both version and limit at 1 or below, no dialog is expected, so null is returned
        // and the caller waits on passed instead.
        if (version <= 1 && limit <= 1) return null;
        // The alert is compared by identity with the one captured before the call; otherwise the
        // dialog from an earlier check would end the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void passOptionalAndForcedUpdate() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        check(a, "v_pass", 1, 1);
        waitFor(() -> passed);

        AlertDialog optional = check(a, "v_optional", 2, 1);
        // The record's text is stored as "new+photos", and the dialog is expected to end with it
        // shown as "new photos" after the version line.
        assertTrue(((TextView) shadowOf(optional).getView()).getText().toString().endsWith("New version: 2.0\n\nnew photos"));
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the posted click handling before passed is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(passed);

        // A limit of 2 forces the update: the positive button opens the store page and passed
        // stays false.
        AlertDialog forced = check(a, "v_forced", 3, 2);
        assertEquals("Google Play", forced.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.fenlalix.talk", shadowOf(a).getNextStartedActivity().getDataString());
        assertFalse(passed);
    }

    @Test
    public void failedCheckPasses() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        VersionCheckManagerV2 m = new VersionCheckManagerV2(a, RequestManager.getRequestQueue(), "v_offline");
        m.setOnPassListener(() -> passed = true);
        // Points the server property at a closed local port so the request fails; the old value is
        // restored in finally so later tests reach the real server.
        String at = System.getProperty("fenlalix.server");
        System.setProperty("fenlalix.server", "http://127.0.0.1:1");
        try {
            m.checkUpdate(m.getVersionCheckUrl(BASE));
            waitFor(() -> passed);
        } finally {
            System.setProperty("fenlalix.server", at);
        }
    }
}
