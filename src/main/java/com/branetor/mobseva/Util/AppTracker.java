/*
 * Keeps one lazily created Google Analytics tracker per TrackingEvent inside a process-wide
 * singleton. init must run before getInstance, which otherwise throws IllegalStateException.
 */
package com.branetor.mobseva.Util;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public final class AppTracker {

    private static final String TRACKING_ID = "UA-000000000-1";

    private static AppTracker instance;

    private final Context context;
    private final Map<TrackingEvent, Tracker> trackers = new HashMap<>();

    public enum TrackingEvent {
        APP
    }

    private AppTracker(Context context) {
        // The application context is kept rather than the caller's when available.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized void init(Application application) {
        // Later init calls are ignored, so the first Application passed wins.
        if (instance == null) {
            instance = new AppTracker(application);
        }
    }

    public static synchronized AppTracker getInstance() {
        if (instance == null) {
            throw new IllegalStateException("AppTracker.init(Application) must be called first");
        }
        return instance;
    }

    public synchronized void track(TrackingEvent event) {
        // A tracker is created once per enum value; repeat calls do nothing.
        if (!trackers.containsKey(event)) {
            trackers.put(event, GoogleAnalytics.getInstance(context).newTracker(TRACKING_ID));
        }
    }

    public synchronized Tracker get(TrackingEvent event) {
        // get creates the tracker on first use, so it never returns null for a valid event.
        track(event);
        return trackers.get(event);
    }
}
