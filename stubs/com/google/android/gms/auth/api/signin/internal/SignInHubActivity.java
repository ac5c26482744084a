// Stand-in for Google Sign-In's SignInHubActivity: answers at once with the device's first account
// of type "com.google" (AccountManager) as the signed-in account, or RESULT_CANCELED when there is none.
package com.google.android.gms.auth.api.signin.internal;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account[] accounts = AccountManager.get(this).getAccountsByType(GoogleSignIn.ACCOUNT_TYPE);
        if (accounts.length == 0) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, accounts[0].name);
            String displayName = AccountManager.get(this).getUserData(accounts[0], GoogleSignIn.EXTRA_DISPLAY_NAME);
            if (displayName != null) {
                data.putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, displayName);
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
