// Stand-in for the Cashfree SDK's configuration (CFPaymentService's settings): the stage ("PROD",
// "TEST") and orientation given to doPayment, and sendResult, which hands the result map back to
// the screen that started the payment as the extras of the result Intent.
package com.dorlera.cashfreesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

public final class SdkConfig {
    private static final String FILE = "cashfree_sdk_config";
    private static final SdkConfig INSTANCE = new SdkConfig();

    private SdkConfig() {
    }

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    static void save(Context context, String stage, int orientation) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString("stage", stage).putInt("orientation", orientation).commit();
    }

    public static String getEnvironment(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("stage", "TEST");
    }

    public int getOrientation(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt("orientation", 0);
    }

    public void sendResult(Activity activity, Map<String, String> result) {
        Intent data = new Intent();
        for (Map.Entry<String, String> entry : result.entrySet()) {
            data.putExtra(entry.getKey(), entry.getValue());
        }
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
