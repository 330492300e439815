/*
 * Keeps the user's consent to location use and the last known coordinates in a private
 * SharedPreferences file, and shows a consent dialog. Answering the dialog calls setUseGPSFlag,
 * which records the choice and marks the alert as answered, and then reports the choice to the
 * caller's listener. isAgreeUsingLocationService needs both flags to be true. All writes share one
 * Editor that the constructor creates.
 */
package com.fenlalix.library.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.location.Location;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.CompoundButton;

import com.fenlalix.library.R;

public class LocationGpsPreference {
    private static final String TAG = LocationGpsPreference.class.getSimpleName();

    public static final String SHARED_PREFERENCES = "com.fenlalix.service.gps.SHARED_PREFERENCES_LOCATION";
    public static final double DEFAULT_LATITUDE = 0;
    public static final double DEFAULT_LOGNGITUDE = 0;
    public static final double GPS_FENLALIX_LATITUDE = 40.745851;
    public static final double GPS_FENLALIX_LOGNGITUDE = -73.991590;

    private final String SHOW_GPS_USE_ALERT = "showGpsUseAlert";
    private final String USE_GPS_FLAG = "usingGPSFlag";

    private final String LATITUDE = "latitude";
    private final String LONGITUDE = "longitude";
    private final String FORMAT_DOUBLE = "%1$.6f";

    private Context context;
    SharedPreferences mPrefs;
    SharedPreferences.Editor mEditor;

    /**
     * Static, so it is shared by all instances; it stops a second dialog from opening while one is
     * on screen.
     */
    private static AlertDialog mPrefLocationAllowDialog = null;

    public LocationGpsPreference(Context aContext) {
        context = aContext;
        mPrefs = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
        // The same editor is reused for every write, and each setter commits before it returns.
        mEditor = mPrefs.edit();
    }

    public boolean getUseGPSFlag() {
        // Reads true when never set, whereas isAgreeUsingLocationService reads the same unset flag
        // as false.
        return mPrefs.getBoolean(USE_GPS_FLAG, true);
    }

    public void setUseGPSFlag(boolean aFlag) {
        mEditor.putBoolean(USE_GPS_FLAG, aFlag);
        // Any call, with true or false, marks the alert as answered.
        mEditor.putBoolean(SHOW_GPS_USE_ALERT, true);
        mEditor.commit();
    }

    public boolean isAgreeUsingLocationService() {
        // Agreed only when GPS use is on and the answer to the alert was recorded
        boolean useCurrentLocationFlag = mPrefs.getBoolean(USE_GPS_FLAG, false);

        // For example, the flag is true but the alert was never answered: the result is false.
        if (useCurrentLocationFlag) {
            return mPrefs.getBoolean(SHOW_GPS_USE_ALERT, false);
        } else {
            return false;
        }
    }

    public void setLocation(Location aLocation) {
        // A null location is ignored, so the last stored coordinates stay.
        if (null != aLocation) {
            mEditor.putString(LATITUDE, String.valueOf(aLocation.getLatitude()));
            mEditor.putString(LONGITUDE, String.valueOf(aLocation.getLongitude()));
            mEditor.commit();
        }
    }

    public double getLatitude() {
        double value = DEFAULT_LATITUDE;
        try {
            // An unset key parses "0" to 0; a string that fails to parse leaves the default, and
            // the exception is discarded. Zero is mapped to DEFAULT_LATITUDE, so changing that
            // constant changes what unset or zero values return.
            value = Double.valueOf(mPrefs.getString(LATITUDE, "0"));
            if (value == 0) {
                value = DEFAULT_LATITUDE;
            }
        } catch (Exception e) {
        }
        return value;
    }

    public double getLongitude() {
        double value = DEFAULT_LOGNGITUDE;
        try {
            // Same parsing and zero mapping as getLatitude, with DEFAULT_LOGNGITUDE.
            value = Double.valueOf(mPrefs.getString(LONGITUDE, "0"));
            if (value == 0) {
                value = DEFAULT_LOGNGITUDE;
            }
        } catch (Exception e) {
        }
        return value;
    }

    public void showUsingGPSServiceDialog(final CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        try {
            // The app label resource fills the placeholder in the message string; if that lookup
            // throws, the catch below logs it and no dialog is shown.
            int stringId = context.getApplicationInfo().labelRes;
            String appName = context.getString(stringId);
            String tempMsg = context.getString(R.string.common_loc_access_message);
            String message = String.format(tempMsg, appName);
            // Shows nothing while a dialog is still on screen; a dismissed dialog is replaced by a
            // new one.
            if ((mPrefLocationAllowDialog == null) || !mPrefLocationAllowDialog.isShowing()) {
                AlertDialog.Builder tempDialog = new AlertDialog.Builder(context);
                tempDialog.setTitle(context.getString(R.string.common_loc_access_title));
                tempDialog.setMessage(message);
                // Not cancelable, so the user has to choose one of the two buttons.
                tempDialog.setCancelable(false);
                tempDialog.setPositiveButton(context.getString(R.string.c_text_agreement), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setUseGPSFlag(true);
                        // The listener gets a null button along with the chosen state.
                        checkedChangeListener.onCheckedChanged(null, true);
                    }
                });
                tempDialog.setNegativeButton(context.getString(R.string.c_text_disagreement), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setUseGPSFlag(false);
                        checkedChangeListener.onCheckedChanged(null, false);
                    }
                });
                mPrefLocationAllowDialog = tempDialog.create();
                mPrefLocationAllowDialog.show();
            }
        } catch (Exception e) {
            Log.e(TAG, "showUsingGPSServiceDialog error - " + e.getLocalizedMessage());
        }
    }
}
