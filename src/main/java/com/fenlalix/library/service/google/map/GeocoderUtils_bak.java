/*
 * Reverse-geocodes a latitude and longitude into a JSON result and reports the outcome to a
 * DownloadListener. getGeoCode builds two URLs and fetches the first on an AsyncTask worker
 * thread. onPostExecute passes the parsed object to parserResult on the main thread, and
 * parserResult branches on the response's status field. An OVER_QUERY_LIMIT status starts one more
 * task with the second URL, and isBypassLimit records that this fallback has been used.
 */
package com.fenlalix.library.service.google.map;

import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.fenlalix.library.common.component.utils.debug.BaseLogger;
import com.fenlalix.library.utils.ParserUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class GeocoderUtils_bak {
    private static final String OK = "OK";
    private static final String OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT";

    private DownloadListener mListener;
    private RequestQueue mRequestQueue;
    private String mUrl1;
    private String mUrl2;
    /**
     * This flag is never reset, so once one request has fallen back to mUrl2, a later
     * OVER_QUERY_LIMIT on the same instance goes straight to onErrorGeoCode.
     */
    private boolean isBypassLimit = false;

    public interface DownloadListener {
        public void onDownloadGeoCode(JSONObject jo);

        public void onErrorGeoCode(String msg);
    }

    /**
     * mListener is dereferenced without a null check in parserResult, so set it before calling
     * getGeoCode.
     */
    public void setOnDownloadGeoCode(DownloadListener l) {
        mListener = l;
    }

    /**
     * Call request Google GeoCording API
     *
     * @param latitude
     * @param longitude
     */
    public void getGeoCode(String latitude, String longitude) {
        // URL option
        mUrl1 = "http://maps.googleapis.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=true";
        // Built on every call but only requested after the first response reports
        // OVER_QUERY_LIMIT.
        mUrl2 = "http://mobile.app-proxy.example/gmap/Gmap.aspx?url2=74.125.29.95/maps/api/geocode/json&latlong=" + latitude + "," + longitude;
        BaseLogger.v("google gps - ", mUrl1);
        // Use HttpGet
        new LocationInfoTask().execute(mUrl1);
    }

    /**
     * Parser Google Data
     *
     * @param param
     */
    private void parserResult(JSONObject param) {
        if (param != null && !param.equals("") && !param.equals("{}")) {
            try {
                // Any exception thrown here or in the branches below, including from ParserUtils,
                // is reported through onErrorGeoCode with its localized message.
                String resultStatus = ParserUtils.parserJSONtoString(param, "status");

                if (resultStatus.equals(OK)) {
                    mListener.onDownloadGeoCode(param);
                } else if (resultStatus.equals(OVER_QUERY_LIMIT)) {
                    // The first OVER_QUERY_LIMIT sets the flag and requests mUrl2. If that second
                    // response is also OVER_QUERY_LIMIT, the listener gets
                    // onErrorGeoCode("OVER_QUERY_LIMIT").
                    if (isBypassLimit) {
                        mListener.onErrorGeoCode(resultStatus);
                    } else {
                        new LocationInfoTask().execute(mUrl2);
                        isBypassLimit = true;
                    }
                } else {
                    mListener.onErrorGeoCode(resultStatus);
                }

            } catch (Exception e) {
                mListener.onErrorGeoCode(e.getLocalizedMessage());
            }

        } else {
            mListener.onErrorGeoCode("null");
        }
    }

    class LocationInfoTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... uri) {
            // The URL is passed through RequestManager.rewriteUrl before the request is built.
            HttpGet httpGet = new HttpGet(com.fenlalix.library.manager.RequestManager.rewriteUrl(uri[0]));
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse response;
            StringBuilder stringBuilder = new StringBuilder();

            // Network exceptions are swallowed, which leaves the builder empty. The JSON parse
            // below then fails and an empty object is returned.
            try {
                response = httpclient.execute(httpGet);
                HttpEntity entity = response.getEntity();
                InputStream stream = entity.getContent();

                int b;
                // The body is read one byte at a time, and each byte becomes one char.
                while ((b = stream.read()) != -1) {
                    stringBuilder.append((char) b);
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }
            // An empty object is returned when the response cannot be parsed
            JSONObject jObject = new JSONObject();
            try {
                jObject = new JSONObject(stringBuilder.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jObject;
        }

        protected void onPostExecute(JSONObject jObject) {
            // Runs on the main thread, so the listener callbacks from parserResult arrive there
            // too.
            GeocoderUtils_bak.this.parserResult(jObject);
        }

    }
}
