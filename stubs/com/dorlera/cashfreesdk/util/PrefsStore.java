// Stand-in for the Cashfree SDK's preference store (util.PrefsStore): string and boolean values in
// the application's SharedPreferences file "cashfree_sdk"; a missing string reads as "".
package com.dorlera.cashfreesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    private static final String FILE = "cashfree_sdk";

    private static SharedPreferences prefs() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        } catch (Exception e) {
            throw new IllegalStateException("no application context", e);
        }
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void clear(Context context) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
