/*
 * Checks how AppReview schedules its review prompt and how its list-style dialog behaves. The
 * stored install date is a time in milliseconds kept as text. The first showDialogReview sets it
 * three days ahead without showing anything. Choosing "later" moves it seven days ahead, and the
 * neutral choice sets the pass flag so no further prompt appears. The due helper forces a prompt
 * as if the date had arrived. The second test checks the two-line title, then checks that the
 * first item opens the store page, or starts nothing when no app can take the link.
 */
package com.fenlalix.library.service.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenlalix.library.widget.CustomDialogTwoLineTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppReviewTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Calls setShowViewDate("1.0") and showDialogReview(0) to make a prompt due now, idles the
     * looper, and returns null when no new alert appeared, judged by identity against the alert
     * seen before.
     */
    private static AlertDialog due(AppReview review) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        review.setShowViewDate("1.0");
        review.showDialogReview(0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == before ? null : d;
    }

    @Test
    public void scheduleThenLaterThenNo() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AppReview review = new AppReview(a);
        review.showDialogReview();
        // Idling 20 seconds lets any delayed prompt run; none may appear on the first call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The parsed date must lie within 60,000 ms of now plus 3 × DAY, which is 259,200,000 ms.
        assertEquals(System.currentTimeMillis() + 3 * DAY, Double.parseDouble(review.getAppInstallDate()), 60000);

        AlertDialog first = due(review);
        // The first prompt hides the neutral button; negative means "later" and leaves the pass
        // flag false.
        assertEquals(View.GONE, first.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(review.getAppReviewPass());
        assertEquals(System.currentTimeMillis() + 7 * DAY, Double.parseDouble(review.getAppInstallDate()), 60000);

        AlertDialog second = due(review);
        // The second prompt offers the neutral button, and pressing it sets the pass flag.
        second.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(review.getAppReviewPass());
        // Once the pass flag is set, forcing the prompt again shows no new alert.
        assertNull(due(review));
    }

    @Test
    public void lStyleDialogWritesAReview() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        AppReview review = new AppReview(a);
        review.showLStyleDialogNow("Enjoying the app?");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        CustomDialogTwoLineTitleView title = (CustomDialogTwoLineTitleView) shadowOf(d).getCustomTitleView();
        assertEquals("App Review", ((TextView) title.getChildAt(0)).getText().toString());
        assertEquals("Enjoying the app?", ((TextView) title.getChildAt(1)).getText().toString());
        // The first list item both sets the pass flag and opens the store page for this app.
        shadowOf(d).clickOnItem(0);
        assertTrue(review.getAppReviewPass());
        assertEquals("market://details?id=com.fenlalix.talk", shadowOf(a).getNextStartedActivity().getDataString());

        shadowOf(a.getApplication()).checkActivities(true);   // no store app to take the market link
        review.showLStyleDialogNow("Enjoying the app?");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // With nothing able to handle the link, no started activity is recorded.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
