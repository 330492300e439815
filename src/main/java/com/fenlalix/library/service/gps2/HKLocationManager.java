/*
 * Wraps a GoogleGPS for an activity. Each accepted fix is passed to
 * FindLocationHelpper.detectLocation, and a LocationChangeEvent is posted on EventBus once that
 * lookup completes. Stored area data is read back from CAreaLocationPreference, and the getters
 * return it either as strings or as parsed doubles. The GoogleGPS connects as soon as the
 * constructor builds it, but updates start only through onClickDetectGPS. onClickSelectLocation
 * pauses updates before opening the manual area screen.
 */
package com.fenlalix.library.service.gps2;

import android.app.Activity;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import com.fenlalix.library.R;
import com.fenlalix.library.common.network.manager.OnConnectNetwork;
import com.fenlalix.library.eventBus.LocationChangeEvent;
import com.fenlalix.library.location.setLocation.FindLocationHelpper;
import com.fenlalix.library.location.setLocation.ui.AppleyAreaLocationActivityV3;
import com.fenlalix.library.preference.CAreaLocationPreference;

import de.greenrobot.event.EventBus;

public class HKLocationManager {

    private static final String TAG = HKLocationManager.class.getSimpleName();

    private CAreaLocationPreference currentLocationPref;
    private GoogleGPS googleGPS;

    public Activity activity;

    public HKLocationManager(Activity activity) {

        this.activity = activity;
        currentLocationPref = new CAreaLocationPreference(activity);


        // setDetectLoop is never called here, so the loop flag stays false. GoogleGPS therefore
        // pauses its own updates after the first accepted fix, and only another onClickDetectGPS
        // call detects again.
        googleGPS = new GoogleGPS(activity, new GoogleGPS.LocationCallBack() {
            @Override
            public void onChangeLocation(Location location) {
                FindLocationHelpper helpper = new FindLocationHelpper(activity, new OnConnectNetwork() {
                    @Override
                    public void onError(String msg) {
                        Log.e(TAG, "onError - " + msg);
                    }

                    @Override
                    public void onComplete(Object obj) {
                        Log.v(TAG, "onComplete - " + obj.toString());

                        // The event carries no payload, so it only signals that the lookup
                        // finished.
                        EventBus.getDefault().post(new LocationChangeEvent());
                    }
                });

                helpper.detectLocation(location.getLatitude(), location.getLongitude());

                Log.v(TAG, "gps - " + location.getLatitude() + ", " + location.getLongitude());
            }

            @Override
            public void onDetectLocationError(String error) {
                Log.e(TAG, "getLocationData error - " + error);
            }

            @Override
            public void onDetectLocationStart() {
                Toast.makeText(activity, activity.getString(R.string.text_detect_gps), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDetectLocationEnd() {

            }
        });
    }


    public void onClickDetectGPS(){
        googleGPS.startUpdatesButtonHandler();
    }

    public void onClickSelectLocation(){
        // Updates stop only if the client is connected, and the connection itself stays open.
        googleGPS.onPause();
        AppleyAreaLocationActivityV3.launcher(activity, AppleyAreaLocationActivityV3.COMPLETE_MODE_SAVE_PREFERENCE);

    }

    public String getLocationFullNameEn() {
        return currentLocationPref.getLocationFullNameEng();
    }
    public boolean isRealGPS(){
        return currentLocationPref.isRealGPS();
    }
    public String getLatitude(){return currentLocationPref.getLatitude();}
    public String getLongitude(){return currentLocationPref.getLongitude();}

    /**
     * Double.valueOf parses the stored string, so "22.3" gives 22.3. A null value or a non-numeric
     * string throws an exception.
     */
    public double getLatitudeDouble(){return Double.valueOf(currentLocationPref.getLatitude());}
    public double getLongitudeDouble(){return Double.valueOf(currentLocationPref.getLongitude());}
    public CAreaLocationPreference getCurrentHKLocationInfo() {
        return currentLocationPref;
    }
}
