/*
 * Abstract started Service that tracks location with the fused provider until it gets a fix
 * accurate to under 100 m. Each start command checks Play Services and connects a fresh
 * GoogleApiClient, and onConnected requests balanced-power updates every second. A fix whose
 * latitude is non-zero and new is stored in LocationGpsPreference, handed to updateMyLocation and
 * posted as a GPSChangeEvent. checkAccuracy then ends the session on any fix that is accurate
 * enough. onDestroy disconnects whatever client is current.
 */
package com.fenlalix.library.service.gps;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.fenlalix.library.eventBus.GPSChangeEvent;
import com.fenlalix.library.preference.LocationGpsPreference;

import de.greenrobot.event.EventBus;

public abstract class GPSServiceV3 extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

	private final String MSG_GOOGLE_PLAY_AVAILABLE = "Google Play services is available";
	private static final String TAG = GPSServiceV3.class.getSimpleName();
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Created in onStartCommand before the client connects, so it is set by the time location
     * callbacks use it.
     */
    private LocationGpsPreference mPrefGPS;
    private FusedLocationProviderApi fusedApi;
    /**
     * Package-visible switch; when false, onStartCommand skips detection entirely.
     */
    boolean hasUsingGPS = true;
    
	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service is started, not bound.
		return null;
	}

	@Override
	public void onDestroy() {
		// Ends updates that no accurate fix has stopped yet.
		if(mGoogleApiClient != null) mGoogleApiClient.disconnect();
		super.onDestroy();
	}

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		mPrefGPS = new LocationGpsPreference(this);
		
		if(hasUsingGPS)
			startDetecting();
		// Asks the system to restart the service with the last intent after a kill, which
		// reconnects through startDetecting.
		return Service.START_REDELIVER_INTENT;
    }
	
	private void startDetecting() {
		Log.d(TAG, "GPSServiceV3 startDetecting");
		if(servicesConnected()) {
			// Each start command builds and connects a new client, replacing the field's previous
			// one after disconnecting it.
			if(mGoogleApiClient != null) mGoogleApiClient.disconnect();
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addApi(LocationServices.API)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.build();
			mGoogleApiClient.connect();
		}
	}
	
	/**
	 * Stores the client's last known location. Exceptions, including a null fusedApi before
	 * onConnected has run, are swallowed.
	 */
	private void setLastLocation() {
		try {
			Location location = fusedApi.getLastLocation(mGoogleApiClient);
			mPrefGPS.setLocation(location);
		} catch(Exception e) { }
	}

	/**
	 * The accuracy check runs whether or not the fix was stored. A fix at latitude 0 with 10 m
	 * accuracy is rejected by setLocationGps yet still stops updates.
	 */
	private void saveLocation(Location location) {
		setLocationGps(location);
		checkAccuracy(location);
	}
	
	private void setLocationGps(Location location) {
		if (location != null) {
			Log.e(TAG, "GPSServiceV3 position: " + location.getLatitude() + ", " + location.getLongitude() + " accuracy: " + location.getAccuracy());
			// -- check old
			double oldLat = mPrefGPS.getLatitude();
			Log.v(TAG, "GPSServiceV3 old latitude - " + oldLat);
			// -- check new
			double lat = location.getLatitude();
			Log.v(TAG, "GPSServiceV3 new latitude - " + lat);
			// Unlike GPSService, the event is posted only for fixes that pass the latitude filter.
			// A latitude of exactly 0 is rejected.
			if(lat != 0 && oldLat != lat) {				// GPS Setting 사용안함일 경우 0 으로 나옴
				mPrefGPS.setLocation(location);
				updateMyLocation(location);
				// -- sender
				EventBus.getDefault().post(new GPSChangeEvent(location));
			}
		}
	}
	
	/**
	 * Accuracy is in metres. The client is disconnected first and the updates are removed after
	 * that; any exception from the removal is swallowed.
	 */
	private void checkAccuracy(Location location) {
		if(location != null) {
			if(location.getAccuracy() < 100.0f) {
				Log.v(TAG, "GPSServiceV3 stop");
				mGoogleApiClient.disconnect();
				try {
					if(fusedApi != null) {
						fusedApi.removeLocationUpdates(mGoogleApiClient, this);
					}
				} catch(Exception e) { }
			}
		}
	}
	
	private boolean servicesConnected() {
		boolean result = false;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if(resultCode == ConnectionResult.SUCCESS) {
            Log.d(TAG, MSG_GOOGLE_PLAY_AVAILABLE);
            result = true;
        } else {
        	// Without Play Services no client is built, so no callbacks arrive and nothing is
        	// stored.
        	Toast.makeText(this, String.valueOf(resultCode), Toast.LENGTH_SHORT).show();
        }
		
		return result;
	}

	/**
	 * Considers only the GPS provider.
	 */
	private boolean checkLocationEnable() {
		LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
		boolean isGPSEnabled = manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
		return isGPSEnabled;
	}

	/*
	 *  Definition Interface
	 */
	@Override
	public void onConnected(Bundle bundle) {
		Log.i(TAG, "GPSServiceV3 GoogleApiClient onConnected");
		mLocationRequest = LocationRequest.create();
		mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		//Set the update interval (1 sec)
    	long UPDATE_INTERVAL = 1000;
    	mLocationRequest.setInterval(UPDATE_INTERVAL);
		// If requesting updates throws, the exception is swallowed and no fixes arrive for this
		// connection.
		try {
			fusedApi = LocationServices.FusedLocationApi;
			fusedApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
		} catch(Exception e) { }
	}

	@Override
	public void onConnectionSuspended(int i) {
		// Suspension and connection failure are only logged; no reconnect is attempted here.
		Log.i(TAG, "GPSServiceV3 GoogleApiClient connection has been suspend");
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.i(TAG, "GPSServiceV3 GoogleApiClient connection has failed");
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.v(TAG, "GPSServiceV3 onLocationChange - " + location.getLatitude() + ", " + location.getLongitude());
		// gps 를 제외한 다른 부분에서는 gps 좌표를 계속 수신함!!
		saveLocation(location);
	}
	
	/*	Abstract function	*/
	public abstract void updateMyLocation(Location location);

}
