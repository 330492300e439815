/*
 * Abstract helper, not a Service, that runs a Google Play Services location session from any
 * Context. connect() checks Play Services, then builds and connects a GoogleApiClient. onConnected
 * records whether a last known fix exists and requests updates at the priority chosen by
 * setPriorityOption. Each fix goes through saveLocation, which stores it in LocationGpsPreference
 * and hands it to the subclass's updateMyLocation; once accuracy is under 100 m it disconnects and
 * posts a GPSChangeEvent. The stored coordinates and the static hasGpsEnable flag feed getLocation
 * and checkGPSEnable.
 */
package com.fenlalix.library.service.gps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.fenlalix.library.R;
import com.fenlalix.library.eventBus.GPSChangeEvent;
import com.fenlalix.library.preference.LocationGpsPreference;

import de.greenrobot.event.EventBus;

public abstract class GPSHelpper implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

	private static final String MSG_GOOGLE_PLAY_AVAILABLE = "Google Play services is available";
	public static final String MSG_GPS_ENABLE = "Please checking if device Location Service is enabled.";
	private static final String TAG = GPSHelpper.class.getSimpleName();
	/**
	 * Static, so every instance shares it. It is set by whichever instance last reached
	 * onConnected and read by checkGPSEnable.
	 */
	private static boolean hasGpsEnable = false;
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	private FusedLocationProviderApi fusedApi;
	boolean hasUsingGPS = true;
	/**
	 * Set on each connect(). It decides whether onConnected shows the location settings dialog
	 * when no last fix exists.
	 */
	private boolean isShowFailAlert = false;
	private Context mContext;
	private LocationGpsPreference mPrefGPS;
	
	public GPSHelpper(Context context) {
		mContext = context;
		mPrefGPS =  new LocationGpsPreference(mContext);
	}
	
	/**
	 * If Play Services is unavailable, servicesConnected shows its result code in a dialog and no
	 * client is built, so no callbacks arrive.
	 */
	public void connect(boolean _isShowFailAlert) {
		isShowFailAlert = _isShowFailAlert;
		if(servicesConnected()) {
			mGoogleApiClient = new GoogleApiClient.Builder(mContext)
														.addApi(LocationServices.API)
														.addConnectionCallbacks(this)
														.addOnConnectionFailedListener(this)
														.build();
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.i(TAG, "GPSHelpper GoogleApiClient onConnected");
		// Any exception here is only logged, and then no updates are requested for this
		// connection.
		try {
			fusedApi = LocationServices.FusedLocationApi;
			Location recentLocation = fusedApi.getLastLocation(mGoogleApiClient);
			if(recentLocation == null) {
				if(isShowFailAlert) 
					selectLocationServiceDialog(mContext);
				hasGpsEnable = false;
			} else {
				hasGpsEnable = true;
			}
			mLocationRequest = LocationRequest.create();
			mLocationRequest.setPriority(setPriorityOption());
			// Requests a fix every 5 seconds. Updates continue until saveLocation or a caller
			// invokes disconnect().
			mLocationRequest.setInterval(5 * 1000);
			fusedApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
		} catch(Exception e) {
			Log.e(TAG, "gps onConnected error - " + e.getLocalizedMessage());
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		Log.i(TAG, "GPSHelpper GoogleApiClient connection has been suspend");
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.i(TAG, "GPSHelpper GoogleApiClient connection has failed");
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.v(TAG, "GPSHelpper onLocationChange - " + location.getLatitude() + ", " + location.getLongitude());
		saveLocation(location);
	}
	
	private void saveLocation(Location location) {
		if (location != null) {
			double lat = location.getLatitude();
			double lon = location.getLongitude();
			Log.e(TAG, "GPSHelpper position: " + lat + ", " + lon + " accuracy: " + location.getAccuracy());

			double oldLat = mPrefGPS.getLatitude();
			double oldLon = mPrefGPS.getLongitude();
			Log.v(TAG, "GPSHelpper old latitude - " + oldLat);
			// A latitude of exactly 0 is skipped. A fix whose latitude equals the stored one is also
			// skipped, even if its longitude moved, though an accurate one still stops updates.
			if(lat != 0 && oldLat != lat) {				// GPS Setting 사용안함일 경우 0 으로 나옴
				mPrefGPS.setLocation(location);
				updateMyLocation(location);
				//-- check accuracy is best, then close all
				if(location.getAccuracy() < 100.0f) {
					// Accuracy is in metres. A stored fix under 100 m ends the session here, and
					// only then is a GPSChangeEvent posted.
					disconnect();
					EventBus.getDefault().post(new GPSChangeEvent(location));
				}
			} else if(lat != 0 && location.getAccuracy() < 100.0f) {
				disconnect();
			}
		}
	}
	
	/**
	 * Requires connect() to have built a client. Otherwise the exception from mGoogleApiClient is
	 * caught and only logged, as is any failure of the removal.
	 */
	public void disconnect() {
		Log.v(TAG, "GPSHelpper stop");
		try {
			if(fusedApi != null) {
				fusedApi.removeLocationUpdates(mGoogleApiClient, this);
			}
			mGoogleApiClient.disconnect();
		} catch(Exception e) {
			Log.v(TAG, "GPSHelpper disconnect error - " + e.getLocalizedMessage());
		}
	}
	
	private boolean servicesConnected() {
		boolean result = true;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
		if(resultCode == ConnectionResult.SUCCESS) {
			Log.d(TAG, MSG_GOOGLE_PLAY_AVAILABLE);
		} else {
			showMessageDialog(String.valueOf(resultCode));
			result = false;
		}
		return result;
	}
	
	/**
	 * Returns the stored coordinates as they are, without the zero checks that FindGpsUtils and
	 * checkGPSEnable apply.
	 */
	public Location getLocation() {
		Location location = new Location("a");
		location.setLatitude(mPrefGPS.getLatitude());
		location.setLongitude(mPrefGPS.getLongitude());
		return location;
	}
	
	public LocationGpsPreference getPreferenceGPS() {
		return mPrefGPS;
	}
	
	private void showMessageDialog(String msg) {
		String title = mContext.getString(R.string.c_text_alert);
		String ok = mContext.getString(R.string.c_text_close);
		
		// 1. Instantiate an AlertDialog.Builder with its constructor
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle(title.toUpperCase());
		builder.setMessage(msg);
		builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.create();
	    dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/*	Abstract function	*/
	/**
	 * 위치 정보 모니터링 설정
	 */
	protected int setPriorityOption() {
		// Subclasses override this to change the priority used by onConnected; the default is low
		// power.
		return LocationRequest.PRIORITY_LOW_POWER;
	}
	
	public abstract void updateMyLocation(Location location);
	
	public static void selectLocationServiceDialog(Context context) {
		selectLocationServiceDialog(context, "");
	}
	
	/**
	 * Static, so it can be shown without a helper instance. The title is upper-cased and touches
	 * outside don't close the dialog. Settings dismisses the dialog before opening the system
	 * location source settings.
	 */
	public static void selectLocationServiceDialog(final Context context, String msg) {
		String title = context.getString(R.string.common_loc_use_title);
		// 1. Instantiate an AlertDialog.Builder with its constructor
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle(title.toUpperCase());
		builder.setMessage(msg);
		builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * True only when both stored coordinates are non-zero and the last onConnected of any instance
	 * found a last known location. An exception from the preference read yields false.
	 */
	public boolean checkGPSEnable() {
		try {
		    if(mPrefGPS.getLatitude() != 0 && mPrefGPS.getLongitude() != 0 && hasGpsEnable) {
		    	return true;
		    }
		} catch(Exception e) { }

		return false;
	}
}
