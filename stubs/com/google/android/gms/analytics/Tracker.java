// Stand-in for Google Analytics' Tracker: nothing is recorded or sent. g(name) = setScreenName,
// a(hit) = send, as the callers name them.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    public void g(String screenName) {
    }

    public void a(Map<String, String> hit) {
    }
}
