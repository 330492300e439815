/*
 * Runs GeocoderUtils_bak reverse geocoding and captures either the JSON reply or an error message
 * in a listener. A known point must resolve to its district address as the first result, and a
 * point at sea must report the ZERO_RESULTS status as the error.
 */
package com.fenlalix.library.service.google.map;

import static org.junit.Assert.*;

import com.fenlalix.talk.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;

public class GeocoderBakJobTest extends AppTestBase {

    /**
     * Exactly one of found and error is expected to be set per lookup.
     */
    static class Listener implements GeocoderUtils_bak.DownloadListener {
        JSONObject found;
        String error;
        public void onDownloadGeoCode(JSONObject jo) { found = jo; }
        public void onErrorGeoCode(String msg) { error = msg; }
    }

    /**
     * Coordinates are passed as strings; the helper returns once either listener field is set.
     */
    private static Listener geocode(String lat, String lon) {
        Listener l = new Listener();
        GeocoderUtils_bak g = new GeocoderUtils_bak();
        g.setOnDownloadGeoCode(l);
        g.getGeoCode(lat, lon);
        waitFor(() -> l.found != null || l.error != null);
        return l;
    }

    @Test
    public void positionIsReverseGeocoded() throws Exception {
        Listener l = geocode("37.573", "126.9794");
        assertEquals("Jongno-gu, Seoul, South Korea", l.found.getJSONArray("results").getJSONObject(0).getString("formatted_address"));
    }

    @Test
    public void noPlaceIsAnError() {
        Listener l = geocode("0.5", "0.5");
        assertNull(l.found);
        assertEquals("ZERO_RESULTS", l.error);
    }
}
