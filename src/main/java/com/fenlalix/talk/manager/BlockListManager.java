/*
 * Downloads the server's list of blocked device UUIDs into a static list shared by all instances
 * and reports the outcome through a CBaseManager3 callback. checkBlockDevice then looks up this
 * device's UUID in that list. It gives a meaningful answer only after getBlockList has called
 * onGetData(true); before that the list is empty and the result is false.
 */
package com.fenlalix.talk.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.manager.CBaseManager3;
import com.fenlalix.library.manager.RequestManager;
import com.fenlalix.library.utils.DeviceUtils;
import com.fenlalix.library.utils.ParserUtils;
import com.fenlalix.talk.base.AppConstants;
import com.fenlalix.talk.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlockListManager {

    private static final String TAG = LogUtils.makeLogTag(BlockListManager.class);
    private Context mContext;

    /**
     * Static, so a list filled by one instance is seen by every other instance.
     */
    private static final ArrayList<String> blockItems = new ArrayList<String>();

    public BlockListManager(final Context cxt) {
        mContext = cxt;
    }

    public void getBlockList(final CBaseManager3.Callback callback) {
        final String mUrl = AppConstants.getUrlBlockList() + "?apiKey=" + AppConstants.getApiKey();

        StringRequest jr = new StringRequest(Request.Method.GET, mUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Cleared before parsing, so invalid JSON leaves the list empty or partly
                    // filled and reports the exception message via callback.error.
                    blockItems.clear();
                    final JSONArray objArr = new JSONArray(response);

                    for (int i = 0; i < objArr.length(); i++) {
                        final JSONObject obj = objArr.getJSONObject(i);
                        // Each element contributes its "uuid" string; duplicates are kept.
                        final String uuid = ParserUtils.parserJSONtoString(obj, "uuid");
                        blockItems.add(uuid);
                    }
                    callback.onGetData(true);
                } catch (Exception e) {
                    callback.error(e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure reports "network" and leaves the list as it was, since
                // clearing happens only on a response.
                callback.error("network");
            }
        });

        RequestManager.getRequestQueue().add(jr);
    }


    /**
     * Linear scan with equals; e.g. for a list ["a","b"] and device UUID "b" it stops at the
     * second entry and returns true, and an empty list returns false.
     */
    public boolean checkBlockDevice() {
        final String uuid = DeviceUtils.getDeviceUUID(mContext);

        boolean found = false;
        for (int i = 0; i < blockItems.size(); i++) {
            if (blockItems.get(i).equals(uuid)) {
                found = true;
                break;
            }
        }

        return found;
    }

}
