/*
 * Runs a Google Pay UPI checkout in stages driven by the activity lifecycle. onCreate copies the
 * launch extras into PrefsStore and resolves the order URL. onStart, guarded by the
 * PAYMENT_IN_PROGRESS flag, asks the payments client whether UPI is ready. If it is, createOrder
 * posts the stored order fields, and on an OK reply it stores the transaction id, token and gpay
 * payload and opens Google Pay. onActivityResult routes the outcome: success starts verification,
 * which polls the verify endpoint through PaymentVerificationListener, while cancel and error
 * codes report a result. Each reported outcome ends in finishWithResult, which clears PrefsStore
 * and passes the map to SdkConfig.sendResult.
 */
package com.dorlera.cashfreesdk;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlera.cashfreesdk.util.ForegroundTracker;
import com.dorlera.cashfreesdk.util.MessageUtils;
import com.dorlera.cashfreesdk.util.PrefsStore;
import com.google.android.apps.nbu.paisa.inapp.client.api.PaymentsClient;
import com.google.android.apps.nbu.paisa.inapp.client.api.Wallet;
import com.google.android.apps.nbu.paisa.inapp.client.api.WalletUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayActivity extends AppCompatActivity
{
    /**
     * Also used as the log tag by PaymentVerificationListener.
     */
    static final String TAG = GooglePayActivity.class.getName();
    /**
     * Package-visible so PaymentVerificationListener can dismiss it; replaced by each createOrder
     * call and by each new confirmation dialog.
     */
    ProgressDialog progressDialog;
    /**
     * True while the confirmation dialog is shown and reset by that dialog's dismiss listener, so
     * verifyPayment shows only one such dialog at a time.
     */
    private boolean confirmingPayment;
    private PaymentsClient paymentsClient;
    private String upiUrl;
    /**
     * Counts verification polls. startVerification resets it to 0, and PaymentVerificationListener
     * increments it and stops retrying once it reaches 5.
     */
    int retryCount = 0;

    /**
     * Turns a Google Pay error code into a txMsg and reports failure without a toast. For example,
     * 405 gives "Merchant account error.", while an unlisted code such as 7 gives "Unable to
     * process payment." and logs the raw code.
     */
    private void handleErrorCode(int statusCode) {

        String message;
        switch (statusCode) {
            case 10:
                message = "Developer error.";
                Log.d(TAG, "DEVELOPER_ERROR");
                break;
            case 409:
                message = "Buyer account error.";
                Log.d(TAG, "ERROR_CODE_BUYER_ACCOUNT_ERROR");
                break;
            case 405:
                message = "Merchant account error.";
                Log.d(TAG, "ERROR_CODE_MERCHANT_ACCOUNT_ERROR");
                break;
            case 412:
                message = "Unsupported API version.";
                Log.d(TAG, "ERROR_CODE_UNSUPPORTED_API_VERSION");
                break;
            case 8:
                message = "GPay Internal error. Unable to process payment.";
                Log.d(TAG, "INTERNAL_ERROR");
                break;
            default:
                message = "Unable to process payment.";
                Log.d(TAG, "UNKNOWN_ERROR " + "Status code : " + statusCode);
                break;
        }
        reportFailure(message, false);
    }

    /**
     * Posts the order fields read from PrefsStore, which onCreate filled from the launch extras,
     * to upiUrl. An OK reply saves transactionId, jwtToken (stored under token) and the gpay
     * request for later verification. It then opens Google Pay with request code 0, which matches
     * the case handled in onActivityResult.
     */
    private void createOrder(String upiUrl) {
        this.progressDialog = new ProgressDialog(this);

        Log.d(TAG, "Order creation request");

        this.progressDialog.setTitle("Initiating Payment");

        this.progressDialog.setMessage("Please wait...");

        this.progressDialog.setCancelable(false);

        this.progressDialog.show();

        // One queue per request; each listener stops it once the reply or the error arrives.
        final RequestQueue mRequestQueue = Volley.newRequestQueue(this);

        Request<String> mStringRequestPost = new StringRequest(Request.Method.POST, upiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mRequestQueue.stop();
                Log.d(TAG, "Order Create Resp: " + response.trim());
                progressDialog.dismiss();

                try {
                    response = response.trim();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.get("status").equals("OK")) {
                        Log.d(TAG, "Order created successfully");

                        PrefsStore.putString("transactionId", jsonObject.getString("transactionId"));
                        PrefsStore.putString("token", jsonObject.getString("jwtToken"));

                        String requestPayload = jsonObject.getString("gpay");
                        PrefsStore.putString("gpay", requestPayload);
                        // Set again before leaving for Google Pay, so onStart, which runs again
                        // when this activity returns, does not repeat the readiness check and
                        // order.
                        PrefsStore.putBoolean("PAYMENT_IN_PROGRESS", true);

                        paymentsClient.loadPaymentData(GooglePayActivity.this, requestPayload, 0);

                    } else {
                        Log.d(TAG, "Order creation failed");
                        // A rejected order shows a toast as well as reporting the server's
                        // message.
                        reportFailure(jsonObject.getString("message"), true);
                    }
                    // Returns on both branches, so the generic failure below runs only after a
                    // JSONException or NoSuchAlgorithmException.
                    return;

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                reportFailure("Unable to process this request", true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRequestQueue.stop();
                progressDialog.dismiss();
                Log.e(TAG, "Volley error during Order creation");
                reportFailure("Unable to create order.", true);
            }
        }){

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                Log.d(TAG, "Order Creation Params : ");

                //Populate data to be sent here
                params.put("paymentMode", PrefsStore.getString("paymentMode"));
                Log.d("paymentMode", PrefsStore.getString("paymentMode"));

                params.put("orderId", PrefsStore.getString("orderId"));
                Log.d("orderId", PrefsStore.getString("orderId"));

                params.put("orderCurrency", PrefsStore.getString("orderCurrency"));
                Log.d("orderCurrency", PrefsStore.getString("orderCurrency"));

                params.put("source", PrefsStore.getString("source"));
                Log.d("source", PrefsStore.getString("source"));

                params.put("paymentModes", PrefsStore.getString("paymentModes"));
                Log.d("paymentModes", PrefsStore.getString("paymentModes"));

                params.put("orderNote", PrefsStore.getString("orderNote"));
                Log.d("orderNote", PrefsStore.getString("orderNote"));

                params.put("appId", PrefsStore.getString("appId"));
                Log.d("appId", PrefsStore.getString("appId"));

                params.put("tokenData", PrefsStore.getString("tokenData"));
                Log.d("tokenData", "<hidden>");

                params.put("customerName", PrefsStore.getString("customerName"));
                Log.d("customerName", PrefsStore.getString("customerName"));

                params.put("customerEmail", PrefsStore.getString("customerEmail"));
                Log.d("customerEmail", PrefsStore.getString("customerEmail"));

                params.put("customerPhone", PrefsStore.getString("customerPhone"));
                Log.d("customerPhone", PrefsStore.getString("customerPhone"));


                params.put("orderAmount", PrefsStore.getString("orderAmount"));
                Log.d("orderAmount", PrefsStore.getString("orderAmount"));

                params.put("notifyUrl", PrefsStore.getString("notifyUrl"));
                Log.d("notifyUrl", PrefsStore.getString("notifyUrl"));

                return params;

            }
        };
        // Caching is off and the URL is evicted, so each POST reaches the server; the policy
        // allows a 20000 ms timeout and no retries.
        mRequestQueue.getCache().remove(upiUrl);
        mStringRequestPost.setShouldCache(false);
        mStringRequestPost.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1.0F));
        mRequestQueue.add(mStringRequestPost);
    }

    /**
     * Reports FAILED with message as txMsg. showToast adds a generic "Payment failed." toast,
     * which is used for order-creation failures but not for readiness, payment or verification
     * errors.
     */
    final void reportFailure(String message, boolean showToast) {
        Map<String, String> failureResponse = new HashMap<>();
        failureResponse.put("txMsg", message);
        failureResponse.put("txStatus", "FAILED");
        Log.d(TAG, "failureResponse = " + message);

        if (showToast)
            MessageUtils.showToast(GooglePayActivity.this, "Payment failed.");

        finishWithResult(failureResponse);
    }

    /**
     * Package-visible so PaymentVerificationListener can finish with the verify response; clears
     * PrefsStore before handing the map to SdkConfig.
     */
    void finishWithResult(Map<String, String> result) {
        PrefsStore.clear(this.getApplicationContext());
        SdkConfig.getInstance().sendResult(this, result);
    }

    /**
     * Posts orderId, appId and the stored transactionId to url, with the stored token as a bearer
     * header. The reply goes to a new PaymentVerificationListener, which may post a retry task,
     * while a network error dismisses the dialog and reports failure without a toast.
     */
    final void verifyPayment(String url) {
        // Skipped while a confirmation dialog is already shown, so repeated calls reuse that
        // dialog.
        if (!confirmingPayment) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setTitle("Confirming Payment");
            this.progressDialog.setMessage("Please wait while we confirm you payment...");
            this.confirmingPayment = true;
            this.progressDialog.setCancelable(false);
            this.progressDialog.setOnDismissListener(dialog -> confirmingPayment = false);
            this.progressDialog.show();
        }

        final RequestQueue mRequestQueue = Volley.newRequestQueue(this);
        // Built on each call with this url, so its result map starts empty every time.
        final Response.Listener<String> verificationListener = new PaymentVerificationListener(this, url);

        Request<String> mStringRequestPost = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mRequestQueue.stop();
                verificationListener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRequestQueue.stop();
                progressDialog.dismiss();
                reportFailure("Volley request error" + error.getMessage(), false);
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.d(TAG, "Verify Request Header : ");

                // Uses the jwtToken that createOrder stored under token.
                String accessToken = "Bearer ".concat(PrefsStore.getString("token"));
                Map<String, String> superHeaders = super.getHeaders();
                Map<String, String> headers = new HashMap<>();
                // Removing any Authorization from the base headers keeps the putAll below from
                // overwriting the bearer value.
                superHeaders.remove("Authorization");
                headers.put("Authorization", accessToken);
                Log.d(TAG, "Authorization : Bearer <hidden>");

                headers.putAll(superHeaders);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Log.d(TAG, "Payment verification params");

                Map<String, String> params = new HashMap<>();
                String orderId = PrefsStore.getString("orderId");
                String appId = PrefsStore.getString("appId");
                String txnId = PrefsStore.getString("transactionId");

                params.put("orderId", orderId);
                Log.d(TAG, "orderId" + orderId);
                params.put("appId", appId);
                Log.d(TAG, "appId" + appId);
                params.put("transactionId", txnId);
                Log.d(TAG, "transactionId" + txnId);
                return params;
            }
        };

        // The same uncached, single-attempt POST setup as the order request.
        mRequestQueue.getCache().remove(url);

        mStringRequestPost.setShouldCache(false);

        mStringRequestPost.setRetryPolicy(new
                DefaultRetryPolicy(20000,
                0,
                1.0F));

        mRequestQueue.add(mStringRequestPost);
    }

    /**
     * Reports CANCELLED with no txMsg when Google Pay returns RESULT_CANCELED.
     */
    private void reportCancelled() {
        Log.d(TAG, "message = Unable to process payment.");
        Map<String, String> result = new HashMap<>();
        result.put("txStatus", "CANCELLED");
        finishWithResult(result);
    }

    /**
     * Asks the payments client whether UPI payments are possible, using a request with API version
     * 2.0 that allows only the UPI method. A true answer leads to createOrder, while false or a
     * RuntimeException in the callback reports failure without a toast. A JSONException or
     * NoSuchAlgorithmException while building or sending the request reports that exception's own
     * message.
     */
    private void checkGooglePayReady() {
        JSONObject isReadyToPayJson = new JSONObject();
        String message;
        try {
            isReadyToPayJson.put("apiVersion", 2);
            isReadyToPayJson.put("apiVersionMinor", 0);
            JSONArray allowedPaymentMethods = new JSONArray();
            JSONObject upiPayment = new JSONObject();
            upiPayment.put("type", "UPI");
            allowedPaymentMethods.put(upiPayment);
            isReadyToPayJson.put("allowedPaymentMethods", allowedPaymentMethods);
            d.i.b.c.i.e_2<Boolean> task = paymentsClient.isReadyToPay(this, isReadyToPayJson.toString());
            task.a(new d.i.b.c.i.a_2<Boolean>() {
                @Override
                public void a(d.i.b.c.i.e_2<Boolean> task) {
                    try {
                        boolean result = task.a(RuntimeException.class);
                        if (result) {
                            createOrder(upiUrl);
                        } else {
                            reportFailure("Either you don't have gpay app or it has not been configure with your bank", false);
                        }
                    } catch (RuntimeException e) {
                        reportFailure("Unknown Error Occurred.", false);
                    }
                }
            });
            // Returns once the callback is registered, skipping the failure report; the outcome
            // arrives later through the callback.
            return;
        } catch (JSONException e) {
            e.printStackTrace();
            message = e.getMessage();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            message = e.getMessage();
        }
        reportFailure(message, false);
    }

    private void startVerification() {
        Log.d(TAG, "verifying Payment ....");
        // Starts a fresh polling round of up to 5 retries. PROD selects the prod verify endpoint,
        // and every other environment value uses the test one.
        retryCount = 0;
        verifyPayment(getText(
                SdkConfig.getEnvironment(this).equals("PROD") ?
                        Endpoints.endpoint_upi_verify_prod : SdkConfig.getEnvironment(this).equals("TEST") ?
                        Endpoints.endpoint_upi_verify_test :
                        Endpoints.endpoint_upi_verify_test).
                toString());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Registers again because onPause unregistered this activity while Google Pay was in
        // front.
        ForegroundTracker.getInstance().register(this);
        // Only RESULT_OK keeps the flag set; any other result code clears it before the result is
        // handled.
        PrefsStore.putBoolean("PAYMENT_IN_PROGRESS", resultCode == RESULT_OK);
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case RESULT_OK:
                        Log.d(TAG,"Payment RESULT_OK");
                        // The returned payment data is only logged; verification relies on the
                        // transactionId that createOrder stored.
                        String payment = WalletUtils.getPaymentDataFromIntent(data);
                        Log.d(TAG, "Payment Data " + payment);
                        startVerification();
                        break;
                    case RESULT_CANCELED:
                        Log.d(TAG, "RESULT_CANCELED");
                        reportCancelled();
                        break;
                    case RESULT_FIRST_USER:
                        // A missing errorCode defaults to 8, which is reported as the GPay
                        // internal error.
                        int errorCode = data.getIntExtra("errorCode", 8);
                        Log.d(TAG, "RESULT_FIRST_USER");
                        handleErrorCode(errorCode);
                        break;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing the flag lets a later onStart begin a new readiness check and order.
        PrefsStore.putBoolean("PAYMENT_IN_PROGRESS", false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.activity_cfupipayment);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            } catch (Exception e) {
                Log.d(TAG, "Action bar not available");
            }
        }

        if (SdkConfig.getInstance().getOrientation(this) == 0) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        Bundle extras = getIntent().getExtras();
        Log.d(TAG, "Getting values from extras bundle");

        // Only non-null string values are copied, and createOrder and verifyPayment then read
        // these keys from PrefsStore rather than from the intent.
        if (extras != null && !extras.isEmpty()) {
            Set<String> keys = extras.keySet();
            for (String key : keys) {
                if (extras.getString(key) != null) {
                    Log.d(TAG, key + " : " + ("tokenData".equals(key) ? "<hidden>" : extras.getString(key)));
                    PrefsStore.putString(key, extras.getString(key));
                }
            }
        }

        // As with verification, any environment other than PROD resolves to the test endpoint.
        upiUrl = getText(SdkConfig.getEnvironment(this).equals("PROD") ?
                Endpoints.endpoint_upi_prod : SdkConfig.getEnvironment(this).equals("TEST") ?
                Endpoints.endpoint_upi_test :
                Endpoints.endpoint_upi_test).
                toString();

        // Google Pay API client
        paymentsClient = Wallet.getPaymentsClient();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing avoids leaking its window once the activity is
        // gone.
        ProgressDialog dialog = this.progressDialog;
        if (dialog != null && dialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ForegroundTracker.getInstance().unregister(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // The flag stops onStart from restarting the flow when the activity becomes visible in the
        // middle of a payment, such as on return from Google Pay. A non-OK activity result or a
        // back press clears it.
        if (!PrefsStore.getBoolean("PAYMENT_IN_PROGRESS")) {
            ForegroundTracker.getInstance().register(this);
            PrefsStore.putBoolean("PAYMENT_IN_PROGRESS", true);
            checkGooglePayReady();
        }
    }
}
