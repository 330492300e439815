/*
 * Holds one entry of a geocoding result's address components: a long name, a short name and the
 * list of type tags attached to it. The constructor fills all three from a JSON object. Callers
 * then test a tag with isEqureType or read the first tag with getTypes. GoogleGeocode builds one
 * of these for each element of its address_components array and searches them by type.
 */
package com.fenlalix.library.location.data;

import com.fenlalix.library.common.component.utils.debug.BaseLogger;
import com.fenlalix.library.utils.ParserUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GGAddressComponent {
    public final static String TYPE_LOCALITY = "locality";
    public final static String TYPE_POSTAL_CODE = "postal_code";
    public final static String TYPE_SUBLOCALITY_LEVEL2 = "sublocality_level_2";
    public final static String TYPE_SUBLOCALITY_LEVEL1 = "sublocality_level_1";
    public final static String TYPE_NEIGHBORHOOD = "neighborhood";
    public final static String TYPE_ROUTE = "route";
    public final static String TYPE_STREET_NUMBER = "street_number";
    public final static String TYPE_COUNTRY = "country";
    public final static String TYPE_POLITICAL = "political";
    public final static String TYPE_SUBLOCALITY = "sublocality";
    public final static String TYPE_AREA_LEVEL1 = "administrative_area_level_1";
    public final static String TYPE_AREA_LEVEL2 = "administrative_area_level_2";

    /**
     * These short-named constants repeat the values of the TYPE_ constants above, so LOCALITY and
     * TYPE_LOCALITY, or AREA and TYPE_AREA_LEVEL1, match the same tag.
     */
    public final static String LOCALITY = "locality";
    public final static String POSTAL_CODE = "postal_code";
    public final static String SUBLOCALITY = "sublocality";
    public final static String AREA = "administrative_area_level_1";
    public final static String COUNTRY = "country";
    private static final String STR_LONG_NAME = "long_name";
    private static final String STR_SHORT_NAME = "short_name";
    private static final String ARR_TYPES = "types";

    private String mLongName = null;
    private String mShortName = null;
    private ArrayList<String> types = new ArrayList<>();


    public GGAddressComponent(JSONObject obj){
        // Only JSONException is caught and logged; fields read before the failing key keep their
        // values, and tags already added stay in the list.
        try{
            mLongName = ParserUtils.parserJSONtoString(obj, STR_LONG_NAME);
            mShortName = ParserUtils.parserJSONtoString(obj, STR_SHORT_NAME);
            JSONArray arrayObj = ParserUtils.parserJSONArray(obj, ARR_TYPES);
            for(int i=0; i< arrayObj.length(); i++){
                types.add(arrayObj.getString(i));
            }
        }catch (JSONException e){
            BaseLogger.e("google_address_component", "create error - "+e.getLocalizedMessage());
        }
    }
    public String getLongName(){
        return mLongName;
    }
    public String getShortName(){
        return mShortName;
    }
    /**
     * Returns the internal list itself rather than a copy, so changes made by the caller show up
     * in later getTypes and isEqureType calls.
     */
    public ArrayList<String> getTypesAll(){
        return types;
    }
    /**
     * Needs at least one tag: with an empty list, get(0) throws IndexOutOfBoundsException.
     */
    public String getTypes(){
        return types.get(0);
    }
    /**
     * Matches each tag exactly, case included; for tags ["locality", "political"], "political"
     * returns true and "Political" returns false.
     */
    public boolean isEqureType(String compareTypes){
        for(int i=0; i<types.size(); i++){
            if(types.get(i).equals(compareTypes)){
                return true;
            }
        }
        return false;
    }
}
