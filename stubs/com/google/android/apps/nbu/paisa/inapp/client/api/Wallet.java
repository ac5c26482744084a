// Stand-in for the Google Pay (India) in-app Wallet entry.
package com.google.android.apps.nbu.paisa.inapp.client.api;

public final class Wallet {
    public static PaymentsClient getPaymentsClient() {
        return new PaymentsClient();
    }
}
