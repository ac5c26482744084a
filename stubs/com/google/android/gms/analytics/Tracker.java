// Stand-in for Google Analytics' Tracker: keeps the screen name and the hits sent, on the device
// only. g(name) = setScreenName, a(hit) = send, as the callers name them.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> hits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void g(String screenName) {
        setScreenName(screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> copy = new HashMap<>(hit);
        if (screenName != null) {
            copy.put("&cd", screenName);
        }
        hits.add(copy);
    }

    public void a(Map<String, String> hit) {
        send(hit);
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public String getScreenName() {
        return screenName;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public List<Map<String, String>> getHits() {
        return hits;
    }
}
