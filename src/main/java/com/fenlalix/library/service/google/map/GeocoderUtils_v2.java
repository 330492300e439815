/*
 * Reverse-geocodes coordinates with Volley and reports the result to an OnGpsListener. getGeoCode
 * stores the coordinates and calls getLocationInfo, which queues a StringRequest on the injected
 * RequestQueue. An OVER_QUERY_LIMIT status sends one more request through a detour URL built from
 * the same stored coordinates. Every error path goes through showMessageDialog, which calls
 * onError and then shows an alert if a context is available.
 */
package com.fenlalix.library.service.google.map;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.R;
import com.fenlalix.library.common.component.utils.debug.BaseLogger;
import com.fenlalix.library.constants.CAppConstants;
import com.fenlalix.library.utils.ParserUtils;

import org.json.JSONObject;

public class GeocoderUtils_v2 {
    private static final String OK = "OK";
    private static final String ZERO_RESULTS = "ZERO_RESULTS";
    private static final String OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT";

    /**
     * Static, so it is shared by every instance, and opening a new dialog dismisses whichever one
     * was opened last.
     */
    private static AlertDialog messageDialog;

    /**
     * Set on the first over-limit response and never reset, so each instance makes at most one
     * detour request.
     */
    private boolean isBypassLimit = false;
    private Context mContext;
    private OnGpsListener mOnGpsListener;
    private RequestQueue mRequestQueue;
    /**
     * Overwritten by getGeoCode, and overConnectLimit reuses these values to build the detour URL.
     */
    private String mLatitude = "0";
    private String mLongitude = "0";

    public GeocoderUtils_v2(Context context, RequestQueue queue) {
        mContext = context;
        mRequestQueue = queue;
    }

    public void setOnDownloadGeoCode(OnGpsListener l) {
        mOnGpsListener = l;
    }

    /**
     * Call request Google GeoCording API
     *
     * @param latitude
     * @param longitude
     */
    public void getGeoCode(String latitude, String longitude) {
        // URL option
        mLatitude = latitude;
        mLongitude = longitude;
        final String URL_DIRECT = "http://maps.googleapis.com/maps/api/geocode/json?sensor=true&language=en&latlng=";

        // Use Volley
        getLocationInfo(URL_DIRECT + mLatitude + "," + mLongitude);
    }

    private void getLocationInfo(String url) {
        BaseLogger.v("google gps - ", url);

        // Volley delivers both listeners on the main thread, so the dialogs below can be shown
        // directly.
        StringRequest sr = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // 1.Object
                    JSONObject jo = new JSONObject(response);
                    // 2.status
                    String resultStatus = ParserUtils.parserJSONtoString(jo, "status");

                    if (resultStatus.equals(OK)) {
                        // onFindGPS is reached only with status OK; every other outcome ends in
                        // onError.
                        mOnGpsListener.onFindGPS(jo);
                    } else if (resultStatus.equals(OVER_QUERY_LIMIT)) {
                        overConnectLimit();
                    } else if (resultStatus.equals(ZERO_RESULTS)) {
                        showMessageDialog(MSG_RESET_LOCATION);
                    } else {
                        showMessageDialog(MSG_NO_REASON);
                    }


                } catch (Exception e) {
                    // JSON parse failures, or an exception from the listener itself, reach onError
                    // without showing a dialog.
                    mOnGpsListener.onError(e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showMessageDialog("Error Network");
            }
        });
        // The retry policy comes from CAppConstants instead of Volley's default.
        sr.setRetryPolicy(CAppConstants.CUSTOM_RETRY_POLICY);
        mRequestQueue.add(sr);
    }

    /**
     * For example, the first OVER_QUERY_LIMIT sets the flag and requests the detour URL. If that
     * second response is also OVER_QUERY_LIMIT, the over-limit message is shown.
     */
    private void overConnectLimit() {
        if (!isBypassLimit) {
            // 호출회수 제한 초과시 PHP 거쳐서 한번만 더 시도
            isBypassLimit = true;
            final String URL_DETOUR = "http://mobile.app-proxy.example/gmap/Gmap.aspx?url2=74.125.29.95/maps/api/geocode/json&language=en&latlong=";
            getLocationInfo(URL_DETOUR + mLatitude + "," + mLongitude);
        } else {
            showMessageDialog(MSG_OVER_LIMIT_COUNT);
        }
    }

    /**
     * 위치파악에서 에러가 난 경우에 메세지를 보여준다.
     *
     * @param msg
     */
    private void showMessageDialog(String msg) {
        // The listener is notified before the context check, so it receives the message even when
        // no dialog can be shown.
        mOnGpsListener.onError(msg);
        if (mContext != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            builder.setTitle(mContext.getString(R.string.c_text_notification));
            builder.setMessage(msg);
            builder.setPositiveButton(mContext.getString(R.string.c_text_close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            if (messageDialog != null) {
                messageDialog.dismiss();
            }

            messageDialog = builder.create();
            // Together with the close button, this makes the close button or back the only ways to
            // close the dialog.
            messageDialog.setCanceledOnTouchOutside(false);
            messageDialog.show();
        } else {
            BaseLogger.e(GeocoderUtils_v2.class.getSimpleName(), "context null");
        }
    }

    private static final String MSG_RESET_LOCATION = "정확한 위치를 지정해 주세요.";
    private static final String MSG_OVER_LIMIT_COUNT = "Error - 구글 위치확인 리미트 초과";
    private static final String MSG_NO_REASON = "Error - No reason.";
}
