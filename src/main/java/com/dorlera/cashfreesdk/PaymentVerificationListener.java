/*
 * Handles each payment verification reply for GooglePayActivity. A reply whose txStatus is neither
 * SUCCESS nor FAILURE posts a PaymentRetryTask after 2.5 seconds, until the activity's retryCount
 * reaches 5. Otherwise every field of the reply is copied into the result map and the activity
 * finishes with it.
 */
package com.dorlera.cashfreesdk;

import android.os.Handler;
import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class PaymentVerificationListener implements Response.Listener<String> {
    final GooglePayActivity activity;
    final String url;
    private Map<String, String> responses;

    PaymentVerificationListener(GooglePayActivity activity, String url) {
        this.activity = activity;
        this.url = url;
        this.responses = new HashMap<>();
    }

    @Override
    public void onResponse(String response) {
        Log.d(GooglePayActivity.TAG, "On Response payment verification" + response);

        try {
            JSONObject responseJson = new JSONObject(response);
            // retryCount starts at 0, so up to 5 retries follow the first reply, and the sixth
            // non-final reply is returned as it is. A missing txStatus throws JSONException and
            // reports failure.
            if (!responseJson.get("txStatus").equals("SUCCESS")  && !responseJson.get("txStatus").equals("FAILURE") && activity.retryCount < 5) {
                activity.retryCount++;
                Log.d(GooglePayActivity.TAG, "paymentVerification retryCount : " + activity.retryCount);

                Handler handler = new Handler();

                Runnable runnable = new PaymentRetryTask(this);

                handler.postDelayed(runnable, 2500L);
            } else {
                // Each value is stored through toString, so numbers and nested objects arrive as
                // text.
                Iterator keys = responseJson.keys();

                while(keys.hasNext()) {
                    String key = (String)keys.next();
                    if (key != null) {
                        this.responses.put(key, responseJson.get(key) == null ? "" : responseJson.get(key).toString());
                    }
                }

                this.activity.progressDialog.dismiss();
                this.activity.finishWithResult(this.responses);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(GooglePayActivity.TAG, "onResponse(): Error in verification response JSON");
            this.activity.reportFailure("Error in payment verification", false);
        }
    }
}
