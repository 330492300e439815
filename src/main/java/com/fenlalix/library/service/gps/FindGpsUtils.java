/*
 * Builds a Location from the coordinates stored in LocationGpsPreference rather than querying the
 * device. getCurrentLocation can first run CheckGpsEnable; when that check fails, it returns null
 * without reading the stored values. A stored coordinate of exactly 0 is reported to the user as a
 * detection problem.
 */
package com.fenlalix.library.service.gps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.widget.Toast;

import com.fenlalix.library.R;
import com.fenlalix.library.preference.LocationGpsPreference;

public class FindGpsUtils {
    private Context mContext;

    public FindGpsUtils(Context context) {
        this.mContext = context;
    }

    public boolean CheckGpsEnable() {
    	CheckGpsEnable chkGpsEnable = new CheckGpsEnable(mContext);
    	return chkGpsEnable.check();
    }
    
    public Location getCurrentLocation(boolean hasChkGpsEnable) {
    	return getCurrentLocation(hasChkGpsEnable, false);
    }
    
    public Location getCurrentLocation(boolean hasChkGpsEnable, boolean hasNotZERO) {
        Location gpsLocation = null;
        // When the provider check fails, CheckGpsEnable has already shown its settings dialog and
        // null is returned.
        if(hasChkGpsEnable) {
	        if(CheckGpsEnable())
	        	gpsLocation = getCurrentLocationPosition(hasNotZERO);
        } else {
         	gpsLocation = getCurrentLocationPosition(hasNotZERO);
        }
        return gpsLocation;
    }
    
    private Location getCurrentLocationPosition(boolean hasNotZERO) {
    	LocationGpsPreference prefGPS = new LocationGpsPreference(mContext);
    	double lat =  prefGPS.getLatitude();
    	double lon =  prefGPS.getLongitude();
    	
    	Location location = new Location("");
		location.setLatitude(lat);
		location.setLongitude(lon);

		// Either coordinate at exactly 0 counts as missing, e.g. lat 37.5 with lon 0. With
		// hasNotZERO the user sees an alert and gets null. Otherwise a toast is shown and the
		// Location holding the zero is still returned.
		if(lat == 0 || lon == 0) {
			if(hasNotZERO) {
				errorItem(mContext.getString(R.string.common_msg_detect_gps));
				location = null;
			} else {
				Toast.makeText(mContext, mContext.getString(R.string.common_msg_detect_gps2), Toast.LENGTH_LONG).show();
			}
		}
		
		return location;
    }

    private void errorItem(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(mContext.getString(R.string.c_text_notification));
        alertDialog.setMessage(message);
        alertDialog.setNegativeButton(mContext.getString(R.string.c_text_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
