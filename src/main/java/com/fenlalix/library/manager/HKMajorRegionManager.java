/*
 * Lazily created singleton that serves a list of major regions. It uses the static in-memory list
 * when that list is non-empty, and otherwise sends a Volley GET that parses a JSON array into
 * HKMajorRegion objects and fills the list. Results and failures go through the base class
 * callback, which getMajorRegionItems sets before either path runs.
 */
package com.fenlalix.library.manager;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenlalix.library.common.data.FenlalixCommonMongoDB;
import com.fenlalix.library.constants.CAppConstants;
import com.fenlalix.library.model.HKMajorRegion;

import java.util.ArrayList;

import org.json.JSONArray;

public class HKMajorRegionManager extends CBaseManager3 {
	private static HKMajorRegionManager manager;
	private static final String TAG = HKMajorRegionManager.class.getSimpleName();
	public static final String MongoURL = "https://api.mongolab.com/api/1/databases/fenlalix_common/collections/major_region";
	
	public static HKMajorRegionManager getManager() {
		if(manager == null) {
			manager = new HKMajorRegionManager();
		}
		
		return manager;
	}
	
	private HKMajorRegionManager() {
	}
	
	/**
	 * Static cache shared by all calls; callbacks receive this same list object, not a copy.
	 */
	private static ArrayList<HKMajorRegion> items = new ArrayList<HKMajorRegion>();
	
	
	public void getMajorRegionItems(Callback callback) {
		setCallback(callback);
		
		// An empty cache triggers a network fetch, so an empty server result is fetched again on
		// every call.
		if(items != null && items.size() > 0) {
			sendComplete(items);
		} else {
			download();
		}
	}
	
	
	/********************************************************					
	 * desc:fetch from network
	 ********************************************************/
	private void download() {
		StringBuilder sb = new StringBuilder();
		sb.append(FenlalixCommonMongoDB.getCollectionMajorRegion());
		// Sorts regions by order_num ascending. The parameter starts with &, so it relies on the
		// collection URL already carrying a query part.
		sb.append("&s={\"order_num\":1}");
		
		Log.v(TAG, "download url - "+sb.toString());
        String getURL = sb.toString();
        StringRequest sr = new StringRequest( getURL, new Response.Listener<String>()  {

            @Override
            public void onResponse(String response) {
                try {
                    JSONArray objArr = new JSONArray(response);

                    // The list is cleared only after the body parses as an array, so a malformed
                    // body keeps the old contents, while a failure inside the loop leaves a
                    // partial list and reports an error.
                    items.clear();

                    for (int i = 0; i < objArr.length(); i++) {
                        HKMajorRegion region = new HKMajorRegion(objArr.getJSONObject(i));
                        items.add(region);
                    }

                    sendComplete(items);

                } catch (Exception e) {
                    // sendError does not clear the callback, unlike sendComplete.
                    sendError("error - " + e.getLocalizedMessage());
                }
            }
            },
            new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    sendError("get network error");
                }
            }
        );

        // Volley's response cache is turned off, leaving the static list as the only cache.
        sr.setShouldCache(false);
		sr.setRetryPolicy(CAppConstants.CUSTOM_RETRY_POLICY);
        RequestManager.getRequestQueue().add(sr);
	}
}
