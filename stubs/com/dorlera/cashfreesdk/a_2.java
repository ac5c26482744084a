// Stand-in for the Cashfree SDK's entry CFPaymentService (obfuscated a_2): c = REQ_CODE, a() =
// getInstance(), a(activity, params, token, stage, color1, color2) = doPayment. The payment runs on
// the SDK's own UPI screen (GooglePayActivity), started for result with the order as extras; with no
// Google Pay on the device it answers unpaid (txStatus FAILED) in onActivityResult.
package com.dorlera.cashfreesdk;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public class a_2 {
    public static final int c = 9919;
    public static final String PAYMENT_SCREEN = "com.dorlera.cashfreesdk.GooglePayActivity";

    private static final a_2 INSTANCE = new a_2();

    public static a_2 a() {
        return INSTANCE;
    }

    public void a(Activity activity, Map<String, String> params, String token, String stage, String color1, String color2) {
        SdkConfig.save(activity, stage, 0);
        Intent intent = new Intent();
        intent.setClassName(activity, PAYMENT_SCREEN);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        intent.putExtra("tokenData", token);
        intent.putExtra("stage", stage);
        intent.putExtra("color1", color1);
        intent.putExtra("color2", color2);
        activity.startActivityForResult(intent, c);
    }
}
