/*
 * Feeds simulated network fixes through the location manager shadow into subclasses of GPSHelpper
 * and GPSServiceV3. The subclasses record every location passed to updateMyLocation, while Events
 * records each GPSChangeEvent posted on the default EventBus. The tests pin which fixes are taken.
 * For the helper, a fix with zero latitude or a repeated latitude is skipped, an inaccurate fix is
 * stored without being announced, and updates end after the first accurate fix. The service also
 * stops after an accurate fix or when destroyed.
 */
package com.fenlalix.library.service.gps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.fenlalix.library.eventBus.GPSChangeEvent;
import com.fenlalix.library.preference.LocationGpsPreference;
import com.fenlalix.talk.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class GpsBaseJobTest extends AppTestBase {

    /**
     * Public so EventBus can find and call its onEvent method; it gathers every announced location
     * across the test.
     */
    public static class Events {
        public final List<Location> got = new ArrayList<>();
        public void onEvent(GPSChangeEvent e) { got.add(e.getLocation()); }
    }

    /**
     * Records each location the helper accepts, replacing the base updateMyLocation.
     */
    static class Helper extends GPSHelpper {
        final List<Location> got = new ArrayList<>();
        Helper(Context c) { super(c); }
        @Override public void updateMyLocation(Location location) { got.add(location); }
    }

    /**
     * Public static so Robolectric can instantiate it as a service; it records accepted locations
     * the same way.
     */
    public static class Service extends GPSServiceV3 {
        final List<Location> got = new ArrayList<>();
        @Override public void updateMyLocation(Location location) { got.add(location); }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final Events events = new Events();
    /**
     * Incremented for each fix so every simulated location carries a later timestamp than the one
     * before.
     */
    private long time = System.currentTimeMillis();

    /**
     * Registered before each test and removed after, so events from one test cannot count in
     * another.
     */
    @Before
    public void listen() { EventBus.getDefault().register(events); }

    @After
    public void stop() { EventBus.getDefault().unregister(events); }

    /**
     * The looper is idled after simulating so listener callbacks posted to the main thread run
     * before the caller asserts.
     */
    private Location fix(double lat, double lon, float accuracy) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        l.setTime(++time);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
        return l;
    }

    @Test
    public void helperStoresAnAccurateFixAndAnnouncesIt() {
        Helper helper = new Helper(context);
        // Connecting without the flag and idling lets setup posted to the main looper finish
        // before the first fix.
        helper.connect(false);
        shadowOf(Looper.getMainLooper()).idle();
        fix(40.7831, -73.9712, 20);
        fix(40.7, -73.9, 20);

        // The second accurate fix is ignored: one stored location and one event, both from the
        // first fix.
        assertEquals(1, helper.got.size());
        assertEquals(40.7831, helper.getLocation().getLatitude(), 1e-9);
        assertEquals(-73.9712, new LocationGpsPreference(context).getLongitude(), 1e-9);
        assertEquals(40.7831, events.got.get(0).getLatitude(), 1e-9);
        assertEquals(1, events.got.size());
    }

    @Test
    public void helperFilterSkipsZeroAndRepeatedLatitudes() {
        Helper helper = new Helper(context);
        helper.connect(false);
        shadowOf(Looper.getMainLooper()).idle();
        // In order: latitude 0 is skipped; 37.5 at 500 m is stored but not announced; 37.5 again
        // is skipped as a repeat; -33.9 at 20 m is stored and announced, giving 2 stored and 1
        // event.
        fix(0, 10, 20);
        fix(37.5, 127.0, 500);
        fix(37.5, 127.1, 500);
        fix(-33.9, 151.2, 20);

        assertEquals(2, helper.got.size());
        assertEquals(127.0, helper.got.get(0).getLongitude(), 1e-9);
        assertEquals(-33.9, new LocationGpsPreference(context).getLatitude(), 1e-9);
        assertEquals(1, events.got.size());
    }

    @Test
    public void equatorFixesAreTakenAndUpdatesEnd() {
        Helper helper = new Helper(context);
        helper.connect(false);
        shadowOf(Looper.getMainLooper()).idle();
        // A small nonzero latitude is taken, while the same latitude at better accuracy and the
        // later fix are not, so only 1 location is stored.
        fix(0.35, 32.58, 500);
        fix(0.35, 32.58, 20);
        fix(0.4, 32.6, 20);
        assertEquals(1, helper.got.size());

        ServiceController<Service> c = Robolectric.buildService(Service.class).create();
        // Calls onStartCommand directly with a null intent to start the service's updates.
        c.get().onStartCommand(null, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        fix(-0.2, 36.8, 500);
        // After destroy, the next fix must not reach the service, so its list stays at 1 and the
        // stored latitude stays -0.2.
        c.destroy();
        fix(-0.3, 36.9, 500);
        assertEquals(1, c.get().got.size());
        assertEquals(-0.2, new LocationGpsPreference(context).getLatitude(), 1e-9);
    }

    @Test
    public void serviceStoresFixesUntilAnAccurateOne() {
        Service service = Robolectric.buildService(Service.class).create().get();
        service.onStartCommand(null, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The 500 m fix and the first 30 m fix are both stored and announced; the second 30 m fix
        // is ignored, leaving 37.573 saved.
        fix(35.1796, 129.0756, 500);
        fix(37.573, 126.9794, 30);
        fix(37.4979, 127.0276, 30);

        assertEquals(2, service.got.size());
        assertEquals(2, events.got.size());
        assertEquals(37.573, new LocationGpsPreference(context).getLatitude(), 1e-9);
    }
}
