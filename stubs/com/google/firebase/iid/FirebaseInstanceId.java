// Stand-in for FirebaseInstanceId: the token is made once on the device and kept in its prefs;
// deleteInstanceId() drops it, so the next read makes a new one. j() = getInstance(),
// c() = getToken(), as the callers name them.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

/**
 * Tokens are made locally as the id, a colon and 64 random hex digits, not fetched from Firebase
 * servers; getToken never returns null here, unlike Firebase before a token arrives.
 */
public class FirebaseInstanceId {
    private static final String PREFS = "com.google.firebase.iid.stand_in";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_ID = "id";
    private static FirebaseInstanceId instance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public static FirebaseInstanceId j() {
        return getInstance();
    }

    private SharedPreferences prefs() {
        Context context = d.i.c.b_2.context();
        if (context == null) {
            throw new IllegalStateException("no application context");
        }
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized String getToken() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = getId() + ":" + UUID.randomUUID().toString().replace("-", "")
                    + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    public String c() {
        return getToken();
    }

    public synchronized String getId() {
        SharedPreferences prefs = prefs();
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    public synchronized void deleteInstanceId() throws IOException {
        prefs().edit().remove(KEY_TOKEN).remove(KEY_ID).commit();
    }
}
