// Stand-in for Facebook's LoginManager (obfuscated m): b() = getInstance(), a() = logOut().
package com.facebook.login;

import com.facebook.a_2;

public class m {
    private static m instance;

    public static synchronized m b() {
        if (instance == null) {
            instance = new m();
        }
        return instance;
    }

    public void a() {
        a_2.setCurrentAccessToken(null);
    }
}
