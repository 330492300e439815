/*
 * Models one entry of an area hierarchy that carries Korean and English names, a depth level, an
 * order key, counts, currency fields and a latitude and longitude, all kept as strings. Entries
 * come from a JSON object with upper-case keys, from the short constructors, or by copying another
 * entry with clone. Readers pick the Korean or English name through the _Dynamic getters.
 * getChild_depth_flag tells whether a deeper level exists below the entry.
 */
package com.fenlalix.library.location.data;

import android.util.Log;

import com.fenlalix.library.utils.ParserUtils;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

public class HKAreaCode  implements Serializable{
    private final static String TAG = "areaCode";

    private String area_depth;
    private String area_full_name;
    private String area_full_name_eng;
    private String area_group_name;
    private String area_group_name_eng;

    private String area_idx;
    private String area_name;
    private String area_name_eng;
    private String area_orderby;
    private String child_depth_flag;

    private String market_count;
    private String market_preview_count;
    private String monetary_symbol;
    private String monetary_unit;
    private String property_count;
    private String property_preview_count;
    private String reg_date;
    private String use_flag;

    /**
     * Coordinates default to the string "0" and are replaced only by the six-argument and JSON
     * constructors.
     */
    private String mLatitude = "0";
    private String mLongitude = "0";

    public HKAreaCode(){

    }
    /**
     * Builds a top-level entry: depth is fixed to "1" and all fields other than the two names keep
     * their defaults.
     */
    public HKAreaCode(String dispKor, String dispEng){
        area_depth = "1";
        area_name = dispKor;
        area_name_eng = dispEng;
    }

    public HKAreaCode(String idx, String dispKor, String dispEng, String latitude, String longitude, String areaDepth){
        area_idx = idx;
        area_depth = areaDepth;
        area_name = dispKor;
        area_name_eng = dispEng;
        mLatitude = latitude;
        mLongitude = longitude;
    }

    /**
     * Each key is read in turn inside one try block; if a read throws, the fields after it keep
     * their defaults and the error is only logged.
     */
    public HKAreaCode(JSONObject obj){
        try{
            area_depth = ParserUtils.parserJSONtoString(obj,"AREA_DEPTH");
            area_full_name = ParserUtils.parserJSONtoString(obj,"AREA_FULL_NAME");
            area_full_name_eng = ParserUtils.parserJSONtoString(obj,"AREA_FULL_NAME_ENG");
            area_group_name = ParserUtils.parserJSONtoString(obj,"AREA_GROUP_NAME");
            area_group_name_eng = ParserUtils.parserJSONtoString(obj,"AREA_GROUP_NAME_ENG");
            area_idx = ParserUtils.parserJSONtoString(obj,"AREA_IDX");
            area_name = ParserUtils.parserJSONtoString(obj,"AREA_NAME");
            area_name_eng = ParserUtils.parserJSONtoString(obj,"AREA_NAME_ENG");

            area_orderby = ParserUtils.parserJSONtoString(obj,"AREA_ORDERBY");
            child_depth_flag = ParserUtils.parserJSONtoString(obj,"CHILD_DEPTH_FLAG");
            market_count = ParserUtils.parserJSONtoString(obj,"MARKET_COUNT");
            market_preview_count = ParserUtils.parserJSONtoString(obj,"MARKET_PREVIEW_COUNT");

            monetary_symbol = ParserUtils.parserJSONtoString(obj,"MONETARY_SYMBOL");
            monetary_unit = ParserUtils.parserJSONtoString(obj,"MONETARY_UNIT");
            property_count = ParserUtils.parserJSONtoString(obj,"PROPERTY_COUNT");
            property_preview_count = ParserUtils.parserJSONtoString(obj,"PROPERTY_PREVIEW_COUNT");

            reg_date = ParserUtils.parserJSONtoString(obj,"REG_DATE");
            use_flag = ParserUtils.parserJSONtoString(obj,"USE_FLAG");


            mLatitude = ParserUtils.parserJSONtoString(obj,"AREA_LATITUDE");
            mLongitude = ParserUtils.parserJSONtoString(obj,"AREA_LONGITUDE");

        }catch (Exception e){
            Log.e(TAG, "areaCode create error - "+e.getLocalizedMessage());
        }
    }

