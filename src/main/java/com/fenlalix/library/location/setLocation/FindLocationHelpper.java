/*
 * Resolves a coordinate to a server-side area record, then stores it or hands it off.
 * detectLocation reverse-geocodes through GeocoderUtils_v2, searchLocation picks an area name and
 * starting depth from the country, and getAreaData queries the getArea endpoint. An empty answer
 * makes setPoint() retry the same name one depth shallower down to depth 3, after which the user
 * is offered to request a new area. A match goes to selectAreaLocation, which either passes an
 * Intent to the OnConnectNetwork listener or saves the area and fetches its index chain before
 * reporting "ok". findArea, currentDepth, mLat, mLon and mGoogleGeocode carry state between these
 * asynchronous steps.
 */
package com.fenlalix.library.location.setLocation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.R;
import com.fenlalix.library.common.component.utils.UrlUtils;
import com.fenlalix.library.common.component.utils.debug.BaseLogger;
import com.fenlalix.library.common.network.manager.OnConnectNetwork;
import com.fenlalix.library.location.addRequest.AddRequestLocationActivity;
import com.fenlalix.library.location.data.GoogleGeocode;
import com.fenlalix.library.location.data.HKAreaCode;
import com.fenlalix.library.location.setLocation.ui.FindLocationProgressDialog;
import com.fenlalix.library.location.setLocation.ui.LocationAlertDialog;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.library.preference.CAreaLocationPreference;
import com.fenlalix.library.service.google.map.GeocoderUtils_v2;
import com.fenlalix.library.service.google.map.OnGpsListener;
import com.fenlalix.library.utils.ParserUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindLocationHelpper implements FenlaLixLocation {

    private final String TAG = getClass().getSimpleName();

    private Context mContext;
    /**
     * Depth used by the retry in setPoint(); each named lookup sets it.
     */
    private int currentDepth = 0;
    /**
     * Name that the no-argument setPoint() re-queries at each shallower depth.
     */
    private String findArea;

    /**
     * Filled from the first geocode result in detectLocation and read by searchLocation, so
     * searchLocation must not run before it is set.
     */
    private GoogleGeocode mGoogleGeocode;
    /**
     * Computed from the raw coordinates before the geocode request is sent, then read in its
     * callback.
     */
    private boolean isLongIsland = false;

    /**
     * Chooses which coordinates confirmList stores: the device's mLat/mLon when true, the matched
     * area's own when false. detectLocation forces it to true.
     */
    private boolean isRealGpsMode = false;
    private boolean hasShowLoadingDialog = true;
    private boolean hasShowConfirmDialog = true;
    /**
     * selectAreaLocation acts on "modeSavePreference", "modeSendIntent" and
     * "modeSendIntent_WithList"; with any other value it only dismisses the loading dialog.
     */
    private String mSaveMode = "modeSavePreference";


    private String mLat;
    private String mLon;

    private CAreaLocationPreference prefLocationArea;

    // Loading Dialog
    private FindLocationProgressDialog mLoadingDialog;
    private RequestQueue mRequestQueue;

    /**
     * Receives onComplete with an Intent or "ok", or onError with a message, depending on the mode
     * and the outcome.
     */
    private OnConnectNetwork mOnConnectNetwork;

    public FindLocationHelpper(Context context, OnConnectNetwork listener){
        mContext = context;
        prefLocationArea = new CAreaLocationPreference(mContext);
        mLoadingDialog = FindLocationProgressDialog.getInstance(mContext);
        mRequestQueue = RequestManager.getRequestQueue();
        mOnConnectNetwork = listener;
    }

    /*************************************Setting **********************************/

    public void setShowLoadingDialog(boolean visible) { hasShowLoadingDialog = visible; }
    public void setShowConfirmDialog(boolean visible) { hasShowConfirmDialog = visible; }

    public void setSaveMode(String mode) {mSaveMode = mode;}
    public void setIsRealGpsMode(boolean value) {isRealGpsMode = value;}

    /*************************************Select / Save Location **********************************/

    public void detectLocation(double lat, double lon) {

        // Marks the result as coming from a real position, so confirmList stores mLat/mLon rather
        // than the area's coordinates.
        isRealGpsMode = true;

        // An exact match on this one coordinate pair turns the confirm dialog off, and nothing in
        // this class turns it back on.
        if(lat == 40.745879 && lon == -73.991505){
            setShowConfirmDialog(false);
        }

        if (hasShowLoadingDialog) mLoadingDialog.show();

        // Checked on the raw doubles before rounding; the bounds are inclusive.
        isLongIsland = AreaFieldUtils.isLongIsland(lat, lon);
        // Six decimals, e.g. 40.7458791 becomes "40.745879", always with a dot, whatever the
        // device locale.
        mLat = String.format(Locale.US, "%.6f", lat);
        mLon = String.format(Locale.US, "%.6f", lon);

        GeocoderUtils_v2 geocoder = new GeocoderUtils_v2(mContext, mRequestQueue);
        geocoder.setOnDownloadGeoCode(new OnGpsListener() {
            @Override
            public void onFindGPS(JSONObject obj) {
                mLoadingDialog.dismiss();
                try {
                    // Only the first result is used. An empty or missing results array throws
                    // JSONException, which is logged, and the listener then hears nothing.
                    JSONObject objData = obj.getJSONArray("results").getJSONObject(0);
                    mGoogleGeocode = new GoogleGeocode(objData);
                    boolean isQueens = mGoogleGeocode.hasDuplicateArea(Queens);

                    // Inside the Long Island box and not flagged as Queens by hasDuplicateArea,
                    // the lookup skips the country logic and searches "Long Island" at depth 4.
                    // For example, 40.8, -73.0 goes this way unless Queens is flagged.
                    if (isLongIsland && !isQueens) {
                        setPoint(LongIsland, MIN_LOCATION_DEPTH_CA);
                    } else {
                        searchLocation();
                    }

                } catch (JSONException e) {
                    BaseLogger.e(TAG, "setLocationData error - " + e.getLocalizedMessage());
                }
            }

            // On a geocoder failure the spinner is dismissed, a toast is shown and the message is
            // forwarded unchanged.
            @Override
            public void onError(String msg) {
                mLoadingDialog.dismiss();
                Toast.makeText(mContext, "Google과의 통신 오류 - " + msg, Toast.LENGTH_SHORT).show();
                mOnConnectNetwork.onError(msg);
            }
        });
        geocoder.getGeoCode(mLat, mLon);
    }

    /**
     * Chooses the area name and starting depth from the geocode, with locality falling back to
     * administrative_area_level_1 and sublocality to sublocality_level_1. South Korea and unlisted
     * countries start at depth 3, Canada and other US places at 4, and a US place named "New York"
     * searches its sublocality at depth 5, e.g. "Manhattan" at 5.
     */
    private void searchLocation(){

        String tCountry = mGoogleGeocode.getComponentItem_LongName("country");
        String tLocation = mGoogleGeocode.getComponentItem_LongName("locality");
        if(tLocation == null) tLocation = mGoogleGeocode.getComponentItem_LongName("administrative_area_level_1");
        String tSubLocation = mGoogleGeocode.getComponentItem_LongName("sublocality");
        if(tSubLocation == null) tSubLocation = mGoogleGeocode.getComponentItem_LongName("sublocality_level_1");

        if (tCountry.equals(KR)) { // South Korea
            setPoint(tLocation, MIN_LOCATION_DEPTH_ETC);
        } else if (tCountry.equals(US)) { // US

            if (tLocation.equals(NewYork)) { // New York
                currentDepth = MIN_LOCATION_DEPTH_US;
                setPoint(tSubLocation, MIN_LOCATION_DEPTH_US);
            } else {// US
                currentDepth = MIN_LOCATION_DEPTH_CA;

                // 고리타분한 조건문(개선 요함)
                String tempAreaLevel1 = mGoogleGeocode.getComponentItem_LongName("administrative_area_level_1");
                // A New Jersey address searches the state name instead of the locality.
                if(tempAreaLevel1 != null && tempAreaLevel1.equals(NewJersey)){
                    // currentDepth equals MIN_LOCATION_DEPTH_CA here, so both branches query depth
                    // 4 and only the name differs.
                    setPoint(tempAreaLevel1, currentDepth);
                }else{
                    setPoint(tLocation, MIN_LOCATION_DEPTH_CA);
                }
            }

        } else if (tCountry.equals(CA)){ // Canada
            setPoint(tLocation, MIN_LOCATION_DEPTH_CA);
        } else {
            setPoint(tLocation, MIN_LOCATION_DEPTH_ETC);
        }
    }

    /**
     * Records the name and depth so that a later empty result can retry from here, then issues the
     * server query.
     */
    private void setPoint(String name, int deep) {
        BaseLogger.v(TAG, "DB Search - area name:" + name + ", depth:" + deep);
        findArea = name;
        currentDepth = deep;
        getAreaData(name, deep);
    }

    /**
     * Retry after an empty server list: same name, one depth shallower, stopping at depth 3. A New
     * York search therefore tries depths 5, 4 and 3, while a search started at 3 gets a single try
     * before the request dialog.
     */
    private void setPoint() {
        BaseLogger.v(TAG, "재탐색");
        if (currentDepth > MIN_LOCATION_DEPTH_ETC) {
            currentDepth--;
            setPoint(findArea, currentDepth);
        } else {
            showRequestAreaDialog();
        }
    }

    /* ================================================================================================= */

    public void getAreaData(final String name, final int deep) {

        // Public entry as well as a step in the chain: shows the spinner, asks the getArea
        // endpoint for the name at the given depth, and routes the first listed row to
        // selectAreaLocation or an empty list to the retry.
        if (hasShowLoadingDialog) mLoadingDialog.show();

        String tempName = name;
        // URLEncoder writes spaces as '+', so they are turned into %20: "Long Island" becomes
        // "Long%20Island", while a literal '+' is already %2B and is unaffected. If encoding
        // fails, the raw name is sent.
        try { tempName = URLEncoder.encode(tempName, "UTF-8").replace("+", "%20");} catch (Exception e) { }

        String url = mContext.getString(R.string.url_yp);
        Map<String, String> params = new HashMap<>();
        params.put("mode", "getArea");
        params.put("AREA_NAME", tempName);
        params.put("AREA_DEPTH", String.valueOf(deep));

        url = UrlUtils.addParamsToUrl(url, params);
        BaseLogger.v(TAG, "getArea - " + url);

        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Only the first row of "list" is used as the match.
                    JSONArray arrayData = ParserUtils.parserJSONArray(new JSONObject(response), "list");
                    if (arrayData.length() > 0) {
                        JSONObject detectObj = arrayData.getJSONObject(0);
                        HKAreaCode detectArea = new HKAreaCode(detectObj);
                        selectAreaLocation(detectArea);
                    } else {
                        // Nothing matched, so the search retries one level up or ends at the
                        // request dialog.
                        setPoint();
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the chain stops here without
                    // notifying the listener.
                    e.printStackTrace();
                    Log.e(TAG, "getAreaData error - " + e.getLocalizedMessage());
                    Log.e(TAG, "getAreaData error - " + name + ", " + deep );
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure ends the chain: the spinner goes off, a toast is shown and the
                // Volley error text goes to the listener.
                mLoadingDialog.dismiss();
                Toast.makeText(mContext, "error", Toast.LENGTH_LONG).show();
                mOnConnectNetwork.onError(String.valueOf(error));
            }
        });

        mRequestQueue.add(sr);
    }

    /**
     * Shown when every depth returned nothing, and the listener gets no callback. "Yes" opens
     * AddRequestLocationActivity, which needs mContext to be an Activity because of the cast.
     */
    private void showRequestAreaDialog() {

        mLoadingDialog.dismiss();
        final LocationAlertDialog dialog = LocationAlertDialog.getInstance(mContext);
        dialog.setTitle(mContext.getString(R.string.common_text_sorry));
        dialog.setMessage(mContext.getString(R.string.request_area_dialog));
        dialog.setButton1(mContext.getString(R.string.c_text_no), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setButton2(mContext.getString(R.string.c_text_yes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent requestIntent = new Intent(mContext, AddRequestLocationActivity.class);
                ((Activity) mContext).startActivity(requestIntent);
            }
        });
        dialog.show();
    }

    /**
     * Dispatches a matched area by mSaveMode. The Intent modes return lat, lon and the area as
     * extras through onComplete. Preference mode saves the area via confirmList, after a yes/no
     * dialog when hasShowConfirmDialog is set; "No" saves nothing.
     */
    public void selectAreaLocation(final HKAreaCode tempData) {

        mLoadingDialog.dismiss();

        // select from list
        if (mSaveMode.equals("modeSendIntent") || mSaveMode.equals("modeSendIntent_WithList")) {
            Intent intent = new Intent();
            intent.putExtra("lat", String.valueOf(mLat));
            intent.putExtra("lon", String.valueOf(mLon));
            intent.putExtra("area", tempData);
            mOnConnectNetwork.onComplete(intent);
        } else if (mSaveMode.equals("modeSavePreference")) {

            // show dialog
            if (hasShowConfirmDialog) {
                String msg = String.format(mContext.getString(R.string.common_msg_select_location), tempData.getArea_name_Dynamic("en"));
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(mContext.getString(R.string.common_text_select_location2));
                builder.setMessage(msg);
                builder.setNegativeButton(mContext.getString(R.string.c_text_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(mContext.getString(R.string.c_text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        confirmList(tempData);
                    }
                });

                // If the dialog cannot be created or shown, the failure is logged and the area is
                // not saved.
                try {
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } catch (Exception e) {
                    Log.e(TAG, "save Location dialog error - " + e.getLocalizedMessage());
                }
            } else {
                confirmList(tempData);
            }
        }
    }

    // confirm area
    private void confirmList(HKAreaCode detectArea) {
        // Writes the area's depth, index, names, full names and currency to the preference, then
        // the coordinates. The index chain request comes last, and its success is what reports
        // "ok".
        prefLocationArea.setLocationList_v2(detectArea.getArea_depth(), detectArea.getArea_idx(), detectArea.getArea_name_ko_Original(), detectArea.getArea_name_en_Original());
        prefLocationArea.cunfirmLocationExtend(detectArea.getArea_full_name_ko_Original(), detectArea.getArea_full_name_en_Original(), detectArea.getMonetary_unit(), detectArea.getMonetary_symbol());
        // Real GPS keeps the device's six-decimal position; otherwise the area's own latitude and
        // longitude are stored.
        if(isRealGpsMode) {
            BaseLogger.v(TAG, "isRealGpsMode - true, " + mLat + ", " + mLon);
            prefLocationArea.setGPS_data(true, String.valueOf(mLat), String.valueOf(mLon));
        }else{
            BaseLogger.v(TAG, "isRealGpsMode - false, " + detectArea.getLatitude() + ", " + detectArea.getLongitude());
            prefLocationArea.setGPS_data(false, detectArea.getLatitude(), detectArea.getLongitude());
        }

        String lat = prefLocationArea.getLatitude();
        String lon = prefLocationArea.getLongitude();
        BaseLogger.v(TAG, "set gps - " + lat + ". " + lon);
        // The English original name plus the depth identifies the area for the index lookup.
        getLocationAll_Idx_Volley(detectArea.getArea_depth(), detectArea.getArea_name_en_Original());
    }

    // get all idx pre
    private void getLocationAll_Idx_Volley(int depth, String name) {

        // Asks getAreaIDX for the index chain of the saved area, encoding the name the same way as
        // getAreaData.
        Log.v(TAG, "get uppper Area idxs.");
        String tempName = name;
        try { tempName = URLEncoder.encode(tempName, "UTF-8").replace("+", "%20"); } catch (Exception e) { }

        String url = mContext.getString(R.string.url_yp);
        Map<String, String> params = new HashMap<>();
        params.put("mode", "getAreaIDX");
        params.put("AREA_NAME", tempName);
        params.put("AREA_DEPTH", String.valueOf(depth));

        url = UrlUtils.addParamsToUrl(url, params);

        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {

                    JSONObject obj = new JSONObject(response);
                    // A result other than "true" ends silently, with neither callback.
                    if (obj.getString("result").equals("true")) {

                        JSONArray jArr = obj.getJSONArray("list");
                        if (jArr.length() > 0) {
                            // s_idx is a comma-separated list, e.g. "1,5,9" becomes three entries
                            // stored as the current location's indexes.
                            String[] allIdx = jArr.getJSONObject(0).getString("s_idx").split(",");
                            prefLocationArea.setCurLocationIdx(allIdx);
                            mOnConnectNetwork.onComplete("ok");

                        } else {
                            // An empty list is reported both as a toast and through onError.
                            Toast.makeText(mContext, "지역 정보를 가져오는데 실패하였습니다.", Toast.LENGTH_LONG).show();
                            mOnConnectNetwork.onError("지역 정보를 가져오는데 실패하였습니다.");
                        }
                    }
                } catch (Exception e) {
                    BaseLogger.e(TAG, "resultAllIdx error - " + e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mOnConnectNetwork.onError(String.valueOf(error));
            }
        });

        mRequestQueue.add(sr);
    }

}
