/*
 * Shows a lab-test order summary built from intent extras and a server-side cart, then places the
 * order and settles payment. onCreate fills the patient labels and calls loadCart, which stores
 * cartData and shows the totals. Place Order requires a non-empty cartData, then placeOrder stores
 * orderId, invoiceId and amount from the server's reply. For "Net Banking" the flow continues
 * through requestCashfreeToken and startCashfreePayment. onActivityResult then reports the outcome
 * through completeThyrocareOrder. Any other payment type goes straight to showOrderConfirmation.
 * Every request runs through a Reply subclass, which shares the progress bar and routes parse and
 * network errors to an overridable onError.
 */
package com.branetor.mobseva.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThyrocareSummary extends AppCompatActivity {
    public Toolbar toolbar;
    private AppHelper helper;
    private ProgressBar progressBar;
    private TextView testsText, subTotalText, hardCopyText, grandTotalText, placeOrderButton;
    /**
     * Read once from the intent in onCreate and reused as order parameters, label text and
     * confirmation-dialog text.
     */
    private String deviceId, name, email, phoneNo, address, pincode, appointDate, appointTime, apiKey, hardCopy, paymentType;
    /**
     * orderId, invoiceId and amount stay null until a placeOrder reply with status "100" sets
     * them.
     */
    private String userId, orderId, invoiceId, amount, cfToken;
    private String referenceId, txStatus;
    /**
     * Null until loadCart's reply parses; the Place Order handler treats null the same as an empty
     * cart.
     */
    private JSONArray cartData;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so its view-inflation interception applies to this
        // screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thyrocare_summary);
        AppHelper.applyRtlLayout(getWindow(), this);
        helper = new AppHelper(this);

        toolbar = findViewById(R.id.toolbar_privacy_policy);
        toolbar.setTitle(getResources().getString(R.string.order_summary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        testsText = findViewById(R.id.textView_tests);
        subTotalText = findViewById(R.id.textView_subtotal);
        hardCopyText = findViewById(R.id.textView_shippingcharge);
        grandTotalText = findViewById(R.id.textView_grandtotal);
        placeOrderButton = findViewById(R.id.sendenq);

        Intent intent = getIntent();
        deviceId = intent.getStringExtra("deviceid");
        name = intent.getStringExtra("name");
        email = intent.getStringExtra("email");
        phoneNo = intent.getStringExtra("phoneNo");
        address = intent.getStringExtra("address");
        pincode = intent.getStringExtra("pincode");
        appointDate = intent.getStringExtra("appoint_date");
        appointTime = intent.getStringExtra("appoint_time");
        apiKey = intent.getStringExtra("api_key");
        hardCopy = intent.getStringExtra("hard_copy");
        paymentType = intent.getStringExtra("payment_type");
        // This is an empty string when no profile id is stored, and it is sent as user_id as it
        // stands.
        userId = helper.loginPrefs.getString(helper.profileIdKey, "");

        ((TextView) findViewById(R.id.textView_patientname)).setText("Patient Name  : " + name);
        ((TextView) findViewById(R.id.textView_mobileno)).setText("Mobile Phone  : " + phoneNo);
        ((TextView) findViewById(R.id.textView_email)).setText("Email  : " + email);
        ((TextView) findViewById(R.id.textView_address)).setText("Address  : " + address + " " + pincode);
        ((TextView) findViewById(R.id.textView_appointment)).setText("Appointment  : " + appointDate + " " + appointTime);
        ((TextView) findViewById(R.id.textView_paymenttype)).setText("Payment Type  : " + paymentType);

        // The cart is requested only once, at creation; when offline, cartData stays null and
        // Place Order later shows the cart-empty alert.
        if (AppHelper.isNetworkConnected(this)) {
            loadCart();
        } else {
            helper.showAlertDialog(getResources().getString(R.string.internet_connection));
        }

        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart is checked before connectivity, so an empty cart reports cart_empty
                // even while offline.
                if (cartData == null || cartData.length() == 0) {
                    helper.showAlertDialog(getResources().getString(R.string.cart_empty));
                } else if (AppHelper.isNetworkConnected(ThyrocareSummary.this)) {
                    placeOrder();
                } else {
                    helper.showAlertDialog(getResources().getString(R.string.internet_connection));
                }
            }
        });
    }

    /**
     * Posts to the server with the app token while the progress bar shows. An answer is handed to
     * onAnswer; one that does not parse, or no answer, shows an alert and goes to onError.
     */
    private abstract class Reply extends AsyncHttpResponseHandler {
        /**
         * Implementations may throw JSONException or NumberFormatException (for example from
         * Double.parseDouble); onSuccess catches both and turns them into onError.
         */
        abstract void onAnswer(JSONObject answer) throws JSONException;

        /**
         * Takes a string resource id; subclasses override it to add recovery steps such as
         * re-enabling the button or navigating away.
         */
        void onError(int message) {
            helper.showAlertDialog(getResources().getString(message));
        }

        /**
         * Callers that put their values in the URL query pass null params.
         */
        void post(String url, RequestParams params) {
            progressBar.setVisibility(View.VISIBLE);
            AsyncHttpClient client = new AsyncHttpClient();
            // Every request carries the API-TOKEN header taken from a string resource.
            client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
            client.post(url, params, this);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // The body is decoded with the platform default charset.
            String response = new String(responseBody);
            Log.d("Response", response);
            // The bar is hidden before onAnswer runs, so an onAnswer that starts another post can
            // show it again.
            progressBar.setVisibility(View.GONE);
            try {
                onAnswer(new JSONObject(response));
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                onError(R.string.failed_try_again);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            progressBar.setVisibility(View.GONE);
            // Called for non-2xx responses and transport errors alike, always with the
            // something_went_wrong message.
            onError(R.string.something_went_wrong);
        }
    }

    private void loadCart() {
        // The cart is fetched by device id, not by user id.
        String url = ApiConfig.baseUrl + getString(R.string.get_thyrocare_products_fromcart) + "device_token=" + deviceId;
        new Reply() {
            @Override
            void onAnswer(JSONObject jsonObject) throws JSONException {
                cartData = jsonObject.getJSONArray("data");
                StringBuilder lines = new StringBuilder();
                double subTotal = 0;
                // Example: prices "199.5" and "300" give a subTotal of 499.5; Math.round makes
                // 500, and the float cast prints "500.0".
                for (int i = 0; i < cartData.length(); i++) {
                    JSONObject cartItem = cartData.getJSONObject(i);
                    String price = cartItem.getString("price");
                    lines.append(cartItem.getString("prdct_title")).append("  Rs ").append(price).append("\n");
                    subTotal += Double.parseDouble(price);
                }
                double grandTotal = subTotal;
                // Only "Y" in any case adds the fixed 50; these totals are display-only, and the
                // payment amount comes from placeOrder's reply instead.
                if ("Y".equalsIgnoreCase(hardCopy)) {
                    grandTotal += 50;
                    hardCopyText.setVisibility(View.VISIBLE);
                    hardCopyText.setText("Hard Copy Charges  : 50");
                }
                testsText.setText(lines.toString().trim());
                subTotalText.setText("Sub Total  : Rs " + (float) Math.round(subTotal));
                grandTotalText.setText("Grand Total  : Rs " + (float) Math.round(grandTotal));
                // With an empty cart the zero totals are still shown before the alert.
                if (cartData.length() == 0) {
                    helper.showAlertDialog(getResources().getString(R.string.cart_empty));
                }
            }
        }.post(url, null);
    }

    private void placeOrder() {
        // Disabled so a second tap cannot submit twice; only this request's onError enables it
        // again, so after a successful reply it stays disabled.
        placeOrderButton.setEnabled(false);
        RequestParams params = new RequestParams();
        params.add("device_token", deviceId);
        params.add("user_id", userId);
        params.add("full_name", name);
        params.add("email", email);
        params.add("mobile", phoneNo);
        params.add("address", address);
        params.add("pincode", pincode);
        params.add("appoint_date", appointDate);
        params.add("appoint_time", appointTime);
        params.add("api_key", apiKey);
        params.add("hard_copy", hardCopy);
        params.add("payment_type", paymentType);
        String url = ApiConfig.baseUrl + getString(R.string.generateorder_thyrocare);
        new Reply() {
            @Override
            void onAnswer(JSONObject jsonObject) throws JSONException {
                String status = jsonObject.getString("status");
                // The server's success code "100" is compared case-insensitively.
                if (status.equalsIgnoreCase("100")) {
                    orderId = jsonObject.getString("order_id");
                    invoiceId = jsonObject.getString("invoice_id");
                    amount = jsonObject.getString("amount");
                    // Only "Net Banking" (any case) leads to online payment; every other type is
                    // treated as confirmed at once.
                    if (paymentType.equalsIgnoreCase("Net Banking")) {
                        requestCashfreeToken(invoiceId, amount);
                    } else {
                        showOrderConfirmation();
                    }
                } else {
                    onError(R.string.order_done_failed);
                }
            }

            @Override
            void onError(int message) {
                // Re-enabled before the alert so the user can retry after a rejected or failed
                // order.
                placeOrderButton.setEnabled(true);
                super.onError(message);
            }
        }.post(url, params);
    }

    private void requestCashfreeToken(final String invoice_id, final String order_amount) {
        // The invoice id and amount from the placeOrder reply are appended as query values.
        String url = ApiConfig.baseUrl + getString(R.string.create_transaction_token) + "invoice_id=" + invoice_id + "&amount=" + order_amount;
        new Reply() {
            @Override
            void onAnswer(JSONObject jsonObject) throws JSONException {
                JSONObject tokenObject = jsonObject.getJSONObject("data");
                // The token is kept in cfToken and also passed straight on to start the payment.
                cfToken = tokenObject.getString("cftoken");
                startCashfreePayment(order_amount, cfToken, invoice_id);
            }

            @Override
            void onError(int message) {
                super.onError(message);
                // The order already exists on the server at this point, so after the alert the
                // user is sent to its detail screen instead of staying here.
                openOrderDetail();
            }
        }.post(url, null);
    }

    public void startCashfreePayment(String order_amount, String token, String invoice_id) {
        // Combines the order's invoice id and amount with the customer's name, phone and email
        // from the intent extras.
        Map<String, String> params = new HashMap<>();
        params.put("appId", "YOUR_CASHFREE_APP_ID");
        params.put("orderId", invoice_id);
        params.put("orderAmount", order_amount);
        params.put("customerName", name);
        params.put("customerPhone", phoneNo);
        params.put("customerEmail", email);
        com.dorlera.cashfreesdk.a_2.a().a(this, params, token, "TEST", "#0984e2", "#ffffff");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Request Code", "ReqCode : " + com.dorlera.cashfreesdk.a_2.c);
        // Results that arrive before any order was placed are ignored; requestCode is not checked,
        // so any result after an order triggers completion.
        if (orderId == null) {
            return;
        }
        // Reset first so that a missing extras bundle counts as a failure with an empty reference.
        referenceId = "";
        txStatus = "";
        if (data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            referenceId = bundle.getString("referenceId", "");
            txStatus = bundle.getString("txStatus", "");
        }
        // Any status other than SUCCESS, including an absent one, is reported to the server as
        // FAILED.
        if ("SUCCESS".equalsIgnoreCase(txStatus)) {
            Toast.makeText(this, "Payment Successful: ", Toast.LENGTH_SHORT).show();
            completeThyrocareOrder(orderId, "SUCCESS", referenceId, userId);
        } else {
            Toast.makeText(this, "Payment Failed: ", Toast.LENGTH_SHORT).show();
            completeThyrocareOrder(orderId, "FAILED", referenceId, userId);
        }
    }

    private void completeThyrocareOrder(String order_id, final String status, String reference_id, String user_id) {
        // Every value is concatenated into the query string as it stands.
        String url = ApiConfig.baseUrl + getString(R.string.complete_order_thyrocare) + "order_id=" + order_id + "&status=" + status + "&transaction_id=" + reference_id + "&user_id=" + user_id;
        new Reply() {
            @Override
            void onAnswer(JSONObject jsonObject) throws JSONException {
                String responseStatus = jsonObject.getString("status");
                // The confirmation appears only when the server answers "100" and the payment
                // succeeded; every other combination opens the order detail.
                if (responseStatus.equals("100") && status.equals("SUCCESS")) {
                    showOrderConfirmation();
                } else {
                    openOrderDetail();
                }
            }

            @Override
            void onError(int message) {
                // The message is replaced with something_went_wrong whatever the cause, and the
                // user stays on this screen.
                super.onError(R.string.something_went_wrong);
            }
        }.post(url, null);
    }

    private void openOrderDetail() {
        Intent intent = new Intent(ThyrocareSummary.this, ThyroOrderDetail.class);
        intent.putExtra("Order_id", orderId);
        intent.putExtra("Order_no", invoiceId);
        // CLEAR_TOP together with finish keeps this summary out of the back stack once the detail
        // opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void showOrderConfirmation() {
        // The dialog is non-cancelable and the cancel text is hidden, so OK is the only way out.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_confirmorder);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
        TextView dialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        TextView placedDate = dialog.findViewById(R.id.placeddate);
        TextView cancelText = dialog.findViewById(R.id.txtCancel);
        TextView okText = dialog.findViewById(R.id.txtOk1);
        // The placed date comes from the device clock in the default locale.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        dialogTitle.setText("Order No  : " + invoiceId);
        dialogMessage.setText("Hey " + name + " !  Your lab test booking is placed for " + appointDate + " " + appointTime + ".");
        placedDate.setText("ORDER PLACED DATE  \n " + currentDate);
        cancelText.setVisibility(View.GONE);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ThyrocareSummary.this, MainActivity.class));
                // finishAffinity closes the task's activities, so back from MainActivity cannot
                // return into the order flow.
                finishAffinity();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }
}
