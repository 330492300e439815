/*
 * Starts location detection for an activity through GoogleGPS. This class receives the results as
 * its LocationCallBack, and subclasses supply the four callback methods.
 */
package com.fenlalix.library.service.gps2;

import android.app.Activity;

public abstract class GPSManager implements GoogleGPS.LocationCallBack {

    private static final String TAG = GPSManager.class.getSimpleName();

    private Activity activity;

    public void detectGPS(Activity activity){
        this.activity = activity;
        GoogleGPS googleGPS = new GoogleGPS(activity, this);
        // This is set before detection starts, so it applies to the first accepted fix. With
        // false, updates pause after that fix.
        googleGPS.setDetectLoop(setDetectGPSLoop());
        googleGPS.startUpdatesButtonHandler();
    }

    protected Activity getActivity(){
        return activity;
    }

    //default : false
    protected boolean setDetectGPSLoop(){
        return false;
    }

}
