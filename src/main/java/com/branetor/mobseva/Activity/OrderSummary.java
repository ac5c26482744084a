/*
 * Shows the final order summary before checkout: it reads the order choices passed in the
 * launching Intent, fetches the device's cart from the server to list its healthcare, medicine and
 * diagnostic rows, and shows a grand total equal to the subtotal minus any coupon and wallet
 * amounts. The submit button looks at the payment type and the prescription and category flags,
 * then calls either generateOrder or uploadPrescription. When generateOrder gets back a non-empty
 * token it hands off to startPayment, and the payment result returns through onActivityResult,
 * which reports the outcome with completeOrder. onActivityResult relies on the order and invoice
 * ids that generateOrder stores in fields and on the user id read at submit, so those steps must
 * run in that order. Every request is asynchronous and drives one shared progress bar.
 */
package com.branetor.mobseva.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlera.cashfreesdk.a_2;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import app.adapter.AddressAdapter;
import app.adapter.CartAdapter3;
import app.adapter.CartAdapter4;
import app.adapter.CartQuantityAdapter2;
import app.model.CartItem;
import app.model.CartItem2;
import app.model.MedicineCartItem;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSummary extends AppCompatActivity {
    private RecyclerView healthcareRecycler;
    private RecyclerView medicineRecycler;
    private RecyclerView diagnosticRecycler;
    private CartAdapter3 healthcareAdapter;
    private List<CartItem2> healthcareItems;
    private CartQuantityAdapter2 medicineAdapter;
    private List<MedicineCartItem> medicineItems;
    private CartAdapter4 diagnosticAdapter;
    private List<CartItem> diagnosticItems;
    /**
     * Holds the category arrays from the most recent grouped-cart response. Each of the three
     * loaders overwrites all three, so their contents match whichever response was parsed last.
     * Each loader reads the two sibling arrays only to decide the empty-cart message.
     */
    private JSONArray healthcareArray;
    private JSONArray medicineArray;
    private JSONArray diagnosticArray;
    private AppHelper session;
    private TextView emptyCartText,submitButton;
    private LayoutAnimationController layoutAnimation;
    private LinearLayout cartLayout;
    private ProgressBar progressBar;
    public String referenceId, txStatus;
    private LinearLayout healthcareLayout, medicineLayout, diagnosticLayout;
    public Toolbar toolbar;
    /**
     * Mixes Intent values with per-row scratch values. The Intent values run from the refills
     * number through the coupon fields. variantId, productType and the product fields down to
     * quantity are overwritten for every cart row the loaders parse, and each row is copied into a
     * new model object, so reusing them does not link rows together.
     */
    private String deviceId, refillsNumber, fullTotal, address, pincode, addressId, prescription, healthcareFlag,
            medicineFlag, couponPrice, couponStatus, couponCode, couponOn, variantId, productType, productTitle,
            productImage, productBrand, basePrice, discount, offerPrice, quantity;
    /**
     * Static, so other classes can reach the coupon label without a reference to this activity.
     * onCreate points it at this screen's view and onDestroy releases it.
     */
    public static TextView appliedCouponText;
    /**
     * Filled from the generateOrder response. orderId and invoiceId are read again in
     * onActivityResult when the payment result arrives, and invoiceId also serves as the order id
     * given to the payment step. amount and orderToken come straight from the server, not from the
     * locally computed total.
     */
    public String orderToken, orderId, amount, invoiceId;
    /**
     * The total shown to the user, computed once in onCreate from the subtotal, coupon and wallet
     * values. It is only displayed and is not passed to any request made here; payment uses the
     * server's amount.
     */
    private double grandTotal;
    /**
     * Drawn once in onCreate, from 0 to 1000 inclusive, and only written to the log.
     */
    int randomOrderId;
    /**
     * The first three are views of the confirmation dialog, assigned each time
     * showOrderConfirmation builds it. The last two belong to the main layout and are set in
     * onCreate.
     */
    TextView dialogMessageText, placedDateText, dialogOkButton, totalPaidText, deliveryAddressText;
    /**
     * userId is read from the login preferences on each submit click and kept so completeOrder can
     * send it after the payment screen returns. The other three come from Intent extras.
     */
    private String userId, walletType, walletAmount, walletOn, paymentType;
    /**
     * Views for the totals block. Several share ids with local variables in onCreate; these fields
     * are the ones the total calculation writes to.
     */
    private TextView subtotalText, couponValueText, grandTotalText, couponText, walletLabelText, walletValueText,
            paymentTypeText, walletMoneyText;

    /**
     * Sends a prescription-only order. The comma-separated prescription string is split and each
     * piece becomes a repeated prescription[] form field. For example "p1.jpg,p2.jpg" yields two
     * prescription[] values, while an empty string still yields one empty value because split
     * returns a single empty element. The result is reported through showAlert, whose OK button
     * leaves this screen.
     */
    private void uploadPrescription(final String user_id, final String payment_type, final String address_id, final String prescription) {
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("user_id", user_id);
        params.add("payment_type", payment_type);
        params.add("address_id", address_id);
        String[] values = prescription.split(",");
        for (int i = 0; i < values.length; i++) {
            params.add("prescription[]", values[i]);
        }
        Log.e("------------------", "--------------------->" + params);
        String url = ApiConfig.baseUrl + getString(R.string.directuploadprescription);
        // Every request in this activity carries the same API-TOKEN header, read from a string
        // resource, and builds its URL by appending a string resource path to ApiConfig.baseUrl.
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Stops before any view or resource is touched if no application context is
                // available when the callback runs.
                if (getApplicationContext() == null) {
                    return;
                }
                // The body is decoded with the platform default charset, which is UTF-8 on
                // Android.
                String response = new String(responseBody);
                Log.d("Response", response);
                Log.e("------------------", "------+------+------+--->" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // "100" is the only status treated as success. Both outcomes go through
                    // showAlert, so after either message the OK button sends the user back to
                    // MainActivity.
                    if (status.equalsIgnoreCase("100")) {
                        showAlert(getResources().getString(R.string.prescription_order_confirm));
                    } else {
                        showAlert(getResources().getString(R.string.order_failed));
                    }
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                }
            }
            // Runs for transport errors and non-2xx HTTP statuses; the response body is ignored.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                session.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Builds a one-button dialog whose OK action starts MainActivity and calls finishAffinity,
     * which finishes this activity and those below it in the task that share its affinity. The
     * builder leaves the dialog cancelable, so dismissing it with Back keeps the user on this
     * screen without navigating.
     */
    public void showAlert(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(OrderSummary.this);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(OrderSummary.this, MainActivity.class));
                finishAffinity();
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Clears the healthcare list, then fetches the whole grouped cart for this device. The device
     * id travels in the URL query, and the POST carries no form parameters. Only the "Healthcare"
     * group becomes rows here; the other two groups are read only to decide the empty-cart
     * message. A new adapter is built on every successful response.
     */
    private void loadHealthcareCart() {
        healthcareItems.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        // deviceId must be set before this runs; onCreate reads ANDROID_ID before it calls the
        // loaders.
        String url = ApiConfig.baseUrl + getString(R.string.getallproductsfromcartgroupby) + "device_token=" + deviceId;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() == null) {
                    return;
                }
                String response = new String(responseBody);
                Log.e("Response of Data","Showing Response"+response);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    String status = mainJson.getString("status");
                    JSONObject data = mainJson.getJSONObject("data");
                    // All three groups are parsed from the same response and stored in the shared
                    // fields, replacing what the other loaders stored. optJSONArray returns null
                    // instead of throwing when a key is missing or is not an array.
                    healthcareArray = data.optJSONArray("Healthcare");
                    medicineArray = data.optJSONArray("Medicine");
                    diagnosticArray = data.optJSONArray("Diagnostic");
                    if (healthcareArray.length() != 0) {
                        healthcareLayout.setVisibility(View.VISIBLE);
                        for (int j = 0; j < healthcareArray.length(); j++) {
                            // The check depends only on the array lengths, so it gives the same
                            // result for every row. It hides the empty-cart text just when
                            // healthcare is the only group with rows.
                            if (healthcareArray.length() != 0 && medicineArray.length() == 0 && diagnosticArray.length() == 0) {
                                emptyCartText.setVisibility(View.GONE);
                            }
                            JSONObject jsonObject = healthcareArray.getJSONObject(j);
                            // Each field is a reused scratch slot. Strings are immutable and each
                            // row gets its own CartItem2, so later rows do not change earlier
                            // ones. getString throws JSONException for a missing key, which
                            // abandons the whole parse and jumps to the catch branch.
                            cartId = jsonObject.getString("cart_id");
                            productId = jsonObject.getString("prdct_id");
                            variantId = jsonObject.getString("var_id");
                            productTitle = jsonObject.getString("title");
                            productImage = jsonObject.getString("image");
                            productBrand = jsonObject.getString("brand");
                            basePrice = jsonObject.getString("base_price");
                            discount = jsonObject.getString("discount");
                            offerPrice = jsonObject.getString("offer_price");
                            quantity = jsonObject.getString("qty");
                            // Argument order matters here: the offer price comes before the base
                            // price, and an empty string fills the slot after the image.
                            CartItem2 cartItem = new CartItem2(cartId, productId, variantId, productTitle, productImage, "", productBrand, offerPrice, basePrice, discount, quantity);
                            healthcareItems.add(cartItem);
                        }
                    } else {
                        healthcareLayout.setVisibility(View.GONE);
                        // The empty-cart message is shown only when all three groups are empty,
                        // for example lengths 0, 0, 0. With lengths 0, 2, 0 the healthcare section
                        // is hidden and the message is left as it was.
                        if (healthcareArray.length() == 0 && medicineArray.length() == 0 && diagnosticArray.length() == 0) {
                            emptyCartText.setVisibility(View.VISIBLE);
                        }
                    }
                    // The cart container is made visible after any successful parse, including an
                    // entirely empty cart.
                    cartLayout.setVisibility(View.VISIBLE);
                    // A fresh adapter is attached each time, so the healthcare list on screen
                    // matches healthcareItems after this response.
                    healthcareAdapter = new CartAdapter3(OrderSummary.this,healthcareItems);
                    healthcareRecycler.setAdapter(healthcareAdapter);
                    healthcareAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    emptyCartText.setVisibility(View.VISIBLE);
                }
            }

            // A network or HTTP failure appears to the user as an empty cart.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                emptyCartText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sends the same grouped-cart request as the healthcare loader, as a separate call. This one
     * builds the medicine rows from the "Medicine" group into MedicineCartItem objects.
     */
    private void loadMedicineCart() {
        medicineItems.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.getallproductsfromcartgroupby) + "device_token=" + deviceId;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() == null) {
                    return;
                }
                String response = new String(responseBody);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    String status = mainJson.getString("status");
                    JSONObject data = mainJson.getJSONObject("data");
                    medicineArray = data.optJSONArray("Medicine");
                    healthcareArray = data.optJSONArray("Healthcare");
                    diagnosticArray = data.optJSONArray("Diagnostic");
                    // When the medicine group is empty only its own section is hidden. Unlike the
                    // healthcare loader, this branch never turns the empty-cart message on.
                    if (medicineArray.length() != 0) {
                        medicineLayout.setVisibility(View.VISIBLE);
                        for (int j = 0; j < medicineArray.length(); j++) {
                            // Hides the empty-cart text only when medicine is the sole group with
                            // rows.
                            if (healthcareArray.length() == 0 && medicineArray.length() != 0 && diagnosticArray.length() == 0) {
                                emptyCartText.setVisibility(View.GONE);
                            }
                            JSONObject jsonObject = medicineArray.getJSONObject(j);
                            cartId = jsonObject.getString("cart_id");
                            productId = jsonObject.getString("prdct_id");
                            variantId = jsonObject.getString("var_id");
                            productTitle = jsonObject.getString("title");
                            productImage = jsonObject.getString("image");
                            productBrand = jsonObject.getString("brand");
                            basePrice = jsonObject.getString("base_price");
                            discount = jsonObject.getString("discount");
                            offerPrice = jsonObject.getString("offer_price");
                            quantity = jsonObject.getString("qty");
                            // Uses the same argument order as the healthcare rows: offer price
                            // before base price, and an empty string after the image.
                            MedicineCartItem cartItem = new MedicineCartItem(cartId, productId, variantId, productTitle, productImage, "", productBrand, offerPrice, basePrice, discount, quantity);
                            medicineItems.add(cartItem);
                        }
                    } else {
                        medicineLayout.setVisibility(View.GONE);
                    }
                    cartLayout.setVisibility(View.VISIBLE);
                    medicineAdapter = new CartQuantityAdapter2(OrderSummary.this, medicineItems);
                    medicineRecycler.setAdapter(medicineAdapter);
                    medicineAdapter.notifyDataSetChanged();
                    medicineRecycler.setLayoutAnimation(layoutAnimation);
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    emptyCartText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                emptyCartText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The third copy of the grouped-cart request. Diagnostic rows also carry a product type read
     * from "prdct_type".
     */
    private void loadDiagnosticCart() {
        diagnosticItems.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.getallproductsfromcartgroupby) + "device_token=" + deviceId;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() == null) {
                    return;
                }
                String response = new String(responseBody);
                Log.d("Response", response);
                try {
                    JSONObject mainJson = new JSONObject(response);
                    String status = mainJson.getString("status");
                    JSONObject data = mainJson.getJSONObject("data");
                    diagnosticArray = data.optJSONArray("Diagnostic");
                    healthcareArray = data.optJSONArray("Healthcare");
                    medicineArray = data.optJSONArray("Medicine");
                    // An empty diagnostic group only hides its own section.
                    if (diagnosticArray.length() != 0) {
                        diagnosticLayout.setVisibility(View.VISIBLE);
                        for (int j = 0; j < diagnosticArray.length(); j++) {
                            // Hides the empty-cart text only when diagnostics is the sole group
                            // with rows.
                            if (healthcareArray.length() == 0 && medicineArray.length() == 0 && diagnosticArray.length() != 0) {
                                emptyCartText.setVisibility(View.GONE);
                            }
                            JSONObject jsonObject = diagnosticArray.getJSONObject(j);
                            cartId = jsonObject.getString("cart_id");
                            productId = jsonObject.getString("prdct_id");
                            variantId = jsonObject.getString("var_id");
                            // Only this loader reads "prdct_type". A diagnostic row without that
                            // key throws and sends the parse to the catch branch.
                            productType = jsonObject.getString("prdct_type");
                            productTitle = jsonObject.getString("title");
                            productImage = jsonObject.getString("image");
                            productBrand = jsonObject.getString("brand");
                            basePrice = jsonObject.getString("base_price");
                            discount = jsonObject.getString("discount");
                            offerPrice = jsonObject.getString("offer_price");
                            quantity = jsonObject.getString("qty");
                            // CartItem takes the product type between the variant id and the
                            // title; after that it uses the same order as the other two models.
                            CartItem cartItem = new CartItem(cartId, productId, variantId, productType, productTitle, productImage, "", productBrand, offerPrice, basePrice, discount, quantity);
                            diagnosticItems.add(cartItem);
                        }
                    } else {
                        diagnosticLayout.setVisibility(View.GONE);
                    }
                    cartLayout.setVisibility(View.VISIBLE);
                    diagnosticAdapter = new CartAdapter4(OrderSummary.this, diagnosticItems);
                    diagnosticRecycler.setAdapter(diagnosticAdapter);
                    diagnosticAdapter.notifyDataSetChanged();
                    diagnosticRecycler.setLayoutAnimation(layoutAnimation);
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    emptyCartText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                emptyCartText.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Places the order. Each argument is sent as a form field under the key written beside it, and
     * the prescription string is split on commas into repeated prescription[] fields, as in
     * uploadPrescription. The response supplies the order id, invoice id, amount and token that
     * the payment step and onActivityResult later read from fields. The submit handler passes
     * payment_type as either "Net Banking" or "Cash On Delivery", and passes refillsNumber as
     * repeat_order.
     */
    private void generateOrder(final String device_tocken, final String user_id, final String coupan_on, final String coupan, final String coupan_charge,
                               final String wallet_on, final String wallet_type, final String from_wallet, final String payment_type, final String address_id, final String repeat_order, final String prescription) {
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("device_tocken", device_tocken);
        params.add("user_id", user_id);
        params.add("coupan_on", coupan_on);
        params.add("coupan", coupan);
        params.add("coupan_charge", coupan_charge);
        params.add("wallet_on", wallet_on);
        params.add("wallet_type", wallet_type);
        params.add("from_wallet", from_wallet);
        params.add("payment_type", payment_type);
        params.add("address_id", address_id);
        params.add("repeat_order", repeat_order);
        String[] values = prescription.split(",");
        for (int i = 0; i < values.length; i++) {
            params.add("prescription[]", values[i]);
        }
        Log.e("------------------","--------------------->"+params);
        String url = ApiConfig.baseUrl + getString(R.string.generateorder);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() == null) {
                    return;
                }
                String response = new String(responseBody);
                Log.d("Response Generate Order", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // All four values are read before the status check. A response missing any of
                    // them, even a failure response, goes to the catch branch instead of the
                    // order-failed alert.
                    orderId = jsonObject.getString("order_id");
                    invoiceId = jsonObject.getString("invoice_id");
                    amount = jsonObject.getString("amount");
                    orderToken = jsonObject.getString("token");
                    if (status.equalsIgnoreCase("100")) {
                        // An empty token means there is no online payment step, so the
                        // confirmation dialog opens straight away. A non-empty token starts
                        // payment with the server's amount and invoice id; the locally shown
                        // grandTotal plays no part.
                        if (orderToken.equalsIgnoreCase("")) {
                            showOrderConfirmation();
                        } else {
                            startPayment(amount, orderToken, invoiceId);
                        }
                    } else {
                        showAlert(getResources().getString(R.string.order_done_failed));
                    }
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                }
            }
            // A transport or HTTP error leaves the order fields from any earlier attempt untouched
            // and shows a generic message.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                session.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    // Opens the payment gateway checkout; its result comes back in onActivityResult
    public void startPayment(String amount, String token, String invoiceId) {
        // The customer details come from the login preferences and default to empty strings when
        // nothing is stored.
        String userName = session.loginPrefs.getString(session.userNameKey, "");
        String userPhone = session.loginPrefs.getString(session.userPhoneKey, "");
        String userEmail = session.loginPrefs.getString(session.userEmailKey, "");
        Map<String, String> params = new HashMap<>();
        // invoiceId, not orderId, goes under the "orderId" key. onActivityResult later sends both
        // ids to completeOrder.
        params.put("appId", "YOUR_CASHFREE_APP_ID");
        params.put("orderId", invoiceId);
        params.put("orderAmount", amount);
        params.put("customerName", userName);
        params.put("customerPhone", userPhone);
        params.put("customerEmail", userEmail);
        Log.e("OrderNo Track","OrderNo : "+invoiceId);
        for (Map.Entry<String, String> entry: params.entrySet()) {
            Log.d("CFSKDSample", String.format("%s %s", entry.getKey(), entry.getValue()));
        }
        // Passes the map along with the token from the generateOrder response and three fixed
        // string arguments.
        a_2.a().a(this, params,token, "TEST", "#0984e2", "#ffffff");
    }

    /**
     * Reports the payment outcome to the server, with every value in the query string and no form
     * body. The keys do not follow the parameter names: completeOrder(orderId, invoiceId,
     * "SUCCESS", ref, uid) produces order_id=orderId, invoice_id=invoiceId, status=SUCCESS,
     * transaction_id=ref and user_id=uid.
     */
    private void completeOrder(final String order_id, final String transaction_id, final String status, final String referenceId, final String user_id) {
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.complete_order) + "order_id=" + order_id + "&invoice_id=" + transaction_id + "&status=" + status + "&transaction_id=" + referenceId + "&user_id=" + user_id;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() == null) {
                    return;
                }
                String response = new String(responseBody);
                Log.d("Response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String responseStatus = jsonObject.getString("status");
                    if (responseStatus.equals("100")) {
                        // The confirmation dialog opens only when the server answers "100" and the
                        // status passed in was SUCCESS. A "100" answer for a FAILED status shows
                        // nothing here, because onActivityResult has already opened the order
                        // detail screen for that case.
                        if (status.equalsIgnoreCase("SUCCESS")) {
                            showOrderConfirmation();
                        }
                    } else {
                        // Any other server status shows the retry message through the session
                        // dialog.
                        session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    session.showAlertDialog(getResources().getString(R.string.something_went_wrong));
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                session.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Wraps the base context with ViewPump, so views inflated for this activity pass through its
     * registered interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Converts a "yyyy-MM-dd" string to "dd MMM yyyy". The month abbreviation follows the default
     * locale, because neither formatter names one. If parsing fails, the exception is printed and
     * the input is returned unchanged.
     */
    public String formatDate(String dateStr) {
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
        Date dateObj = null;
        try {
            dateObj = curFormater.parse(dateStr);
            SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");
            System.out.println("Date :" + postFormater.format(dateObj));
            return postFormater.format(dateObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * Builds the full-screen order-placed dialog over this activity. Back can cancel it but a
     * touch outside cannot. The only action set here is OK, which restarts MainActivity and
     * finishes the task's activities, as showAlert does.
     */
    public void showOrderConfirmation() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_confirmorder);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        final TextView tvTitle = dialog.findViewById(R.id.dialogTitle);
        dialogMessageText = dialog.findViewById(R.id.txtDialogMessage);
        placedDateText = dialog.findViewById(R.id.placeddate);
        TextView cancelButton = dialog.findViewById(R.id.txtCancel);
        dialogOkButton = dialog.findViewById(R.id.txtOk1);
        // The greeting uses the stored user name, or an empty name when none is saved.
        String name = session.loginPrefs.getString(session.userNameKey, "");
        // Today's date is formatted as yyyy-MM-dd and then passed through formatDate, so the
        // dialog shows it as "dd MMM yyyy" under the placed-date heading.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDateandTime = sdf.format(new Date());
        dialogMessageText.setText("Hey " + name + " !  Thank you for your order  We'll send a confirmation when your order Delivered successfully.");
        placedDateText.setText("ORDER PLACED DATE  \n " + formatDate(currentDateandTime));
        dialogOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OrderSummary.this, MainActivity.class));
                finishAffinity();
            }
        });
        dialog.show();
    }


    /**
     * Handles the payment result without checking requestCode or resultCode, so any result with
     * extras that reaches this activity takes the same path. A SUCCESS status reports success to
     * the server. A FAILED status reports failure and opens the order detail screen. Any other
     * status, or null data, leaves the screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Request Code", "ReqCode : " + a_2.c);
        Log.e("Request Code", "ReqCode : " + a_2.c);
        Log.e("API Response", "API Response : " + data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The loop reassigns the same two fields from their fixed keys for every key that
                // holds a string, so the result equals reading them once. Bundle.getString returns
                // null for non-string values; when no extra holds a string, both fields keep their
                // earlier values.
                for (String key : bundle.keySet()) {
                    if (bundle.getString(key) != null) {
                        referenceId = bundle.getString("referenceId");
                        txStatus = bundle.getString("txStatus");
                        Log.d("KEY----", key + " : " + bundle.getString(key));
                    }
                }
            }

            if (txStatus.equalsIgnoreCase("SUCCESS")) {
                Toast.makeText(this, "Payment Successful: ", Toast.LENGTH_SHORT).show();
                // orderId and invoiceId still hold the values from the generateOrder response, and
                // userId holds the value read on submit.
                completeOrder(orderId, invoiceId, "SUCCESS", referenceId, userId);
            } else if (txStatus.equalsIgnoreCase("FAILED")) {
                // failure
                Toast.makeText(this, "oops ! Sorry Payment Failed.", Toast.LENGTH_SHORT).show();
                // completeOrder is asynchronous, so the order detail screen opens right away
                // without waiting for the server's reply. CLEAR_TOP removes any activities above
                // an existing OrderDetail instance in the task.
                completeOrder(orderId, invoiceId, "FAILED", referenceId, userId);
                Intent gotoorder = new Intent(OrderSummary.this, OrderDetail.class);
                // The "Order_id" and "Order_no" extras carry the order id and the invoice id.
                gotoorder.putExtra("Order_id", orderId);
                gotoorder.putExtra("Order_no", invoiceId);
                gotoorder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(gotoorder);
            }
        }
    }

    /**
     * Scratch fields that the three loaders overwrite for each parsed row.
     */
    private String productId, cartId;

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow behave exactly like the Back key.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {
        // The static field is cleared only when it still points at this activity's view. A later
        // instance that has already reassigned it keeps its own reference, and this destroyed
        // activity's view is no longer held once it goes away.
        if (appliedCouponText == findViewById(R.id.txt_applied)) appliedCouponText = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordersummary);
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        AppHelper.applyRtlLayout(getWindow(),this);
        // The lists must exist before the loaders run, because each loader clears its list first.
        healthcareItems = new ArrayList<>();
        medicineItems = new ArrayList<>();
        diagnosticItems = new ArrayList<>();
        // The session helper provides stored login values and dialogs throughout the activity.
        session = new AppHelper(this);
        toolbar = findViewById(R.id.toolbar_privacy_policy);
        TextView healthcareSubtotalText = findViewById(R.id.txt_subttotal);
        TextView medicineSubtotalText = findViewById(R.id.txt_subttotal1);
        TextView diagnosticSubtotalText = findViewById(R.id.txt_subttotal_diagnostic);
        submitButton = findViewById(R.id.sendenq);
        TextView shippingcharges = findViewById(R.id.txt_shipping_charges);
        TextView healthcareGrandTotalText = findViewById(R.id.txt_grandtotal);
        TextView diagnosticGrandTotalText = findViewById(R.id.txt_grandtotal_diagnostic);
        TextView medicineGrandTotalText = findViewById(R.id.txt_grandtotal1);
        CardView cv_total = findViewById(R.id.card_total);
        TextView coupon_text = findViewById(R.id.txt_coupon);
        appliedCouponText = findViewById(R.id.txt_applied);
        TextView coupon_text_value = findViewById(R.id.txt_coupon_value);
        TextView coupon_text_Med = findViewById(R.id.txt_coupon_med);
        TextView coupon_text_valueMed = findViewById(R.id.txt_coupon_valuemed);
        TextView coupon_text_Diagnostic = findViewById(R.id.txt_coupon_diagnostic);
        TextView coupon_text_valueDiagnostic = findViewById(R.id.txt_coupon_valuediagnostic);
        healthcareLayout = findViewById(R.id.hel_layout);
        medicineLayout = findViewById(R.id.med_layout);
        diagnosticLayout = findViewById(R.id.diagnostic_layout);

        ImageView emptyCartImage = findViewById(R.id.textView_user_rm_fragment);
        totalPaidText = findViewById(R.id.textview_totalamtpaid);
        deliveryAddressText = findViewById(R.id.txt_deliveryaddress);
        TextView txt_cashondelivery = findViewById(R.id.txt_cashondelivery);
        TextView txt_walletmoney = findViewById(R.id.txt_walletmoney);

        // These fields point at the same views as some of the locals above; the totals code below
        // writes through the fields.
        subtotalText = findViewById(R.id.txt_subttotal);
        couponValueText = findViewById(R.id.txt_coupon_value);
        grandTotalText = findViewById(R.id.txt_grandtotal);

        couponText = findViewById(R.id.txt_coupon);
        walletLabelText = findViewById(R.id.txt_mainwallet);
        walletValueText = findViewById(R.id.txt_mainwallet_value);

        paymentTypeText = findViewById(R.id.txt_cashondelivery);
        walletMoneyText = findViewById(R.id.txt_walletmoney);

        cartLayout = findViewById(R.id.linearLayout_home_adapter);
        toolbar.setTitle(getResources().getString(R.string.order_summary));
        // Makes the toolbar the action bar with an up arrow, which onSupportNavigateUp handles.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // ANDROID_ID identifies this device's cart in the loader URLs. It is read again on submit
        // for the order request.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        emptyCartText = findViewById(R.id.textView_empty_cart);
        Random r = new Random();
        randomOrderId = r.nextInt(1001);
        Log.e("OrderId", "OrderId" + randomOrderId);

        // Reads the order choices made on earlier screens, all as string extras. When the "coupon"
        // extra is "NotApplied" the three coupon values become empty strings; otherwise they come
        // from their own extras.
        Intent i = getIntent();
        if (i != null) {
            refillsNumber = i.getExtras().getString("refils_number");
            fullTotal = i.getExtras().getString("fulltotal");
            addressId = i.getExtras().getString("address_id");
            address = i.getExtras().getString("address");
            pincode = i.getExtras().getString("pincode");
            prescription = i.getExtras().getString("prescription");
            healthcareFlag = i.getExtras().getString("healthcare");
            medicineFlag = i.getExtras().getString("medicine");
            couponStatus = i.getExtras().getString("coupon");
            walletOn = i.getExtras().getString("wallet_on");
            walletType = i.getExtras().getString("wallet_type");
            walletAmount = i.getExtras().getString("wallet_type_value");
            paymentType = i.getExtras().getString("payment_type");
            if (couponStatus.equalsIgnoreCase("NotApplied")) {
                couponCode = "";
                couponOn = "";
                couponPrice = "";
            } else {
                couponCode = i.getExtras().getString("coupon_code");
                couponOn = i.getExtras().getString("coupon_on");
                couponPrice = i.getExtras().getString("coupon_price");
            }
        }
        // Logs the received values. The address lines print the selection held in AddressAdapter's
        // static fields, not the extras.
        Log.e(" Passed address_id ", "--------->" + AddressAdapter.selectedId);
        Log.e(" Passed fulltotal ", "--------->" + fullTotal);
        Log.e(" Passed address ", "--------->" + AddressAdapter.selectedAddress);
        Log.e(" Passed pincode ", "--------->" + AddressAdapter.selectedType);
        Log.e(" Passed prescription ", "--------->" + prescription);
        Log.e(" Passed Healthcare ", "--------->" + healthcareFlag);
        Log.e(" Passed Medicine ", "--------->" + medicineFlag);
        Log.e(" Passed Coupon ", "--------->" + couponStatus);
        Log.e(" Passed Coupon_code ", "--------->" + couponCode);
        Log.e(" Passed Coupon_on ", "--------->" + couponOn);
        Log.e(" Passed coupon_price ", "--------->" + couponPrice);
        Log.e(" Passed Refils Number ", "--------->" + refillsNumber);

        Log.e(" Passed wallet_on ", "--------->" + walletOn);
        Log.e(" Passed wallet_type ", "--------->" + walletType);
        Log.e(" Passed wallet_type_val", "--------->" + walletAmount);
        Log.e(" Passed Payment_Type ", "--------->" + paymentType);

        // Each category gets its own vertically stacked RecyclerView; the loaders attach the
        // adapters later.
        healthcareRecycler = findViewById(R.id.recyclerView_user_rm_fragment);
        healthcareRecycler.setHasFixedSize(true);
        LinearLayoutManager healthcareLayoutManager = new LinearLayoutManager(this);
        healthcareRecycler.setLayoutManager(healthcareLayoutManager);
        medicineRecycler = findViewById(R.id.recyclerView_user_rm_fragment_medicine);
        medicineRecycler.setHasFixedSize(true);
        LinearLayoutManager medicineLayoutManager = new LinearLayoutManager(this);
        medicineRecycler.setLayoutManager(medicineLayoutManager);
        diagnosticRecycler = findViewById(R.id.recyclerView_user_rm_fragment_diagnostic);
        medicineRecycler.setHasFixedSize(true);
        LinearLayoutManager diagnosticLayoutManager = new LinearLayoutManager(this);
        diagnosticRecycler.setLayoutManager(diagnosticLayoutManager);
        // All three loaders start together, and their callbacks can run in any order. They share
        // the progress bar, the empty-cart text and the three category arrays. Without a
        // connection none of them runs and the cart sections stay as the layout defines them.
        if (AppHelper.isNetworkConnected(OrderSummary.this)) {
            loadHealthcareCart();
            loadMedicineCart();
            loadDiagnosticCart();
        } else {
            session.showAlertDialog(getResources().getString(R.string.internet_connection));
            progressBar.setVisibility(View.GONE);
        }
        // The applied-coupon label is reset to the literal text "NotApplied" on every launch.
        appliedCouponText.setText("NotApplied");
        // An empty "fulltotal" extra counts as 0 for both display and arithmetic. The subtotal is
        // rounded to a whole number and printed as a float: for example "249.6" becomes 250 and
        // shows as "Rs 250.0".
        String shownTotal = fullTotal.equalsIgnoreCase("") ? "0" : fullTotal;
        subtotalText.setText(String.valueOf("Rs " + (float) Math.round(Float.parseFloat(shownTotal))));

        // Four display cases follow: coupon with wallet, coupon only, wallet only, and neither.
        // Each sets grandTotal to the subtotal minus whichever of the wallet amount and coupon
        // price apply, then shows it in both total views.
        if (!couponStatus.equalsIgnoreCase("NotApplied")){
            couponText.setVisibility(View.VISIBLE);
            couponValueText.setVisibility(View.VISIBLE);
            // couponPrice must be a numeric string whenever a coupon is applied, since it is
            // parsed here and again for the total below.
            couponValueText.setText("Rs " + (float) Math.round(Float.parseFloat(couponPrice)));

            // Wallet use is detected only from a non-empty wallet_type_value extra; the wallet_on
            // extra plays no part in the display.
            if (!walletAmount.equalsIgnoreCase("")) {
                walletMoneyText.setVisibility(View.VISIBLE);
                walletMoneyText.setText(walletType + " money used ");
                couponText.setVisibility(View.VISIBLE);
                couponValueText.setVisibility(View.VISIBLE);

                walletLabelText.setVisibility(View.VISIBLE);
                walletLabelText.setText(walletType);
                walletValueText.setVisibility(View.VISIBLE);
                walletValueText.setText("Rs " +walletAmount);

                // For example, subtotal "500", wallet "50" and coupon "20" give 430.0, which
                // Math.round turns into 430 and both views show as "Rs 430.0".
                grandTotal = (Double.valueOf(shownTotal) + 0.0) - Double.valueOf(walletAmount) - Double.valueOf(couponPrice);
                grandTotalText.setText("Rs " + (float) Math.round(grandTotal));
                totalPaidText.setText("Rs " + (float) Math.round(grandTotal));

            } else {
                // Without a wallet amount the wallet rows are hidden, while the coupon rows made
                // visible above stay visible.
                walletMoneyText.setVisibility(View.GONE);
                walletMoneyText.setVisibility(View.GONE);

                walletLabelText.setVisibility(View.GONE);
                walletValueText.setVisibility(View.GONE);
                // For example, subtotal "500" with coupon "20" gives 480.0, shown as "Rs 480.0".
                grandTotal = (Double.valueOf(shownTotal) + 0.0) - Double.valueOf(couponPrice);
                grandTotalText.setText("Rs " + (float) Math.round(grandTotal));
                totalPaidText.setText("Rs " + (float) Math.round(grandTotal));
            }
        }
        else {
            if (!walletAmount.equalsIgnoreCase("")) {
                walletMoneyText.setVisibility(View.VISIBLE);
                walletMoneyText.setText(walletType + " money used ");
                walletLabelText.setVisibility(View.VISIBLE);
                walletLabelText.setText(walletType);
                walletValueText.setVisibility(View.VISIBLE);
                walletValueText.setText("Rs " + walletAmount);

                // For example, subtotal "500" with wallet "50" gives 450.0, shown as "Rs 450.0".
                // The coupon rows are not touched in this branch, so they keep their layout
                // visibility.
                grandTotal = (Double.valueOf(shownTotal) + 0.0) - Double.valueOf(walletAmount) ;
                grandTotalText.setText("Rs " + (float) Math.round(grandTotal));
                totalPaidText.setText("Rs " + (float) Math.round(grandTotal));

            }else
            {
                walletMoneyText.setVisibility(View.GONE);

                // Only this branch hides the coupon rows.
                couponText.setVisibility(View.GONE);
                couponValueText.setVisibility(View.GONE);

                walletLabelText.setVisibility(View.GONE);
                walletValueText.setVisibility(View.GONE);

                // With no deductions the grand total equals the subtotal, so an empty "fulltotal"
                // shows "Rs 0.0".
                grandTotal = (Double.valueOf(shownTotal) + 0.0);
                grandTotalText.setText("Rs " + (float) Math.round(grandTotal));
                totalPaidText.setText("Rs " + (float) Math.round(grandTotal));
            }
        }
        // Shows the address and pincode from the extras on two lines.
        deliveryAddressText.setText(address + "\n" + pincode);
        // The raw payment type label is shown here and also chooses the submit branch below.
        paymentTypeText.setText(paymentType);
        submitButton.setOnClickListener(new View.OnClickListener() {
            // On submit the user id and device id are read fresh, then the payment type chooses
            // the route. The four online labels all send "Net Banking" as payment_type: with a
            // total they place an order, and with an empty total they upload the prescription
            // alone. "Cash On Delivery" follows the prescription and flag rules below, and any
            // other label does nothing.
            @Override
            public void onClick(View view) {
                // Shows the generic error dialog when no application context is available.
                if (getApplicationContext() != null) {
                    if (AppHelper.isNetworkConnected(OrderSummary.this)) {
                        // Stored in the field so completeOrder can send it after the payment
                        // screen returns. An empty string is used when no profile id is saved.
                        userId = session.loginPrefs.getString(session.profileIdKey, "");
                        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                        // Labels are matched ignoring case, so "google pay" also matches.
                        if (paymentType.equalsIgnoreCase("Net Banking") || paymentType.equalsIgnoreCase("Phone Pe / BHIM UPI") || paymentType.equalsIgnoreCase("Google Pay") || paymentType.equalsIgnoreCase("Debit/Credit Card")) {
                            if (!fullTotal.equalsIgnoreCase("")) {
                                // When no coupon was applied, the coupon arguments are the empty
                                // strings set in onCreate.
                                generateOrder(deviceId, userId, couponOn, couponCode, couponPrice, walletOn, walletType, walletAmount, "Net Banking", addressId, refillsNumber, prescription);
                            } else {
                                if (!prescription.equalsIgnoreCase("")) {
                                    healthcareFlag.equalsIgnoreCase("1");
                                }
                                // Without a total, only the prescription is sent; this request
                                // carries no coupon or wallet fields.
                                uploadPrescription(userId, "Net Banking", addressId, prescription);
                            }
                        } else if (paymentType.equalsIgnoreCase("Cash On Delivery")) {
                            // Without a prescription the cash order is placed directly;
                            // generateOrder then sends a single empty prescription[] value.
                            if (prescription.equalsIgnoreCase("") || prescription.equalsIgnoreCase(null)) {
                                generateOrder(deviceId, userId, couponOn, couponCode, couponPrice, walletOn, walletType, walletAmount, "Cash On Delivery", addressId, refillsNumber, prescription);
                                Log.e("deviceid","------------>"+deviceId);
                                Log.e("user_id","------------->"+userId);
                                Log.e("coupon_on","------------->"+couponOn);
                                Log.e("coupon_code","------------->"+couponCode);
                                Log.e("coupon_price","------------->"+couponPrice);
                                Log.e("wallet_on","------------->"+walletOn);
                                Log.e("wallet_type","------------->"+walletType);
                                Log.e("wallet_type_value","------------->"+walletAmount);
                                Log.e("Payment Type","------------->"+"Cash On Delivery");
                                Log.e("Address Id","------------->"+addressId);
                                Log.e("Repeat Order","------------->"+"0");
                                Log.e("Prescription","------------->"+prescription);
                                Log.e("Intent Refils Number ","--------->"+refillsNumber);
                            } else {
                                // With a prescription, the healthcare and medicine flags decide
                                // the route. A healthcare flag of "1" places the order at once;
                                // otherwise the checks below end in either an order or a
                                // prescription-only upload.
                                if (!prescription.equalsIgnoreCase("")) {
                                    if (healthcareFlag.equalsIgnoreCase("1")) {
                                        generateOrder(deviceId, userId, couponOn, couponCode, couponPrice, walletOn, walletType, walletAmount, "Cash On Delivery", addressId, refillsNumber, prescription);
                                        Log.e("deviceid","------------>"+deviceId);
                                        Log.e("user_id","------------->"+userId);
                                        Log.e("coupon_on","------------->"+couponOn);
                                        Log.e("coupon_code","------------->"+couponCode);
                                        Log.e("coupon_price","------------->"+couponPrice);
                                        Log.e("wallet_on","------------->"+walletOn);
                                        Log.e("wallet_type","------------->"+walletType);
                                        Log.e("wallet_type_value","------------->"+walletAmount);
                                        Log.e("Payment Type","------------->"+"Cash On Delivery");
                                        Log.e("Address Id","------------->"+addressId);
                                        Log.e("Repeat Order","------------->"+"0");
                                        Log.e("Prescription","------------->"+prescription);
                                        Log.e(" Intent Refils Number ","--------->"+refillsNumber);
                                    } else {
                                        if (healthcareFlag.equalsIgnoreCase("1") && (medicineFlag.equalsIgnoreCase("1"))) {
                                            generateOrder(deviceId, userId, couponOn, couponCode, couponPrice, walletOn, walletType, walletAmount, "Cash On Delivery", addressId, refillsNumber, prescription);
                                            Log.e("Data Address", "Show Integration Address : " + addressId);
                                            Log.e("deviceid","------------>"+deviceId);
                                            Log.e("user_id","------------->"+userId);
                                            Log.e("coupon_on","------------->"+couponOn);
                                            Log.e("coupon_code","------------->"+couponCode);
                                            Log.e("coupon_price","------------->"+couponPrice);
                                            Log.e("wallet_on","------------->"+walletOn);
                                            Log.e("wallet_type","------------->"+walletType);
                                            Log.e("wallet_type_value","------------->"+walletAmount);
                                            Log.e("Payment Type","------------->"+"Cash On Delivery");
                                            Log.e("Address Id","------------->"+addressId);
                                            Log.e("Repeat Order","------------->"+"0");
                                            Log.e("Prescription","------------->"+prescription);
                                            Log.e(" Intent Refils Number ","--------->"+refillsNumber);
                                        } else {
                                            // With both flags "0", a non-empty total places the
                                            // order. An empty total reaches the inner check, where
                                            // medicineFlag is "0", so uploadPrescription runs with
                                            // "Cash On Delivery".
                                            if (healthcareFlag.equalsIgnoreCase("0") && medicineFlag.equalsIgnoreCase("0")) {
                                                if (!fullTotal.equalsIgnoreCase("")) {
                                                    generateOrder(deviceId, userId, couponOn, couponCode, couponPrice, walletOn, walletType, walletAmount, "Cash On Delivery", addressId, refillsNumber, prescription);
                                                    Log.e("deviceid","------------>"+deviceId);
                                                    Log.e("user_id","------------->"+userId);
                                                    Log.e("coupon_on","------------->"+couponOn);
                                                    Log.e("coupon_code","------------->"+couponCode);
                                                    Log.e("coupon_price","------------->"+couponPrice);
                                                    Log.e("wallet_on","------------->"+walletOn);
                                                    Log.e("wallet_type","------------->"+walletType);
                                                    Log.e("wallet_type_value","------------->"+walletAmount);
                                                    Log.e("Payment Type","------------->"+"Cash On Delivery");
                                                    Log.e("Address Id","------------->"+addressId);
                                                    Log.e("Repeat Order","------------->"+"0");
                                                    Log.e("Prescription","------------->"+prescription);
                                                    Log.e(" Intent Refils Number ","--------->"+refillsNumber);
                                                } else {
                                                    if (!prescription.equalsIgnoreCase("")) {
                                                        if (medicineFlag.equalsIgnoreCase("1")) {
                                                            generateOrder(deviceId, userId, couponOn, couponCode, couponPrice, walletOn, walletType, walletAmount, "Cash On Delivery", addressId, refillsNumber, prescription);
                                                            Log.e("deviceid","------------>"+deviceId);
                                                            Log.e("user_id","------------->"+userId);
                                                            Log.e("coupon_on","------------->"+couponOn);
                                                            Log.e("coupon_code","------------->"+couponCode);
                                                            Log.e("coupon_price","------------->"+couponPrice);
                                                            Log.e("wallet_on","------------->"+walletOn);
                                                            Log.e("wallet_type","------------->"+walletType);
                                                            Log.e("wallet_type_value","------------->"+walletAmount);
                                                            Log.e("Payment Type","------------->"+"Cash On Delivery");
                                                            Log.e("Address Id","------------->"+addressId);
                                                            Log.e("Repeat Order","------------->"+"0");
                                                            Log.e("Prescription","------------->"+prescription);
                                                            Log.e(" Intent Refils Number ","--------->"+refillsNumber);
                                                        } else {
                                                            uploadPrescription(userId, "Cash On Delivery", addressId, prescription);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Any other flag mix reaches here: a medicine flag
                                                // of "1" places the order, and anything else uploads
                                                // the prescription alone. For example, prescription
                                                // "rx.jpg" with healthcare "0" and medicine "1"
                                                // fails every check above and places the order here.
                                                if (!prescription.equalsIgnoreCase("")) {
                                                    if (medicineFlag.equalsIgnoreCase("1")) {
                                                        generateOrder(deviceId, userId, couponOn, couponCode, couponPrice, walletOn, walletType, walletAmount, "Cash On Delivery", addressId, refillsNumber, prescription);
                                                        Log.e("deviceid","------------>"+deviceId);
                                                        Log.e("user_id","------------->"+userId);
                                                        Log.e("coupon_on","------------->"+couponOn);
                                                        Log.e("coupon_code","------------->"+couponCode);
                                                        Log.e("coupon_price","------------->"+couponPrice);
                                                        Log.e("wallet_on","------------->"+walletOn);
                                                        Log.e("wallet_type","------------->"+walletType);
                                                        Log.e("wallet_type_value","------------->"+walletAmount);
                                                        Log.e("Payment Type","------------->"+"Cash On Delivery");
                                                        Log.e("Address Id","------------->"+addressId);
                                                        Log.e("Repeat Order","------------->"+"0");
                                                        Log.e("Prescription","------------->"+prescription);
                                                        Log.e(" Intent Refils Number ","--------->"+refillsNumber);
                                                    } else {
                                                        uploadPrescription(userId, "Cash On Delivery", addressId, prescription);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Without a connection nothing is sent and the internet message is shown.
                        session.showAlertDialog(getResources().getString(R.string.internet_connection));
                    }
                } else {
                    session.showAlertDialog(getResources().getString(R.string.wrong));
                }
            }
        });
    }
}
