/*
 * Walks the add-area request screen from start to end: it waits for the country list, checks the
 * missing-country guard, fills and submits a request, and checks the confirmation count before and
 * after the activity is recreated. A second test closes the screen while the country request is
 * held in the stopped queue, then lets that request finish.
 */
package com.fenlalix.library.location.addRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.fenlalix.library.R;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.talk.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class AddRequestJobTest extends AppTestBase {

    @Test
    public void requestIsSentAndItsCountShown() {
        ActivityController<AddRequestLocationActivity> c = Robolectric.buildActivity(AddRequestLocationActivity.class).setup();
        AddRequestLocationActivity a = c.get();
        a.findViewById(R.id.f_add_request_button_add).performClick();
        // The add button opens a loading dialog that stays up until the countries arrive.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        a.findViewById(R.id.f_add_reqeust_input_commit).performClick();
        // Committing with no country chosen is refused with a toast.
        assertEquals("Select Country", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.f_add_reqeust_input_contry).performClick();
        AlertDialog countries = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the item by its label in the dialog's list, so the test does not depend on list
        // order.
        shadowOf(countries).clickOnItem(Arrays.asList(shadowOf(countries).getItems()).indexOf("South Korea"));
        countries.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("South Korea", ((TextView) a.findViewById(R.id.f_add_reqeust_input_contry)).getText().toString());
        // A new city name on every run keeps earlier runs from raising the count, which must read
        // ": 1".
        String city = "Incheon " + System.nanoTime();
        ((EditText) a.findViewById(R.id.f_add_reqeust_input_city)).setText(city);
        ((EditText) a.findViewById(R.id.f_add_reqeust_input_email)).setText("req@example.com");
        ((EditText) a.findViewById(R.id.f_add_reqeust_input_memo)).setText("please add");
        a.findViewById(R.id.f_add_reqeust_input_commit).performClick();

        waitFor(() -> a.findViewById(R.id.f_add_request_finish_count) != null
                && ((TextView) a.findViewById(R.id.f_add_request_finish_count)).getText().toString().endsWith(": 1"));
        // recreate rebuilds the activity as a configuration change would; the finish screen and
        // its count must come back.
        AddRequestLocationActivity turned = c.recreate().get();
        waitFor(() -> ((TextView) turned.findViewById(R.id.f_add_request_finish_count)).getText().toString().endsWith(": 1"));
        turned.findViewById(R.id.f_add_request_finish_finish).performClick();
        assertTrue(turned.isFinishing());
    }

    @Test
    public void leavingBeforeTheCountriesArriveIsQuiet() {
        RequestQueue queue = RequestManager.getRequestQueue();
        int[] finished = {0};
        // Counts every request the shared queue completes, so the test can wait for the single
        // country request.
        queue.addRequestFinishedListener(r -> finished[0]++);
        queue.stop(); // the countries are answered only after the screen has closed
        ActivityController<AddRequestLocationActivity> c = Robolectric.buildActivity(AddRequestLocationActivity.class).setup();
        c.get().findViewById(R.id.f_add_request_button_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is fully torn down before the queue restarts, so the response arrives with no
        // live activity, and the test ends when that one request has finished.
        c.pause().stop().destroy();
        queue.start();
        waitFor(() -> finished[0] == 1);
    }
}
