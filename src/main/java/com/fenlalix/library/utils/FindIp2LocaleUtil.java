/*
 * Asks a remote service for the device's country and reports a matching Locale through a callback.
 * checkCountry stores the listener in a field and queues a Volley GET on the shared request queue.
 * The success path hands the body to parserCheckCountry, which reads the GEOIP object and maps its
 * CountryCode. Only Korea, China and the US produce onResult, and every other outcome goes to
 * onError. Because the listener is a single field, a second call made before the first answer
 * arrives sends both answers to the newer listener.
 */
package com.fenlalix.library.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Locale;

import org.json.JSONObject;

public class FindIp2LocaleUtil {

    /**
     * Exactly one of these is called per request: onResult with a supported Locale, or onError
     * with a reason text.
     */
    public interface OnConnectListenr {
        public void onResult(Locale l);
        public void onError(String message);
    }

    private final String URL_CHECK_COUNTRY = "http://api.example/v1/app/Push/snsCheck";

    private OnConnectListenr onConnectListenr;

    public void checkCountry(Context context, OnConnectListenr listenr) {
        this.onConnectListenr = listenr;
        StringRequest sr = new StringRequest(com.fenlalix.library.manager.RequestManager.rewriteUrl(URL_CHECK_COUNTRY+"?key=YOUR_API_KEY"), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                parserCheckCountry(s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any Volley failure, including timeouts and HTTP errors, is reported as the fixed
                // text "network".
                onConnectListenr.onError("network");
            }
        });

        // Sent on the app's shared request queue.
        com.fenlalix.library.manager.RequestManager.getRequestQueue().add(sr);
    }

    private void parserCheckCountry(String strResult) {
        try {

            Log.v("FindIp2LocaleUtil", "checkCount Result - "+strResult);

            // A body that is not a JSON object, or that lacks a GEOIP object, throws here or on
            // the next lines and ends in onError with the exception message.
            JSONObject obj = new JSONObject(strResult);

            String result = ParserUtils.parserJSONtoString(obj, "RESULT");
            JSONObject geoObj = obj.getJSONObject("GEOIP");

            // A missing CountryCode becomes "" through ParserUtils, so it falls through to the
            // "not matching Locale." error rather than to the catch.
            String CountryCode = ParserUtils.parserJSONtoString(geoObj, "CountryCode");
            String CountryName = ParserUtils.parserJSONtoString(geoObj, "CountryName");
            String Region = ParserUtils.parserJSONtoString(geoObj, "Region");
            String City = ParserUtils.parserJSONtoString(geoObj,  "City");
            String PostalCode = ParserUtils.parserJSONtoString(geoObj, "PostalCode");
            double Latitude = ParserUtils.parserJSONtoDouble(geoObj, "Latitude");
            double Longitude = ParserUtils.parserJSONtoDouble(geoObj, "Longitude");
            int DmaCode = ParserUtils.parserJSONtoInteger(geoObj, "DmaCode");
            int AreaCode = ParserUtils.parserJSONtoInteger(geoObj, "AreaCode");
            String RegionName = ParserUtils.parserJSONtoString(geoObj, "RegionName");
            int MetroCode = ParserUtils.parserJSONtoInteger(geoObj, "MetroCode");

            // Compared with the two-letter region codes of the constants: "KR" gives Locale.KOREA,
            // "CN" gives Locale.CHINA and "US" gives Locale.US, while "JP" for instance goes to
            // onError. The comparison is case-sensitive, so "kr" does not match.
            if(CountryCode.equals(Locale.KOREA.getCountry())) {
                onConnectListenr.onResult(Locale.KOREA);
            } else if(CountryCode.equals(Locale.CHINA.getCountry())) {
                onConnectListenr.onResult(Locale.CHINA);
            } else if(CountryCode.equals(Locale.US.getCountry())) {
                onConnectListenr.onResult(Locale.US);
            } else {
                onConnectListenr.onError("not matching Locale.");
            }

        } catch(Exception e) {

            onConnectListenr.onError(e.getMessage());
        }
    }
}
