/*
 * Receives a geocoding result as JSON on success, or an error message otherwise.
 */
package com.fenlalix.library.service.google.map;

import org.json.JSONObject;

public interface OnGpsListener {
    public void onFindGPS(JSONObject jo);

    public void onError(String msg);
}
