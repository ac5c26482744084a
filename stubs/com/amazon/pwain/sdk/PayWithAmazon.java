// Stand-in for Amazon Pay (PWAIN): there is no Amazon Pay account on this device, so every payment
// ends as cancelled (posted to the main looper): unpaid.
package com.amazon.pwain.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public final class PayWithAmazon {
    public static void processPayment(String payload, Activity activity, final PWAINCallback callback, Intent intent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCancel();
            }
        });
    }
}
