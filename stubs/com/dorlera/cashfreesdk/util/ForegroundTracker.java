// Stand-in for the Cashfree SDK's foreground tracker (util.ForegroundTracker): remembers which SDK
// screen is in the foreground.
package com.dorlera.cashfreesdk.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class ForegroundTracker {
    private static final ForegroundTracker INSTANCE = new ForegroundTracker();

    private WeakReference<Activity> current;

    private ForegroundTracker() {
    }

    public static ForegroundTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        current = new WeakReference<>(activity);
    }

    public synchronized void unregister(Activity activity) {
        if (current != null && current.get() == activity) {
            current = null;
        }
    }
}
