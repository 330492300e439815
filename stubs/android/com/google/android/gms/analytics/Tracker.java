// Stand-in for Google Analytics (Play services) com.google.android.gms.analytics.Tracker: each sent hit is kept,
// with the tracking id, in a list a run can read back.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private boolean advertisingIdCollection;
    private boolean exceptionReporting;
    private boolean autoActivityTracking;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        hits.add(hit);
    }

    public synchronized List<Map<String, String>> getHits() {
        return Collections.unmodifiableList(new ArrayList<>(hits));
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }
}
