/*
 * Reads one region entry from a JSON object into private fields that only getters expose. The
 * constructor takes the flat values from the top level and the two coordinates from a nested
 * "location" object, all through ParserUtils. The object keeps the values as they were when it was
 * built.
 */
package com.fenlalix.library.model;

import com.fenlalix.library.utils.ParserUtils;

import org.json.JSONObject;

public class HKMajorRegion {

    /**
     * Keys of the top-level JSON fields; the I_ and S_ prefixes mark whether a key is read as an
     * int or a String.
     */
    private final String I_ORDER_NUM = "order_num";
    private final String S_VIEW_NAME = "view_name";
    private final String S_AREA_NAME_ENG = "AREA_NAME_ENG";
    private final String I_AREA_DEPTH = "AREA_DEPTH";
    private final String S_AREA_IDX = "AREA_IDX";

    /**
     * Key of the nested object that holds the longitude and latitude keys below; the D_ prefix
     * marks them as read as doubles.
     */
    private final String JOBJ_LOCATION = "location";
    private final String D_LON = "longitude";
    private final String D_LAT = "latitude";

    private int orderNum;
    private String viewName;
    private String areaNameEng;
    private int areaDepth;
    private String areaIdx;
    private double longitude;
    private double latitude;

    public HKMajorRegion(JSONObject obj) {

        orderNum = ParserUtils.parserJSONtoInteger(obj, I_ORDER_NUM);
        viewName = ParserUtils.parserJSONtoString(obj, S_VIEW_NAME);
        areaNameEng = ParserUtils.parserJSONtoString(obj, S_AREA_NAME_ENG);
        areaDepth = ParserUtils.parserJSONtoInteger(obj, I_AREA_DEPTH);
        areaIdx = ParserUtils.parserJSONtoString(obj, S_AREA_IDX);

        // The coordinates are read from this nested object, not from obj itself, so a flat JSON
        // with top-level longitude and latitude would not fill them.
        JSONObject lObj = ParserUtils.parserJSONObject(obj, JOBJ_LOCATION);
        longitude = ParserUtils.parserJSONtoDouble(lObj, D_LON);
        latitude = ParserUtils.parserJSONtoDouble(lObj, D_LAT);
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getViewName() {
        return viewName;
    }

    public String getAreaNameEng() {
        return areaNameEng;
    }

    public int getAreaDepth() {
        return areaDepth;
    }

    public String getAreaIdx() {
        return areaIdx;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
