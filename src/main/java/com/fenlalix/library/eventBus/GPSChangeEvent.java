package com.fenlalix.library.eventBus;

import android.location.Location;

/**
 * Carries a Location as an event; getLocation returns exactly the instance passed in.
 */
public class GPSChangeEvent {

    private Location mLocation;

    public GPSChangeEvent(Location location) {
        mLocation = location;
    }

    public Location getLocation() {
        return mLocation;
    }
}
