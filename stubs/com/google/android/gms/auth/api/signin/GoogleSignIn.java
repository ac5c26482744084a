// Stand-in for Google Sign-In: the account signed in is the device's account of type "com.google"
// (AccountManager), picked by SignInHubActivity; with none, sign-in ends as cancelled (12501).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

/**
 * The options passed to getClient are ignored here, unlike Google Sign-In, where they decide what
 * the account carries, such as the e-mail.
 */
public final class GoogleSignIn {
    public static final String ACCOUNT_TYPE = "com.google";
    public static final String EXTRA_ACCOUNT_NAME = "authAccount";
    public static final String EXTRA_DISPLAY_NAME = "displayName";

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    static GoogleSignInResult resultFromIntent(Intent data) {
        String accountName = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_NAME);
        if (accountName == null || accountName.isEmpty()) {
            return new GoogleSignInResult(null, new Status(Status.SIGN_IN_CANCELLED));
        }
        GoogleSignInAccount account = GoogleSignInAccount.fromAccountName(accountName, data.getStringExtra(EXTRA_DISPLAY_NAME));
        return new GoogleSignInResult(account, new Status(Status.SUCCESS));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInResult result = resultFromIntent(data);
        if (result.isSuccess()) {
            return Task.completed(result.getSignInAccount());
        }
        return Task.failed(new ApiException(result.getStatus()));
    }
}
