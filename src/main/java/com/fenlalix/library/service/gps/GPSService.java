/*
 * Abstract started Service that handles fused-location fixes delivered to its LocationListener
 * callback. Every non-null fix is posted on EventBus as a GPSChangeEvent. A fix is also written to
 * LocationGpsPreference and passed to the subclass's updateMyLocation when its latitude is
 * non-zero and differs from the stored one. onStartCommand checks Google Play Services
 * availability while hasUsingGPS is set.
 */
package com.fenlalix.library.service.gps;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.fenlalix.library.eventBus.GPSChangeEvent;
import com.fenlalix.library.preference.LocationGpsPreference;

import de.greenrobot.event.EventBus;

public abstract class GPSService extends Service implements LocationListener {

	public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	private final String MSG_GOOGLE_PLAY_AVAILABLE = "Google Play services is available";
    private LocationRequest mLocationRequest;
    private static String TAG = GPSService.class.getSimpleName();
    /**
     * Package-visible switch read by onStartCommand; when false, the start command skips the Play
     * Services check.
     */
    boolean hasUsingGPS = true;
    
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
	public void onCreate() {
        super.onCreate();
    }
    
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	if(hasUsingGPS)
    		startDetecting();
		// If the process is killed, the system restarts the service and redelivers the last
		// intent, which runs the check again.
		return Service.START_REDELIVER_INTENT;
    }
	
	private void startDetecting() {
		Log.d(TAG, "startDetecting");
        if(servicesConnected()) {
        }
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
	
	private boolean servicesConnected() {
		boolean result = false;
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if(resultCode == ConnectionResult.SUCCESS) {
            Log.d(TAG, MSG_GOOGLE_PLAY_AVAILABLE);
            result = true;
        } else {
        	// A non-success result code is only shown as a short toast of its number.
        	Toast.makeText(this, String.valueOf(resultCode), Toast.LENGTH_SHORT).show();
        }
		
		return result;
	}
	
	private void showErrorDialog(int errorCode) {
		Toast.makeText(this, String.valueOf(errorCode), Toast.LENGTH_SHORT).show();
	}
	
	/*
	 *  Definition Interface
	 */
	@Override
	public void onLocationChanged(Location location) {
		Log.v(TAG, "onLocationChange - " + location.getLatitude() + ", " + location.getLongitude());
		// 1. gps 를 제외한 다른 부분에서는 gps 좌표를 계속 수신함!!
		saveLocation(location);
	}
	
	private void saveLocation(Location location) {
		if (location != null) {
			// Posted before any filtering, so subscribers also see fixes with latitude 0 or an
			// unchanged latitude.
			EventBus.getDefault().post(new GPSChangeEvent(location));
			Log.e(TAG, "position: " + location.getLatitude() + ", " + location.getLongitude() + " accuracy: " + location.getAccuracy());
			LocationGpsPreference gps = new LocationGpsPreference(this);
			// Only latitudes are compared. For example, stored 37.5 and a fix at 37.5 with a moved
			// longitude is neither stored nor passed to updateMyLocation, though it was already
			// posted.
			double oldLat = gps.getLatitude();
			// -- check old
			Log.v(TAG, "old latitude - " + oldLat);
			// -- check new
			double lat = location.getLatitude();
			Log.v(TAG, "new latitude - " + lat);
			// A latitude of exactly 0 is never stored. An unchanged latitude is also skipped.
			if(lat != 0 && oldLat != lat) {				// GPS Setting 사용안함일 경우 0 으로 나옴
				new LocationGpsPreference(this).setLocation(location);
				updateMyLocation(location);
			}
			// 2. accuracy 값이 100 이하일경우 정확한 GPS 좌표로 체크하고, 업데이트를 중지 한다!
			if(location.getAccuracy() < 100.0f) {
				stopLocationUpdates();
			}
		}
	}
	
	private void stopLocationUpdates() {
    }
	
	private boolean checkLocationEnable() {
		LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
		// Considers only the GPS provider; having network location on does not count.
		boolean isGPSEnabled = manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
		return isGPSEnabled;
	}
	
	/*	Abstract function	*/
	public abstract void updateMyLocation(Location location);
}
