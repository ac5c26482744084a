// Stand-in for Google Sign-In's GoogleSignInResult; q() = getStatus(), as the callers name it.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;
    private final Status status;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.account = account;
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public Status q() {
        return status;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public boolean isSuccess() {
        return status.isSuccess();
    }
}
