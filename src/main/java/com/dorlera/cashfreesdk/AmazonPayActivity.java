/*
 * Runs an Amazon Pay checkout. onCreate posts the launch intent's string extras as a form to an
 * order endpoint chosen by environment. When the reply's status is OK, it stores the returned
 * order fields, decrypts the encrypted payload and hands it to PayWithAmazon.processPayment
 * together with the shared callback. The Amazon callback and the order request's failure branches
 * all build a string map and end in finishWithResult, which clears PrefsStore before passing the
 * map to SdkConfig.sendResult.
 */
package com.dorlera.cashfreesdk;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.amazon.pwain.sdk.PWAINCallback;
import com.amazon.pwain.sdk.PayWithAmazon;
import com.dorlera.cashfreesdk.util.PrefsStore;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class AmazonPayActivity extends AppCompatActivity {

    /**
     * Created once in the constructor and reads the order fields only when Amazon calls back,
     * which happens after the order response has filled them in.
     */
    private PWAINCallback callback;
    /**
     * Filled from an OK order response; transactionId, orderId and jwtToken are read back when
     * Amazon reports success.
     */
    private String orderId, orderAmount, transactionId, jwtToken, encryptedPayload;
    /**
     * Set by getExtrasMap; the order request's getParams reads it, so getExtrasMap must run before
     * that request is queued.
     */
    private Bundle extras;
    /**
     * Kept in a field so onDestroy can stop it.
     */
    private RequestQueue mRequestQueue;

    public AmazonPayActivity() {
        super();

        this.callback = new PWAINCallback() {

            @Override
            public void onSuccess(String order, String description) {
                Map<String, String> result = new HashMap<>();
                result.put(MessageConstants.AMAZON_PAYID, transactionId);
                result.put("orderId", orderId);
                result.put("jwtToken", jwtToken);
                result.put(MessageConstants.AMAZON_PAYLOAD, order);
                // NOTE keeps the text before "descriptor=" minus the one character just before it,
                // and SHOPPER keeps everything after the first '='. For example, "note x
                // descriptor=abc" gives NOTE "note x" and SHOPPER "abc".
                result.put("NOTE",description.substring(0,description.indexOf("descriptor=")-1));
                result.put("SHOPPER",description.substring(description.indexOf("=")+1));
                // A success callback from Amazon is reported as PENDING, not as a final status.
                result.put("txStatus",  "PENDING");
                finishWithResult(result);
            }

            @Override
            public void onError(int error, String message) {
                // The code and Amazon's text are folded into txMsg; for example, code 3 with "x"
                // gives "Error code: 3. x".
                showFailure("Error code: " + error + ". " + message);
            }

            @Override
            public void onCancel() {
                showFailure("Amazon pay Cancelled");
            }
        };
    }

    /**
     * Builds a FAILED result with the given text as txMsg and finishes. It is used by the Amazon
     * error and cancel callbacks and by the order request's failure branches.
     */
    private void showFailure(String message) {
        Map<String, String> result = new HashMap<>();
        result.put("txStatus", "FAILED");
        result.put("txMsg", message);
        finishWithResult(result);
    }

    /**
     * Clears PrefsStore before delivering the map to SdkConfig, for success and failure alike.
     */
    private void finishWithResult(Map<String, String> result) {
        PrefsStore.clear(getApplicationContext());
        SdkConfig.getInstance().sendResult(this, result);
    }


    /**
     * Copies each extra of the launch intent into a string map through getString, so an extra that
     * is not a string maps to null. It also keeps the Bundle in the extras field.
     */
    protected Map<String, String> getExtrasMap() {
        Map<String, String> vals = new HashMap<>();
        extras = getIntent().getExtras();
        for (String key : extras.keySet()) {
            vals.put(key, extras.getString(key));
        }
        return vals;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.activity_cfupipayment);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            } catch (Exception e) {
                Log.d("AmazonPayActivity", "Action bar not available");
            }
        }

        // An orientation value of 0 locks portrait; any other value locks landscape.
        if (SdkConfig.getInstance().getOrientation(this) == 0) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // PROD and TEST pick their own string resources, and any other environment value uses the
        // local endpoints; getEnvironment is read again for each comparison.
        String amazon_url = getText(SdkConfig.getEnvironment(this).equals("PROD") ? Endpoints.endpoint_amazon_order_prod : SdkConfig.getEnvironment(this).equals("TEST") ? Endpoints.endpoint_amazon_order_test : Endpoints.endpoint_amazon_order_local).toString();
        String verify_url = getText(SdkConfig.getEnvironment(this).equals("PROD") ? Endpoints.endpoint_amazon_verify_prod : SdkConfig.getEnvironment(this).equals("TEST") ? Endpoints.endpoint_amazon_verify_test : Endpoints.endpoint_amazon_verify_local).toString();

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Initiating Payment");
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so it stays up until the response or error listener dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        Map<String, String> postParams = getExtrasMap();

        // RequestQueue initialized
        mRequestQueue = Volley.newRequestQueue(this);

        // String POST request to the order endpoint
        Request<String> mStringRequestPost = new StringRequest(Request.Method.POST, amazon_url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    response = response.trim();

                    JSONObject jsonObject = new JSONObject(response);

                    // A missing status, or any missing field read with get, throws JSONException
                    // and falls to the generic failure in the catch below.
                    if (jsonObject.get("status").equals("OK")) {
                        jwtToken = (String) jsonObject.get("jwtToken");
                        orderId = (String) jsonObject.get("orderId");
                        transactionId = (String) jsonObject.get("transactionId");
                        orderAmount = (String) jsonObject.get("orderAmount");
                        encryptedPayload = (String) jsonObject.get("encryptedPayload");

                        // Only the decrypted form goes to Amazon, and the outcome arrives later
                        // through callback.
                        String payload = new PayloadDecryptor().decrypt(encryptedPayload);

                        PayWithAmazon.processPayment(payload, AmazonPayActivity.this, callback, getIntent());

                    } else {
                        showFailure((String) jsonObject.get("message"));
                    }
                } catch (JSONException e) {
                    showFailure("Unable to process this request");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                showFailure("Volley error " + error.getMessage());
            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> vals = new HashMap<>();
                // Sends the same values as getExtrasMap, read from the extras field that
                // getExtrasMap set earlier in onCreate.
                for (String key : extras.keySet()) {
                    vals.put(key, extras.getString(key));
                }
                return vals;
            }
        };

        // Evicting the cached entry and turning caching off makes each POST reach the server; the
        // policy gives a 20000 ms timeout with 0 retries, so there is a single attempt.
        mRequestQueue.getCache().remove(amazon_url);
        mStringRequestPost.setShouldCache(false);
        mStringRequestPost.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1.0F));
        mRequestQueue.add(mStringRequestPost);
    }

    @Override
    protected void onDestroy() {
        // The queue exists only after onCreate has run; stopping it halts its dispatcher threads.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
        }
        super.onDestroy();
    }
}
