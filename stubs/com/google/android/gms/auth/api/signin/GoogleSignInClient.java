// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in intent opens SignInHubActivity,
// which answers with the device's "com.google" account. h() = getSignInIntent, i() = signOut, as
// the callers name them.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context;
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class);
    }

    public Intent h() {
        return getSignInIntent();
    }

    public Task<Void> signOut() {
        return Task.completed(null);
    }

    public Task<Void> i() {
        return signOut();
    }
}
