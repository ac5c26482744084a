// Stand-in for Facebook's AccessToken (obfuscated a_2): set while the Facebook login stand-in has a
// user signed in. m() = getCurrentAccessToken(), as the callers name it.
package com.facebook;

public class a_2 {
    private static a_2 current;

    public static synchronized a_2 m() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(a_2 accessToken) {
        current = accessToken;
    }
}
