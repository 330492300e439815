package com.fenlalix.library.service.gps2;

import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.fenlalix.library.eventBus.GPSChangeEvent;
import com.fenlalix.library.preference.LocationGpsPreference;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.util.Date;

/**
 * Wraps the fused location API. It connects on construction, checks device settings, filters
 * fixes, and reports accepted ones to the callback, the stored preference and EventBus.
 */
public class GoogleGPS implements LocationListener{
    private final static String TAG = GoogleGPS.class.getSimpleName();

    public interface LocationCallBack{
        void onDetectLocationStart();
        void onDetectLocationEnd();
        void onChangeLocation(Location location);
        void onDetectLocationError(String error);
    }

    public static final String MSG_GPS_ENABLE = "Please checking if device Location Service is enabled.";
    public static final String MSG_GOOGLE_PLAY_AVAILABLE = "Google Play services is available";

    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 6000; // 6 sec
    /**
     * This is half the update interval: 6000 / 2 = 3000 ms.
     */
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS/2;

    protected final static int REQUEST_CHECK_SETTINGS = 1;

    private static final int RETRY_LOCATION_CHECK_INIT = 0;
    /**
     * Each rejected fix increments the counter. Once it exceeds 6 (after seven rejections), the
     * next fix is accepted unfiltered.
     */
    private static final int RETRY_LOCATION_CHECK_MAX = 6;


    private Activity activity;
    private LocationCallBack callback;
    private LocationGpsPreference mPrefGPS;
    protected GoogleApiClient mGoogleApiClient;
    protected LocationRequest mLocationRequest;
    protected LocationSettingsRequest mLocationSettingsRequest;
    protected Location mCurrentLocation;
    protected Boolean mRequestingLocationUpdates;
    protected String mLastUpdateTime;

    //config
    private int locationPriorityMode = LocationRequest.PRIORITY_LOW_POWER;
    private int retryLocationCheck = RETRY_LOCATION_CHECK_INIT;
    private boolean isDetectLoop = false; //루프를 돌릴지말지 결정한다. 디폴트는 false

    public void setDetectLoop(boolean isDetectLoop) {
        this.isDetectLoop = isDetectLoop;
    }

    public GoogleGPS(Activity activity, LocationCallBack callback) {
        this.activity = activity;
        this.mPrefGPS = new LocationGpsPreference(activity);
        this.callback = callback;

        mRequestingLocationUpdates = false;
        mLastUpdateTime = "";

        // The settings request adds mLocationRequest, so the location request must be created
        // before it.
        buildGoogleApiClient();
        createLocationRequest();
        buildLocationSettingsRequest();

        // The connection completes asynchronously, so onConnected may run after later calls.
        onStart();
    }

    public GoogleGPS(Activity activity, LocationCallBack callback, int mode) {
       this(activity, callback);
        setPriorityOption(mode);
    }

    protected void setPriorityOption(int mode){
        locationPriorityMode = mode;
        // The settings request holds this same request, so both take the new mode.
        mLocationRequest.setPriority(mode);
    }

    /**
     * Builds a GoogleApiClient. Uses the {@code #addApi} method to request the
     * LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        Log.i(TAG, "Building GoogleApiClient");
        mGoogleApiClient = new GoogleApiClient.Builder(activity).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
                Log.i(TAG, "Connected to GoogleApiClient");

                // The last known fix is used only when no update has arrived yet, and
                // getLastLocation can return null.
                if (mCurrentLocation == null) {
                    mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                }
            }

            @Override
            public void onConnectionSuspended(int cause) {
                // The connection to Google Play services was lost for some reason.
                Log.i(TAG, "Connection suspended");
            }
        }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                // Refer to the javadoc for ConnectionResult to see what error codes might be returned in onConnectionFailed.
                Log.i(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
            }
        }).addApi(LocationServices.API).build();

    }

    /**
     * Sets up the location request with the update intervals and the configured priority mode.
     */
    protected void createLocationRequest() {
        Log.i(TAG, "createLocationRequest");
        mLocationRequest = LocationRequest.create();

        // Sets the desired interval for active location updates. This interval is inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        // Sets the fastest rate for active location updates. This interval is exact, and your application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        mLocationRequest.setPriority(locationPriorityMode);
    }

