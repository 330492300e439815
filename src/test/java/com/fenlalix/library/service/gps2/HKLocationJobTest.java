/*
 * Tests two location classes: HKLocationManager, which resolves a detected fix into a place name
 * and announces it, and GoogleGPS, which delivers fixes to its callback at the requested priority.
 * Both tests first set the use-GPS flag in LocationGpsPreference, then feed a fix through the
 * location manager shadow and drive the main looper. After detection, the first test confirms the
 * alert that appears and waits for one LocationChangeEvent. It then checks the English full name,
 * the real-GPS flag and the latitude against the fix.
 */
package com.fenlalix.library.service.gps2;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.fenlalix.library.eventBus.LocationChangeEvent;
import com.fenlalix.library.preference.LocationGpsPreference;
import com.fenlalix.talk.AppTestBase;

import com.google.android.gms.location.LocationRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HKLocationJobTest extends AppTestBase {

    /**
     * Public with a public onEvent method so EventBus can deliver to it; events counts
     * LocationChangeEvent posts.
     */
    public static class Listener {
        public int events;
        public void onEvent(LocationChangeEvent e) { events++; }
    }

    @Test
    public void detectedPositionIsResolvedAndAnnounced() {
        Activity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        // The finally block unregisters the listener even when an assertion fails, so it does not
        // stay on the default bus for later tests.
        try {
            new LocationGpsPreference(a).setUseGPSFlag(true);
            HKLocationManager manager = new HKLocationManager(a);
            // Starts detection and idles so the location request is in place before the fix is
            // simulated.
            manager.onClickDetectGPS();
            shadowOf(Looper.getMainLooper()).idle();
            Location fix = new Location(LocationManager.NETWORK_PROVIDER);
            fix.setLatitude(35.1796);
            fix.setLongitude(129.0756);
            fix.setAccuracy(20);
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
            // Waits until the latest dialog is the support AlertDialog, so an earlier dialog of
            // another type does not end the wait; its positive button leads to the announcement.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> listener.events == 1);

            // The resolved name joins continent, country and city with ">", for the fix at
            // 35.1796, 129.0756.
            assertEquals("Asia>South Korea>Busan", manager.getLocationFullNameEn());
            assertTrue(manager.isRealGPS());
            assertEquals(35.1796, manager.getLatitudeDouble(), 1e-6);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }

    @Test
    public void trackerTakesAnEquatorFixAtTheAskedPriority() {
        Activity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new LocationGpsPreference(a).setUseGPSFlag(true);
        List<Location> got = new ArrayList<>();
        // The callback keeps only delivered locations; start, end and error are ignored here.
        GoogleGPS gps = new GoogleGPS(a, new GoogleGPS.LocationCallBack() {
            public void onDetectLocationStart() { }
            public void onDetectLocationEnd() { }
            public void onChangeLocation(Location location) { got.add(location); }
            public void onDetectLocationError(String error) { }
        }, LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Idles after construction so work posted by the constructor has run before updates start.
        shadowOf(Looper.getMainLooper()).idle();
        gps.startUpdatesButtonHandler();
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(0.35);
        fix.setLongitude(32.58);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The fix at latitude 0.35 is delivered once, and the request's priority matches the one
        // passed to the constructor.
        assertEquals(1, got.size());
        assertEquals(LocationRequest.PRIORITY_HIGH_ACCURACY, gps.mLocationRequest.getPriority());
    }
}
