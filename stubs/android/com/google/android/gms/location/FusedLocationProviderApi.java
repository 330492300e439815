// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi: fixes come from the
// platform LocationManager (network and passive providers, plus gps for PRIORITY_HIGH_ACCURACY) on the main looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final int SUCCESS = 0;

    private final Map<LocationListener, Forwarder> forwarders = new HashMap<>();

    public Location getLastLocation(GoogleApiClient client) {
        checkConnected(client);
        LocationManager manager = locationManager(client);
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        return best;
    }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                        LocationListener listener) {
        checkConnected(client);
        remove(listener);
        Forwarder forwarder = new Forwarder(client, listener);
        forwarders.put(listener, forwarder);
        LocationManager manager = locationManager(client);
        for (String provider : providersFor(request.getPriority())) {
            if (manager.getAllProviders().contains(provider)) {
                // Every platform fix is forwarded, because 0 ms and 0 m are passed and the
                // request's interval and fastest interval are never read. Play services instead
                // spaces deliveries by those intervals.
                manager.requestLocationUpdates(provider, 0, 0, forwarder, Looper.getMainLooper());
            }
        }
        return new PendingResult<>(new Status(SUCCESS));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        remove(listener);
        return new PendingResult<>(new Status(SUCCESS));
    }

    private void remove(LocationListener listener) {
        Forwarder forwarder = forwarders.remove(listener);
        if (forwarder != null) locationManager(forwarder.client).removeUpdates(forwarder);
    }

    private static String[] providersFor(int priority) {
        switch (priority) {
            case LocationRequest.PRIORITY_HIGH_ACCURACY:
                return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                        LocationManager.PASSIVE_PROVIDER};
            case LocationRequest.PRIORITY_NO_POWER:
                return new String[]{LocationManager.PASSIVE_PROVIDER};
            default:
                return new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void checkConnected(GoogleApiClient client) {
        if (!client.isConnected()) throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    /** Forwards platform fixes to one listener; a fix seen through two providers is delivered once. */
    private final class Forwarder implements android.location.LocationListener {
        final GoogleApiClient client;
        final LocationListener listener;
        private Location last;

        Forwarder(GoogleApiClient client, LocationListener listener) {
            this.client = client;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (!client.isConnected()) {
                if (forwarders.get(listener) == this) remove(listener);
                return;
            }
            if (last != null && last.getTime() == location.getTime()
                    && last.getLatitude() == location.getLatitude() && last.getLongitude() == location.getLongitude()
                    && String.valueOf(last.getProvider()).equals(String.valueOf(location.getProvider()))) {
                return;
            }
            last = new Location(location);
            listener.onLocationChanged(location);
        }
    }
}
