/*
 * Parses the geometry part of a geocoding result into Android Location objects: the point itself,
 * a location type string and the two corners of the viewport. All work happens in the constructor,
 * and the results are left in public fields that callers read directly.
 */
package com.fenlalix.library.location.data;

import android.location.Location;

import com.fenlalix.library.common.component.utils.debug.BaseLogger;
import com.fenlalix.library.utils.ParserUtils;

import org.json.JSONObject;

public class GGGeometry{
    private final String STR_LOCATION = "location";
    private final String STR_LAT = "lat";
    private final String STR_LNG = "lng";

    private final String STR_LOCATION_TYPE = "location_type";
    private final String STR_VIEWPORT = "viewport";
    private final String STR_NORTHEAST = "northeast";
    private final String STR_SOUTHWEST = "southwest";

    /**
     * Each Location is created up front, so these fields are never null; a point whose coordinates
     * are not parsed keeps a latitude and longitude of 0.0.
     */
    public Location mLocation = new Location("");
    public String mLocationType;

    public Location mNorthEast = new Location("");
    public Location mSouthWest = new Location("");

    public GGGeometry(JSONObject obj){

        try {
            JSONObject locationObj = ParserUtils.parserJSONObject(obj, STR_LOCATION);
            double tLat = ParserUtils.parserJSONtoDouble(locationObj, STR_LAT);
            double tLng = ParserUtils.parserJSONtoDouble(locationObj, STR_LNG);
            mLocation.setLatitude(tLat);
            mLocation.setLongitude(tLng);


            mLocationType = ParserUtils.parserJSONtoString(obj, STR_LOCATION_TYPE);

            // The viewport object is read once and shared by the northeast and southwest lookups
            // below.
            JSONObject viewportObj = ParserUtils.parserJSONObject(obj, STR_VIEWPORT);

            JSONObject NortheastObj = ParserUtils.parserJSONObject(viewportObj, STR_NORTHEAST);
            double vnLat = ParserUtils.parserJSONtoDouble(NortheastObj, STR_LAT);
            double vnLng = ParserUtils.parserJSONtoDouble(NortheastObj, STR_LNG);
            mNorthEast.setLatitude(vnLat);
            mNorthEast.setLongitude(vnLng);

            JSONObject SouthwestObj = ParserUtils.parserJSONObject(viewportObj, STR_SOUTHWEST);
            double vsLat = ParserUtils.parserJSONtoDouble(SouthwestObj, STR_LAT);
            double vsLng = ParserUtils.parserJSONtoDouble(SouthwestObj, STR_LNG);
            mSouthWest.setLatitude(vsLat);
            mSouthWest.setLongitude(vsLng);
        }catch (Exception e){
            BaseLogger.e("GGGeometry", "error - "+e.getLocalizedMessage());
        }


    }


}
