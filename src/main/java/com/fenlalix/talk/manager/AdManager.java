/*
 * Fetches an ad list from the ad URL with the API key and reads the "url" of its first element. If
 * that URL is non-empty and differs from the one stored in shared preferences under APP_NAME, it
 * opens AdvertiseDetailActivity with it. The request has no error listener, so network failures
 * give no callback, and parse errors are only logged.
 */
package com.fenlalix.talk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.library.service.AD.AdvertiseDetailActivity;
import com.fenlalix.library.utils.ParserUtils;
import com.fenlalix.talk.base.AppConstants;

import org.json.JSONArray;

public class AdManager {
    private final String TAG = getClass().getSimpleName();

    public static final String COMMON_PREF = "fenlalixAD";
    /**
     * Serves both as the preferences key for the last ad URL and as the name passed to the ad
     * activity.
     */
    private final String APP_NAME = "heyTalkTalk_adUrl";
    private Context mContext;
    private SharedPreferences common;

    public AdManager(final Context cxt) {
        mContext = cxt;
        // Private preferences file, read here only to compare the stored URL with the new one.
        common = mContext.getSharedPreferences(COMMON_PREF, Context.MODE_PRIVATE);
    }

    public void check() {
        final String URL = AppConstants.getUrlAD();
        final String mUrl = URL + "?apiKey=" + AppConstants.getApiKey();

        StringRequest sr = new StringRequest(mUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                parserString(response);
            }
        }, null);

        RequestManager.getRequestQueue().add(sr);
    }

    protected void parserString(String str) {
        Log.v(TAG, "parserString - " + str);

        try {
            final JSONArray objArr = new JSONArray(str);
            // An empty array launches nothing.
            if (objArr.length() > 0) {
                final String adUrl = ParserUtils.parserJSONtoString(objArr.getJSONObject(0), "url");
                if (!adUrl.isEmpty()) {
                    final String preURL = common.getString(APP_NAME, "");

                    // A URL equal to the stored one is skipped, so the same ad is not shown again.
                    if (!preURL.equals(adUrl)) {
                        // The context is cast to Activity, so the manager must be built with an
                        // Activity; otherwise the ClassCastException is caught and logged below.
                        AdvertiseDetailActivity.launcer((Activity) mContext, APP_NAME, adUrl);
                    }
                }
            }


        } catch (Exception e) {
            Log.e(TAG, "parserString - " + str);
            Log.e(TAG, "parserString error - " + e.getLocalizedMessage());
        }
    }


}
