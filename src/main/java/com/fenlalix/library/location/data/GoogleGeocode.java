/*
 * Turns one geocoding result object into a formatted address, a GGGeometry and a list of
 * GGAddressComponent entries, then offers lookups over the components by name or by type tag. The
 * constructor parses the components first, then the formatted address, then the geometry, all
 * inside one try block. A failure in an earlier step therefore leaves the later fields null.
 */
package com.fenlalix.library.location.data;

import com.fenlalix.library.common.component.utils.debug.BaseLogger;
import com.fenlalix.library.utils.ParserUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleGeocode {
    private final String TAG = GoogleGeocode.class.getSimpleName();
    private final String P_ADDRESS_COMPONENTS = "address_components";
    private final String P_FORMATTED_ADDRESS = "formatted_address";
    private final String P_GEOMETRY = "geometry";

    private String mFormattedAddress;
    private GGGeometry mGeometry;
    /**
     * Filled only by the constructor; getAddressComponents hands out this same list, not a copy.
     */
    private ArrayList<GGAddressComponent> mAddressComponents = new ArrayList<>();

    public GoogleGeocode(JSONObject obj){

        try{
            JSONArray objArr = ParserUtils.parserJSONArray(obj, P_ADDRESS_COMPONENTS);
            for(int i=0; i< objArr.length(); i++){
                mAddressComponents.add(new GGAddressComponent(objArr.getJSONObject(i)));
            }

            mFormattedAddress =  ParserUtils.parserJSONtoString(obj, P_FORMATTED_ADDRESS);
            JSONObject geometryObj =  ParserUtils.parserJSONObject(obj, P_GEOMETRY);
            mGeometry = new GGGeometry(geometryObj);
        }catch (Exception e){
            BaseLogger.e(TAG, "error - "+e.getLocalizedMessage());
        }
    }
    public GGGeometry getGeometry(){
        return mGeometry;
    }
    public String getFormattedAddress(){
        return mFormattedAddress;
    }
    public ArrayList<GGAddressComponent> getAddressComponents(){
        return mAddressComponents;
    }

    /**
     * Returns true as soon as any component's long or short name equals the argument exactly, case
     * included, and false when none does.
     */
    public boolean hasDuplicateArea(String compareAreaName){
        for(int i=0; i<mAddressComponents.size(); i++){
            String longName = mAddressComponents.get(i).getLongName();
            String shortName = mAddressComponents.get(i).getShortName();
            if(longName.equals(compareAreaName) || shortName.equals(compareAreaName)){
                return true;
            }
        }
        return false;
    }

    /**
     * Scans the components in their JSON order and returns the long name of the first one tagged
     * typeName, such as GGAddressComponent.TYPE_LOCALITY. Returns null when no component carries
     * that tag.
     */
    public String getComponentItem_LongName(String typeName){
        GGAddressComponent tempComponent;
        for(int i=0; i<mAddressComponents.size(); i++){
            tempComponent = mAddressComponents.get(i);
            if(tempComponent.isEqureType(typeName)){
                return tempComponent.getLongName();
            }
        }
        return null;
    }
}
