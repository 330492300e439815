/*
 * Drives FindLocationHelpper from a coordinate to a service area against the test server. In the
 * default mode detectLocation asks for confirmation in an AlertDialog and, once accepted, stores
 * the area in CAreaLocationPreference and completes with "ok"; in "modeSendIntent" it completes
 * with an Intent whose "area" extra is the matched HKAreaCode. Outcomes reach the caller through
 * OnConnectNetwork and are recorded by Result.
 */
package com.fenlalix.library.location.setLocation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.fenlalix.library.R;
import com.fenlalix.library.common.network.manager.OnConnectNetwork;
import com.fenlalix.library.location.addRequest.AddRequestLocationActivity;
import com.fenlalix.library.location.data.HKAreaCode;
import com.fenlalix.library.location.setLocation.ui.LocationAlertDialog;
import com.fenlalix.library.preference.CAreaLocationPreference;
import com.fenlalix.talk.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

public class FindLocationJobTest extends AppTestBase {

    /**
     * Keeps the last value of each callback, so a test can wait for either one and check that the
     * other stayed null.
     */
    static class Result implements OnConnectNetwork {
        Object done;
        String error;
        public void onComplete(Object obj) { done = obj; }
        public void onError(String msg) { error = msg; }
    }

    private final Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private String areaIdx(double lat, double lon) {
        Result r = new Result();
        FindLocationHelpper h = new FindLocationHelpper(activity, r);
        // In this mode no confirmation is asked, and the result is the Intent read below.
        h.setSaveMode("modeSendIntent");
        h.detectLocation(lat, lon);
        waitFor(() -> r.done != null);
        return ((HKAreaCode) ((Intent) r.done).getSerializableExtra("area")).getArea_idx();
    }

    @Test
    public void detectLocationSavesTheServiceArea() {
        Result r = new Result();
        new FindLocationHelpper(activity, r).detectLocation(37.4979, 127.0276);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> r.done != null);

        // Worked path: in the saved full name Asia>South Korea>Seoul, depth 1 is South Korea,
        // stored as "20"; a real GPS position keeps six decimals in the latitude.
        assertEquals("ok", r.done);
        CAreaLocationPreference pref = new CAreaLocationPreference(activity);
        assertEquals("200", pref.getLocationIDX());
        assertEquals("Asia>South Korea>Seoul", pref.getLocationFullNameEng());
        assertEquals("20", pref.getCurLocationIdx(1));
        assertTrue(pref.isRealGPS());
        assertEquals("37.497900", pref.getLatitude());
    }

    @Test
    public void commaLocaleStillFindsTheArea() {
        Locale locale = Locale.getDefault();
        // A German default locale writes decimals with a comma, and the lookup must still find the
        // same area as under the default locale (compare the last case in the next test).
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("201", areaIdx(35.1796, 129.0756));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void countryRulesPickNameAndDepth() {
        // Nearby points resolve to different areas at different depths; 4700 is the Manhattan idx
        // that AreaPickerJobTest also checks.
        assertEquals("4700", areaIdx(40.7831, -73.9712));
        assertEquals("4701", areaIdx(40.7282, -73.7949));
        assertEquals("4673", areaIdx(40.7268, -73.6343));
        assertEquals("1020", areaIdx(34.0522, -118.2437));
        assertEquals("1100", areaIdx(43.6532, -79.3832));
        assertEquals("201", areaIdx(35.1796, 129.0756));
    }

    @Test
    public void missesRetryShallowerThenOfferTheRequest() {
        assertEquals("101", areaIdx(40.8509, -73.9701));
        assertEquals("110", areaIdx(49.0, -84.0));

        Result r = new Result();
        // A point with no area opens LocationAlertDialog; its second button starts
        // AddRequestLocationActivity and the caller gets no completion.
        new FindLocationHelpper(activity, r).detectLocation(41.8781, -87.6298);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof LocationAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.d_location_msg_button_2).performClick();
        assertEquals(AddRequestLocationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(r.done);
    }

    @Test
    public void geocoderFailureReachesTheCaller() {
        Result r = new Result();
        // A point the geocoder can't resolve reports onError with no completion, and the alert it
        // shows closes on OK.
        new FindLocationHelpper(activity, r).detectLocation(0.5, 0.5);
        waitFor(() -> r.error != null);
        assertNull(r.done);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !d.isShowing());
    }

    @Test
    public void networkFailuresReachTheCaller() {
        Result save = new Result();
        new FindLocationHelpper(activity, save).detectLocation(37.4979, 127.0276);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        String server = System.getProperty("fenlalix.server");
        // The property is switched only once the confirm dialog is up, so the lookup before it
        // used the real server and only the save after the click goes to an address where no
        // answer is expected; finally restores it for later tests.
        System.setProperty("fenlalix.server", "http://127.0.0.1:1");
        try {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> save.error != null);

            Result lookup = new Result();
            // A direct area lookup also shows a loading dialog, which must be hidden when the
            // error arrives.
            new FindLocationHelpper(activity, lookup).getAreaData("Seoul", 3);
            Dialog loading = ShadowDialog.getLatestDialog();
            waitFor(() -> lookup.error != null);
            assertFalse(loading.isShowing());
        } finally {
            System.setProperty("fenlalix.server", server);
        }
    }
}