    /**
     * Parses the stored string on each call, so "2" gives 2; a null or non-numeric depth throws
     * NumberFormatException.
     */
    public int getArea_depth(){ return Integer.parseInt(area_depth); }
    public String getArea_idx(){ return area_idx; }
    /**
     * Returns the Korean field only when language equals Locale.KOREA's language code "ko"; any
     * other code, such as "en" or "zh", gets the English field. The two getters below follow the
     * same rule.
     */
    public String getArea_name_Dynamic(String language){
         return language.equals(Locale.KOREA.getLanguage())?area_name:area_name_eng;
    }
    public String getArea_full_name_Dynamic(String language){ return language.equals(Locale.KOREA.getLanguage())?area_full_name:area_full_name_eng; }
    public String getArea_group_name_Dynamic(String language){ return language.equals(Locale.KOREA.getLanguage())?area_group_name:area_group_name_eng; }

    /**
     * These getters return the stored field for one language regardless of locale; clone reads
     * them to copy the names.
     */
    public String getArea_name_ko_Original(){ return area_name; }
    public String getArea_name_en_Original(){ return area_name_eng; };
    public String getArea_full_name_ko_Original(){ return area_full_name; }
    public String getArea_full_name_en_Original(){ return area_full_name_eng; };
    public String getArea_group_name_ko_Original(){ return area_group_name; }
    public String getArea_group_name_en_Original(){ return area_group_name_eng; };



    public String getMonetary_symbol(){ return monetary_symbol; }
    public String getMonetary_unit(){ return monetary_unit; }

    public String getAreaOrderBy(){ return area_orderby; }


    /**
     * Any value other than exactly "N" counts as having children, so "Y", "n" and the empty string
     * all return true.
     */
    public boolean getChild_depth_flag(){
        Log.v(TAG, "child_depth_flag - "+child_depth_flag);
        return !child_depth_flag.equals("N");
    }
    /**
     * Returns the raw flag string so clone can copy it without the true/false conversion.
     */
    public String getChild_depth_flag_copy(){ return child_depth_flag; }


    public void setArea_name_ko(String name){this.area_name = name;}
    public void setArea_name_en(String name){this.area_name_eng = name;}

    public void setArea_child_depth_flag(String flag){ this.child_depth_flag = flag; }

    /**
     * Set only by setAllItem and never cleared.
     */
    private boolean isAll_item = false;
    /**
     * Marks this entry as the catch-all choice and forces the flag to "N", so getChild_depth_flag
     * returns false for it.
     */
    public void setAllItem() {
        isAll_item = true;
        this.child_depth_flag = "N";
    }
    public boolean chkAllItem() {return isAll_item; }

    /**
     * Copies the names, index, order key, flag and currency fields from item into this object, and
     * sets the counts, registration date and use flag to empty strings. Depth is converted through
     * getArea_depth and back, so "02" becomes "2". If item has no parseable depth, this throws
     * before anything is copied.
     */
    public void clone(HKAreaCode item){
        area_depth = String.valueOf(item.getArea_depth());
        area_full_name = item.getArea_full_name_ko_Original();
        area_full_name_eng = item.getArea_full_name_en_Original();
        area_group_name = item.getArea_group_name_ko_Original();
        area_group_name_eng = item.getArea_group_name_en_Original();
        area_idx = item.getArea_idx();
        area_name = item.getArea_name_ko_Original();
        area_name_eng = item.getArea_name_en_Original();
        area_orderby = item.getAreaOrderBy();

        child_depth_flag = item.getChild_depth_flag_copy();
        market_count = "";
        market_preview_count = "";

        monetary_symbol = item.getMonetary_symbol();
        monetary_unit = item.getMonetary_unit();
        property_count = "";
        property_preview_count = "";

        reg_date = "";
        use_flag = "";

    }

    public String getLatitude(){
        return mLatitude;
    }
    public String getLongitude(){
        return mLongitude;
    }
}
