// Stand-in for Google Analytics: trackers record hits on the device only; nothing is sent.
// a(ctx) = getInstance(ctx), d() = dispatchLocalHits(), as the callers name them.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Context context;
    private int dispatched;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public static GoogleAnalytics a(Context context) {
        return getInstance(context);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    public Tracker newTracker(int configResId) {
        return new Tracker(String.valueOf(configResId));
    }

    public void dispatchLocalHits() {
        dispatched++;
    }

    public void d() {
        dispatchLocalHits();
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    public void enableAutoActivityReports(android.app.Application application) {
    }

    public void setDryRun(boolean dryRun) {
    }

    public int getDispatchCount() {
        return dispatched;
    }
}
