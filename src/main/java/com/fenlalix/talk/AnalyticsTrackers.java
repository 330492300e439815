/*
 * Process-wide holder that lazily creates Google Analytics trackers, one per Target, and caches
 * them in a map so repeated get calls return the same Tracker. The static methods and get are
 * synchronized, so access to the instance and to the map is serialized.
 */
package com.fenlalix.talk;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one analytics Tracker per target. initialize must run (ThisApp.onCreate) before
 * getInstance; calling it again replaces the instance for the new context.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP,
    }

    private static final String APP_TRACKING_ID = "YOUR_GA_TRACKING_ID";

    /**
     * Replaced on each initialize, which drops the cached trackers.
     */
    private static AnalyticsTrackers sInstance;

    public static synchronized void initialize(Context context) {
        sInstance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    private final Map<Target, Tracker> mTrackers = new HashMap<Target, Tracker>();
    private final Context mContext;

    private AnalyticsTrackers(Context context) {
        // Keeps the application context so the instance never holds an Activity.
        mContext = context.getApplicationContext();
    }

    public synchronized Tracker get(Target target) {
        // The first call for a target creates its tracker; later calls return the cached one.
        if (!mTrackers.containsKey(target)) {
            Tracker tracker;
            switch (target) {
                case APP:
                    tracker = GoogleAnalytics.getInstance(mContext).newTracker(APP_TRACKING_ID);
                    break;
                default:
                    // Unreachable while APP is the only constant; each new Target needs a case
                    // here.
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
            mTrackers.put(target, tracker);
        }
        return mTrackers.get(target);
    }
}
