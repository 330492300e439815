// Stand-in for Google Analytics (Play services) com.google.android.gms.analytics.HitBuilders; hit fields use the
// Measurement Protocol parameter names.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        private final Map<String, String> params = new HashMap<>();

        public EventBuilder(String category, String action) {
            params.put("&t", "event");
            params.put("&ec", category);
            params.put("&ea", action);
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }
}
