// Stand-in for Google Sign-In's GoogleSignInApi; a(intent) = getSignInResultFromIntent, as the
// callers name it.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        return GoogleSignIn.resultFromIntent(data);
    }

    public GoogleSignInResult a(Intent data) {
        return getSignInResultFromIntent(data);
    }
}
