/*
 * Persists one boolean in the private "video" preferences file that tells whether the app is on
 * its first launch. The constructor opens the file and its editor, setFirstTimeLaunch writes the
 * flag and isFirstTimeLaunch reads it.
 */
package com.branetor.mobseva.Util;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstLaunchPrefs {
    // Shared preferences file name
    private static final String PREF_NAME = "video";

    // All Shared Preferences Keys
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Context
    Context _context;
    // Shared pref mode
    int PRIVATE_MODE = 0;

    public FirstLaunchPrefs(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }





    /**
     * commit writes synchronously, so a read made right after this sees the new value.
     */
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // Reads true until some call has stored false.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