    /**
     * Uses a {@link com.google.android.gms.location.LocationSettingsRequest.Builder} to build a {@link com.google.android.gms.location.LocationSettingsRequest} that is used for checking if a device
     * has the needed location settings.
     */
    protected void buildLocationSettingsRequest() {
        Log.i(TAG, "Building LocationSettingsRequest");
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.setAlwaysShow(true);
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Check if the device's location settings are adequate for the app's needs using the {@link com.google.android.gms.location.SettingsApi#checkLocationSettings(GoogleApiClient,
     * LocationSettingsRequest)} method, with the results provided through a {@code PendingResult}.
     */
    protected void checkLocationSettings() {
        Log.i(TAG, "checkLocationSettings");
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, mLocationSettingsRequest);
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                Log.i(TAG, "onResult - " + status);
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "All location settings are satisfied.");
                        startLocationUpdates();
                        break;
                    // The outcome goes to the host Activity's onActivityResult with request code
                    // 1, which must not clash with the Activity's own codes. Updates are not
                    // started here.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to" + "upgrade location settings ");

                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                            status.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    // This status, and any status not listed, starts no updates and calls no
                    // callback method.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog " + "not created.");
                        break;
                }
            }
        });
    }

    /**
     * This resets the retry counter, so each run gets a fresh set of filtered attempts. Updates
     * restart directly only when the client is connected and was already requesting. Otherwise the
     * settings check runs and starts them on success.
     */
    protected void onResume() {
        Log.i(TAG, "onResume");
        // Within {@code onPause()}, we pause location updates, but leave the connection to GoogleApiClient intact.  Here, we resume receiving location updates if the user has requested them.

        //초기화 설정
        retryLocationCheck = RETRY_LOCATION_CHECK_INIT;

        // mRequestingLocationUpdates is set only in the request result callbacks, so it lags the
        // actual request.
        if (mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            Log.i(TAG, "onResume isConnected.");
            startLocationUpdates();
        } else {
            checkLocationSettings();
        }
    }

    /**
     * When the client is disconnected this is skipped, and onDetectLocationEnd is not called.
     */
    public void onPause() {
        Log.i(TAG, "onPause");
        // Stop location updates to save battery, but don't disconnect the GoogleApiClient object.
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    public void onStart() {
        Log.i(TAG, "onStart");

        mGoogleApiClient.connect();
    }

    public void onStop() {
        Log.i(TAG, "onStop");
        mGoogleApiClient.disconnect();
    }

    /**
     * Handles the Start Updates button and requests start of location updates.
     */
    public void startUpdatesButtonHandler() {
        // Without prior consent a dialog is shown. Checking it re-enters this method, and
        // unchecking feeds in the fallback location instead.
        boolean useAlertFlag = mPrefGPS.isAgreeUsingLocationService();

        if (!useAlertFlag) {

            mPrefGPS.showUsingGPSServiceDialog(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        startUpdatesButtonHandler();
                    } else {
                        // fallback location (New York)
                        Location dumyLocation = new Location("fenlalix");
                        dumyLocation.setLatitude(40.745879);
                        dumyLocation.setLongitude(-73.991505);
                        dumyLocation.setAccuracy(0);

                        // The fallback passes through the same filter as real fixes. With accuracy
                        // 0 and a non-zero latitude, it fails only if the stored latitude is
                        // identical.
                        onLocationChanged(dumyLocation);

                        // The error is reported after the fallback, so listeners may already have
                        // received that location.
                        callback.onDetectLocationError("Auth Error.\nUse Location Service.");
                    }
                }
            });
        } else {
            onResume();
        }
    }

    /**
     * Requests location updates from the FusedLocationApi.
     */
    @SuppressWarnings("MissingPermission")
    protected void startLocationUpdates() {
        Log.i(TAG, "startLocationUpdates");
        callback.onDetectLocationStart();
        PendingResult<Status> result = LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        result.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                mRequestingLocationUpdates = true;
            }
        });
    }

    /**
     * Removes location updates from the FusedLocationApi.
     */
    protected void stopLocationUpdates() {
        callback.onDetectLocationEnd();
        PendingResult<Status> result = LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        result.setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                mRequestingLocationUpdates = false;
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {
        // These fields are updated even for a null fix or one that is later rejected.
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());

        if (location != null) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();

            Log.e(TAG, "GPSHelpper position: " + lat + ", " + lon + " accuracy: " + location.getAccuracy());
            double oldLat = mPrefGPS.getLatitude();
            mPrefGPS.getLongitude();
            Log.v(TAG, "GPSHelpper old latitude - " + oldLat);

            // Once the retry budget is spent, every fix is accepted regardless of latitude or
            // accuracy.
            if (retryLocationCheck > RETRY_LOCATION_CHECK_MAX) {
                setLocationChanged(location);

            } else {
                // A latitude of exactly 0 is rejected. An exact repeat of the stored latitude is
                // also rejected, and accuracy must be under 100 m.
                if(lat != 0 && oldLat != lat && location.getAccuracy() < 100){
                    setLocationChanged(location);

                }else {

                    // The counter is reset only in onResume, so rejections accumulate until then.
                    retryLocationCheck++;

                    Log.v(TAG, "retry count - " + retryLocationCheck);
                }
            }

        }
    }

    /**
     * In one-shot mode, updates are stopped first. The fix is then persisted, passed to the
     * callback and posted as GPSChangeEvent, in that order.
     */
    private void setLocationChanged(Location location){

        //첫번째 디텍트이면서 한번만 디텍트 하도록 옵션이면
        if (!isDetectLoop) {
            onPause();
        }

        mPrefGPS.setLocation(location);

        callback.onChangeLocation(location);

        //EventBus
        EventBus.getDefault().post(new GPSChangeEvent(location));
    }

}
