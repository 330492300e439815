// Stand-in for the old Google Analytics SDK's com.google.android.apps.analytics.GoogleAnalyticsTracker: tracked
// events wait for dispatch(), then are kept in a list a caller can read back.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleAnalyticsTracker {

    public static final class Event {
        public final String accountId;
        public final String category;
        public final String action;
        public final String label;
        public final int value;

        Event(String accountId, String category, String action, String label, int value) {
            this.accountId = accountId;
            this.category = category;
            this.action = action;
            this.label = label;
            this.value = value;
        }
    }

    private static GoogleAnalyticsTracker instance;

    private String accountId;
    private final List<Event> pending = new ArrayList<>();
    private final List<Event> dispatched = new ArrayList<>();

    private GoogleAnalyticsTracker() {
    }

    public static synchronized GoogleAnalyticsTracker getInstance() {
        if (instance == null) instance = new GoogleAnalyticsTracker();
        return instance;
    }

    public synchronized void startNewSession(String accountId, Context context) {
        this.accountId = accountId;
    }

    public synchronized void trackEvent(String category, String action, String label, int value) {
        pending.add(new Event(accountId, category, action, label, value));
    }

    /**
     * Nothing leaves the process, unlike the SDK, which sends queued events to Google Analytics.
     * Here pending events just move to the dispatched list and true is returned.
     */
    public synchronized boolean dispatch() {
        dispatched.addAll(pending);
        pending.clear();
        return true;
    }

    public synchronized void stopSession() {
        accountId = null;
    }

    public synchronized List<Event> getDispatchedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(dispatched));
    }
}
