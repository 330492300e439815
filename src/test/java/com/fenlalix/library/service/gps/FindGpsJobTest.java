/*
 * Tests FindGpsUtils.getCurrentLocation on a fragment activity. With providers on, it returns the
 * position saved in LocationGpsPreference and shows no dialog. With both providers off, it returns
 * null and shows a dialog whose positive button opens the location settings. With the network
 * provider back on but nothing saved, the one-argument call returns a zero location with a toast,
 * and the call with false, true returns null and shows a dialog.
 */
package com.fenlalix.library.service.gps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.fenlalix.library.R;
import com.fenlalix.library.preference.LocationGpsPreference;
import com.fenlalix.talk.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class FindGpsJobTest extends AppTestBase {

    /**
     * Built per test instance, since JUnit creates a new instance for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void storedPositionIsReturnedWhenProvidersAreOn() {
        Location stored = new Location("network");
        stored.setLatitude(40.7282);
        stored.setLongitude(-73.7949);
        new LocationGpsPreference(activity).setLocation(stored);

        // With providers on, the saved position comes back unchanged and no alert is raised.
        Location found = new FindGpsUtils(activity).getCurrentLocation(true);
        assertEquals(40.7282, found.getLatitude(), 1e-9);
        assertEquals(-73.7949, found.getLongitude(), 1e-9);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void providersOffOrNoPositionAreReported() {
        ShadowLocationManager lm = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertNull(new FindGpsUtils(activity).getCurrentLocation(true));
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.common_loc_use_message_v19), shadowOf(settings).getMessage().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click handler start the settings activity before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Enabling only the network provider is enough for CheckGpsEnable to report true.
        assertTrue(new CheckGpsEnable(activity).check());
        // Nothing was saved in this test, so a location at latitude 0 comes back together with a
        // toast rather than a dialog.
        Location zero = new FindGpsUtils(activity).getCurrentLocation(true);
        assertEquals(0, zero.getLatitude(), 0);
        assertEquals(activity.getString(R.string.common_msg_detect_gps2), ShadowToast.getTextOfLatestToast());
        // These flags give null and a dialog carrying the other detection message instead of a
        // toast.
        assertNull(new FindGpsUtils(activity).getCurrentLocation(false, true));
        assertEquals(activity.getString(R.string.common_msg_detect_gps), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
