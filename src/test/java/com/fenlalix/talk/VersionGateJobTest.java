/*
 * Checks the update dialog that LauncherActivity shows when the android row of app_version reports
 * a newer version. Each test rewrites version_num and limit_version through launchWith. The
 * collection is copied before each test and restored after it, so other tests still see the seeded
 * rows.
 */
package com.fenlalix.talk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.mongodb.client.MongoCollection;

import org.bson.Document;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class VersionGateJobTest extends AppTestBase {
    /**
     * Copy of app_version taken before each test; restoreSeed replaces the whole collection with
     * it.
     */
    private final List<Document> seed = new ArrayList<>();

    private MongoCollection<Document> versions() {
        return server.db("heykoreantalk").getCollection("app_version");
    }

    @Before
    public void keepSeed() {
        versions().find().into(seed);
    }

    @After
    public void restoreSeed() {
        versions().deleteMany(new Document());
        versions().insertMany(seed);
    }

    /**
     * Changes only the document with os android. Version 2 with limit 1 gives the optional dialog
     * and limit 2 the forced one, as the tests below check.
     */
    private LauncherActivity launchWith(int versionNum, int limit) {
        versions().updateOne(new Document("os", "android"), new Document("$set",
                new Document("version_num", versionNum).append("limit_version", limit).append("version_text", "New chat")));
        return Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    private static Dialog dialog() {
        // Waits for the dialog whose message is a fixed header followed by the version_text that
        // launchWith sets.
        return LoginJobTest.waitDialog("변경된 사항.\n\nNew chat");
    }

    private static void assertStoreOpened(LauncherActivity a) {
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.fenlalix.talk", store.getDataString());
        // Opening the store also finishes the launcher.
        assertTrue(a.isFinishing());
    }

    @Test
    public void optionalUpdateCanBeSkippedOrTakesToStore() {
        LauncherActivity a = launchWith(2, 1);
        Dialog d = dialog();
        assertEquals("Later", ((Button) d.findViewById(android.R.id.button2)).getText().toString());
        LoginJobTest.click(d, android.R.id.button2);
        // Skipping the optional update continues to the login screen.
        waitFor(() -> a.findViewById(R.id.a_login_layout).getVisibility() == View.VISIBLE);

        LauncherActivity b = launchWith(2, 1);
        LoginJobTest.click(dialog(), android.R.id.button1);
        assertStoreOpened(b);
    }

    @Test
    public void forcedUpdateOnlyExitsOrTakesToStore() {
        LauncherActivity a = launchWith(2, 2);
        Dialog d = dialog();
        assertEquals("No\n(Exit the app)", ((Button) d.findViewById(android.R.id.button2)).getText().toString());
        LoginJobTest.click(d, android.R.id.button2);
        assertTrue(a.isFinishing());
        // Exiting from the forced update must not reach the login screen.
        assertNotEquals(View.VISIBLE, a.findViewById(R.id.a_login_layout).getVisibility());

        LauncherActivity b = launchWith(2, 2);
        LoginJobTest.click(dialog(), android.R.id.button1);
        assertStoreOpened(b);
    }
}
