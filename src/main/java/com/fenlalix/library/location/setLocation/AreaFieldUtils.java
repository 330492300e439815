/*
 * Tests whether a coordinate lies inside a fixed latitude/longitude box treated as Long Island.
 * Both bounds are inclusive, so 40.8, -73.0 is inside while 40.5, -73.0 fails the latitude check.
 */
package com.fenlalix.library.location.setLocation;

public class AreaFieldUtils {

    private static final Double LongIsland_Lat_Min = 40.617563;
    private static final Double LongIsland_Lat_Max = 40.969698;
    private static final Double LongIsland_Lon_Min = -73.727132;
    private static final Double LongIsland_Lon_Max = -72.151243;

    /**
     * Parses with Double.valueOf, so non-numeric text throws NumberFormatException.
     */
    public static boolean isLongIsland(String lat, String lon){
        return isLongIsland(Double.valueOf(lat), Double.valueOf(lon));
    }

    public static boolean isLongIsland(Double lat, Double lon){

        if(lat >= LongIsland_Lat_Min && lat <= LongIsland_Lat_Max){
            if(lon >= LongIsland_Lon_Min && lon <= LongIsland_Lon_Max){
                return true;
            }
        }

        return false;
    }
}
