// Stand-in for the Google Pay (India) in-app PaymentsClient: there is no Google Pay app on this
// device, so isReadyToPay answers false and no payment is made (unpaid).
package com.google.android.apps.nbu.paisa.inapp.client.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

import java.security.NoSuchAlgorithmException;

public class PaymentsClient {
    public static final String ACTION_PAY = "com.google.android.apps.nbu.paisa.inapp.PAY";

    PaymentsClient() {
    }

    public Task<Boolean> isReadyToPay(Activity activity, String isReadyToPayJson) throws NoSuchAlgorithmException {
        return Task.completed(Boolean.FALSE);
    }

    public void loadPaymentData(Activity activity, String paymentDataRequestJson, int requestCode) throws NoSuchAlgorithmException {
        Intent intent = new Intent(ACTION_PAY);
        intent.putExtra(WalletUtils.EXTRA_PAYMENT_DATA, paymentDataRequestJson);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // no Google Pay app: nothing is paid
        }
    }
}
