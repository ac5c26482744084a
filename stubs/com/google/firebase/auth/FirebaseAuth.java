// Stand-in for FirebaseAuth: no Firebase user is ever signed in here; a() = signOut().
package com.google.firebase.auth;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public void a() {
    }
}
