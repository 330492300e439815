/*
 * Stores the user's selected area and GPS position in the private "cSetLocation" SharedPreferences
 * file. setLocationList_v2 chooses an area: it wipes the per-level index and name slots and resets
 * the coordinates to zero. cunfirmLocationExtend then stores the full names and currency data and
 * splits the full names on ">" into the per-level name slots, while setCurLocationIdx fills the
 * index slots. setGPS_data writes the coordinates and the real-GPS flag on its own, and every
 * write is committed synchronously.
 */
package com.fenlalix.library.preference;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class CAreaLocationPreference {

    private static final String TAG = CAreaLocationPreference.class.getSimpleName();
    public static final String COMMON_PREF = "cSetLocation";

    /** Default GPS */
    public static final double DEFAULT_LATITUDE = 0;
    public static final double DEFAULT_LOGNGITUDE = 0;

    public static final double GPS_FENLALIX_LATITUDE = 40.745851;
    public static final double GPS_FENLALIX_LOGNGITUDE = -73.991590;

    /** GPS */
    private static final String LOC_LATITUDE = "\u314e";
    private static final String LOC_LONGITUDE = "loc_tempset_longitude";
    private static final String LOC_NAME_ENG = "loc_Name_eng";
    private static final String LOC_NAME = "loc_Name";
    /**
     * Per-level slots use the base key plus "_" plus the level, e.g. "loc_Idx_0" or "loc_Name_2".
     */
    private static final String LOC_IDX = "loc_Idx";
    private static final String LOC_DEPTH = "loc_Depth";
    private static final String LOC_FULL_NAME = "loc_full_Name";
    private static final String LOC_FULL_NAME_ENG = "loc_full_Name_eng";
    private static final String LOC_MONETARY_UNIT = "loc_monetary_unit";
    private static final String LOC_MONETARY_SYMBOL = "loc_monetary_symbol";
    private static final String LOC_MODE_isMAP = "loc_mode_ismap";
    private static final String LOC_REAL_GPS_MODE = "loc_real_gps";

    private Context mContext;
    private SharedPreferences common;

    public CAreaLocationPreference(Context c) {
        mContext = c;
        common = mContext.getSharedPreferences(COMMON_PREF, Context.MODE_PRIVATE);
    }

    /** setData Location & GPS */
    public void setLocationList_v2(int depth, String idx, String name_kr, String name_eng) {
        // Clears the per-level slots first, so levels left from a deeper area chosen earlier do
        // not linger.
        initLocationData();
        SharedPreferences.Editor editor = common.edit();
        // Choosing an area this way turns the map-mode flag off; getLocationMode_RealGps reads
        // this same flag.
        editor.putBoolean(LOC_MODE_isMAP, false);
        editor.putInt(LOC_DEPTH, depth);
        editor.putString(LOC_IDX, idx);
        editor.putString(LOC_NAME, name_kr);
        editor.putString(LOC_NAME_ENG, name_eng);
        // Coordinates are reset to the zero defaults, stored as strings such as "0.0".
        editor.putString(LOC_LATITUDE, String.valueOf(DEFAULT_LATITUDE));
        editor.putString(LOC_LONGITUDE, String.valueOf(DEFAULT_LOGNGITUDE));
        editor.commit();
    }

    private void initLocationData() {
        SharedPreferences.Editor editor = common.edit();
        // Only levels 0 to 7 are cleared; slots at index 8 or higher keep whatever the setters
        // below wrote there.
        for (int i = 0; i < 8; i++) {
            editor.putString(LOC_IDX + "_" + i, "");
            editor.putString(LOC_NAME + "_" + i, "");
            editor.putString(LOC_NAME_ENG + "_" + i, "");
        }
        editor.commit();
    }

    /**
     * Full names are expected as levels joined by ">", so "A>B>C" fills name slots 0, 1 and 2. A
     * null name throws at split, after the four values are already committed.
     */
    public void cunfirmLocationExtend(String fName_kr, String fName_eng, String mUnit, String mSymbol) {
        SharedPreferences.Editor editor = common.edit();
        editor.putString(LOC_FULL_NAME, fName_kr);
        editor.putString(LOC_FULL_NAME_ENG, fName_eng);
        editor.putString(LOC_MONETARY_UNIT, mUnit);
        editor.putString(LOC_MONETARY_SYMBOL, mSymbol);
        editor.commit();

        // Slots past the split length are not cleared here, so they keep earlier values unless
        // setLocationList_v2 ran first.
        String[] name_kor = fName_kr.split(">");
        String[] name_eng = fName_eng.split(">");
        setCurLocationName(name_kor);
        setCurLocationName_eng(name_eng);
    }

    /**
     * Writes nArray[i] to slot i; an empty array changes nothing.
     */
    public void setCurLocationIdx(String nArray[]) {
        SharedPreferences.Editor editor = common.edit();
        for (int i = 0; i < nArray.length; i++) {
            editor.putString(LOC_IDX + "_" + i, nArray[i]);
        }
        editor.commit();
    }

    private void setCurLocationName(String nArray[]) {
        SharedPreferences.Editor editor = common.edit();
        for (int i = 0; i < nArray.length; i++) {
            editor.putString(LOC_NAME + "_" + i, nArray[i]);
        }
        editor.commit();
    }

    private void setCurLocationName_eng(String nArray[]) {
        SharedPreferences.Editor editor = common.edit();
        for (int i = 0; i < nArray.length; i++) {
            editor.putString(LOC_NAME_ENG + "_" + i, nArray[i]);
        }
        editor.commit();
    }

    /** getData Location & GPS */
    public String getCurLocationIdx(int position) {
        // Reads the slot that setCurLocationIdx wrote for this position; an unset or cleared slot
        // gives "".
        return common.getString(LOC_IDX + "_" + position, "");
    }

    public boolean getLocationMode_RealGps() {
        // Reads the map-mode flag, true if it was never written; setLocationList_v2 sets it to
        // false.
        return common.getBoolean(LOC_MODE_isMAP, true);
    }

    public int getLocationDepth() {
        // Returns the stored depth minus one, so a stored 3 gives 2 and an unset depth gives -1.
        return common.getInt(LOC_DEPTH, 0) - 1;
    }

    public String getLocationIDX() {
        // Falls back to a fixed default index when no area has been stored.
        return common.getString(LOC_IDX, "4672");
    }

    public String getLocationName_kr() {
        return common.getString(LOC_NAME, "");
    }

    public String getLocationName_en() {
        return common.getString(LOC_NAME_ENG, "");
    }

    public String getLocationName(String lang) {
        // Gives the Korean name only when lang equals Locale.KOREA's language code "ko"; any other
        // language gets the English name, and a null lang throws.
        return lang.equals(Locale.KOREA.getLanguage()) ? getLocationName_kr() : getLocationName_en();
    }

    public String getMonetary_unit() {
        return common.getString(LOC_MONETARY_UNIT, "");
    }

    public String getMonetary_symbol() {
        return common.getString(LOC_MONETARY_SYMBOL, "");
    }

    public String getLocationFullName() {
        return common.getString(LOC_FULL_NAME, "");
    }

    public String getLocationFullNameEng() {
        return common.getString(LOC_FULL_NAME_ENG, "");
    }

    public boolean isRealGPS() {
        // A separate flag from the map-mode flag; it reads true until setGPS_data stores false.
        return common.getBoolean(LOC_REAL_GPS_MODE, true);
    }

    public String getLatitude() {
        // Coordinates are stored as strings, so callers must parse them; "0.0" when unset.
        return common.getString(LOC_LATITUDE, "0.0");
    }

    public String getLongitude() {
        return common.getString(LOC_LONGITUDE, "0.0");
    }

    /**
     * Stores the strings as given, with no check of their format.
     */
    public void setGPS_data(boolean isRealGPS, String latitude, String longitude) {
        SharedPreferences.Editor editor = common.edit();
        editor.putBoolean(LOC_REAL_GPS_MODE, isRealGPS);
        editor.putString(LOC_LATITUDE, latitude);
        editor.putString(LOC_LONGITUDE, longitude);
        editor.commit();
    }
}
