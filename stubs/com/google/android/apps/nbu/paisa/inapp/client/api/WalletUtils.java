// Stand-in for the Google Pay (India) in-app WalletUtils: reads the payment data of a result Intent.
package com.google.android.apps.nbu.paisa.inapp.client.api;

import android.content.Intent;

public final class WalletUtils {
    public static final String EXTRA_PAYMENT_DATA = "paymentData";

    public static String getPaymentDataFromIntent(Intent data) {
        return data == null ? null : data.getStringExtra(EXTRA_PAYMENT_DATA);
    }
}
