/*
 * Shows one order of tests fetched from the server and, depending on its status and payment type,
 * lets the user cancel it, confirm it or pay for it. onCreate reads the order id from the
 * launching intent and calls loadOrderDetail. loadOrderDetail posts to the order-detail endpoint,
 * fills the text views and the test list, and stores the order's fields for later use. The button
 * listeners read those stored fields to start the cancel, confirm or token requests. The payment
 * outcome comes back through onActivityResult, which posts it with completeThyrocareOrder, and
 * every request sends the same API-TOKEN header.
 */
package com.branetor.mobseva.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import app.adapter.ThyrocareSearchAdapter;
import app.model.CodeRecord;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects the launching intent to carry "Order_id" and "Order_no" string extras. All network work
 * runs in AsyncHttpClient callbacks, which update the views and fields of this single instance.
 */
public class ThyroOrderDetail extends AppCompatActivity {
    public Toolbar toolbar;
    private AppHelper appHelper;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * productList holds the test rows; prescriptionList is only shown or hidden by the
     * prescription drop-down.
     */
    private RecyclerView productList,prescriptionList;
    private  TextView orderDateText;
    private  TextView orderNoText,cancelButton, subTotalText, shippingText, grandTotalText, paymentTypeText, addressText,patientNameText ,mobileText;
    /**
     * Every dialog builder below reassigns these, so they refer to the views of whichever dialog
     * was built last.
     */
    TextView dialogTitle,medicineVerifyText ,dialogMessage,cancelText;
    TextView okText;
    private ThyrocareSearchAdapter testAdapter;
    /**
     * Rows for productList, gathered from the "test" arrays of every record in the response;
     * cleared at the start of each load.
     */
    private List<CodeRecord> tests;
    private LinearLayout productTab;
    private  CardView shippingCard;
    private ImageView prescriptionDropDown;
    /**
     * loadOrderDetail copies these from the order record, so when "data" holds several records the
     * last one wins. The cancel, confirm and pay listeners read them, so they stay null until a
     * load has parsed at least one record.
     */
    private  String orderRecordId,userId,invoiceId,subTotal,hardCopy,finalAmount,address,paymentType,pincode,fullName,mobile,createdAt,status;
    private JSONArray testArray;
    /**
     * orderId and orderNo come from the intent extras; cfToken is set by requestCashfreeToken from
     * the "cftoken" it receives.
     */
    private String orderId, orderNo, cfToken;
   /**
    * Set in onActivityResult from the returned extras and kept between results; they are not
    * cleared.
    */
   String referenceId, txStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thyro_order_detail);
        appHelper = new AppHelper(this);
        new ArrayList<>();
        tests = new ArrayList<>();
        AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        emptyView = findViewById(R.id.textView_user_rm_fragment);
        TextView homeButton=findViewById(R.id.button_portrait_home_fragment);
        ImageView productDropDown=findViewById(R.id.drop_down_product);
        prescriptionDropDown=findViewById(R.id.drop_down_prescription);
        orderNoText=findViewById(R.id.textView_OrderNo);
        cancelButton=findViewById(R.id.button_cancel_order);
        subTotalText=findViewById(R.id.textView_subtotal);
        shippingText=findViewById(R.id.textView_shippingcharge);
        grandTotalText=findViewById(R.id.textView_grandtotal);
        paymentTypeText=findViewById(R.id.textView_paymenttype);
        addressText=findViewById(R.id.textView_address);
        patientNameText=findViewById(R.id.textView_patientname);
        mobileText=findViewById(R.id.textView_mobileno);
        TextView couponAppliedText=findViewById(R.id.textView_couponapplied);
        orderDateText=findViewById(R.id.textView_OrderDate);
        shippingCard=findViewById(R.id.card_shipping);
        medicineVerifyText=findViewById(R.id.textView_medicine_verify);
        productTab=findViewById(R.id.product_tab);
        LinearLayout prescriptionTab=findViewById(R.id.prescription_tab);
        toolbar =  findViewById(R.id.toolbar_privacy_policy);
        productList = findViewById(R.id.recyclerView_portrait_home_fragment);
        prescriptionList = findViewById(R.id.recyclerView_portrait_home_fragment_prescription);


        // getExtras() must be non-null here. A missing key only yields null, and string
        // concatenation then sends the detail request with "oid=null".
        Intent intent = getIntent();
        orderId = intent.getExtras().getString("Order_id");
        orderNo = intent.getExtras().getString("Order_no");

        toolbar.setTitle(orderNo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Only productList gets a vertical LinearLayoutManager here. setHasFixedSize tells the
        // RecyclerView that adapter changes do not change its own size.
        productList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        productList.setLayoutManager(mLayoutManager);

        // The order is loaded only when the network check passes. Otherwise a toast is shown and
        // the screen keeps its layout defaults, with no retry.
        if (AppHelper.isNetworkConnected(this)) {
            loadOrderDetail(orderId);
        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }


        // Toggles prescriptionList: GONE becomes VISIBLE, and any other state, including
        // INVISIBLE, becomes GONE.
        prescriptionDropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (prescriptionList.getVisibility() == View.GONE) {
                    prescriptionList.setVisibility(View.VISIBLE);
                } else {
                    prescriptionList.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * The toolbar's up arrow behaves exactly like the back key; returning true marks the event as
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Posts the order id to the detail endpoint and, on success, walks the "data" array. For each
     * record it fills the text views, picks the action button by status, and appends that record's
     * tests. After the loop it either shows the empty view or attaches an adapter over tests. The
     * progress bar is hidden on success, on a JSON error and on HTTP failure.
     */
    private void loadOrderDetail(final String detailOrderId) {
        // Clearing first means a repeated load does not duplicate rows from the previous response.
        tests.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.thyrocare_order_detail_byorderid)+"oid="+detailOrderId;
        Log.e("Url------>", url);
        client.addHeader("API-TOKEN",this.getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The callback can arrive after the user has left the screen; nothing is parsed
                // unless an application context is still available.
                if (getApplicationContext() != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // The value is not compared. Only its presence matters, because getString
                        // throws when the key is missing and the catch then shows the failure
                        // alert.
                        jsonObject.getString("status");
                        JSONArray jsonArray=jsonObject.getJSONArray("data");

                        // The text views are overwritten on each pass, so with several records the
                        // screen shows the last one, while the test rows of all records
                        // accumulate.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject orderRecord = jsonArray.getJSONObject(i);

                             orderRecordId = orderRecord.getString("id");
                            userId = orderRecord.getString("user_id");
                            invoiceId = orderRecord.getString("invoice_id");
                            subTotal = orderRecord.getString("sub_total");
                            subTotal = orderRecord.getString("sub_total");
                            hardCopy = orderRecord.getString("hard_copy");
                            finalAmount = orderRecord.getString("final_amount");
                            address = orderRecord.getString("address");
                            paymentType = orderRecord.getString("payment_type");
                            pincode = orderRecord.getString("pincode");
                            fullName = orderRecord.getString("full_name");
                            mobile = orderRecord.getString("mobile");
                            createdAt = orderRecord.getString("created_at");
                            status = orderRecord.getString("status");
                            orderNoText.setText("Order No  : " + invoiceId);
                            // Amounts are rounded to a whole number but printed as a float. For
                            // example, "349.60" parses to 349.6, Math.round gives 350, and the
                            // cast gives 350.0, so the text reads "Sub Total  : Rs 350.0". Exact
                            // halves round up, so 349.5 also becomes 350.
                            subTotalText.setText("Sub Total  : Rs " + (float) Math.round(Float.parseFloat(subTotal)));
                            grandTotalText.setText("Grand Total  : Rs " + (float) Math.round(Float.parseFloat(finalAmount)));
                            paymentTypeText.setText("Payment Type  : "+ paymentType);
                            patientNameText.setText("Patient Name  : "+ fullName );
                            mobileText.setText("Mobile Phone  : "+ mobile);
                            orderDateText.setText("Order Date  : " + createdAt);
                            addressText.setText("Address  : " + address + " " + pincode);

                            // Only a "Y" flag, in any case, shows the shipping line with its fixed
                            // text. Any other value leaves shippingText at its layout visibility.
                            if(hardCopy.equalsIgnoreCase("Y"))
                            {
                                shippingText.setVisibility(View.VISIBLE);
                                shippingText.setText("Hard Copy Charges  : 50");
                            }
                            // Statuses "0", "1" and "2" show the action button. For "0" it stays
                            // wired to the cancel confirmation.
                            if (status.equals("0") ||status.equals("1")||status.equals("2")) {
                                cancelButton.setVisibility(View.VISIBLE);
                                cancelButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showCancelConfirmDialog();
                                    }
                                });

                                // setOnClickListener replaces the cancel listener set just above.
                                // So for statuses "1" and "2" the button no longer opens the
                                // cancel dialog, and it confirms or pays instead.
                                if(status.equals("1") || status.equals("2")) {
                                    // The record id is copied into a final local, so the listener
                                    // keeps this record's id even if a later record overwrites
                                    // orderRecordId.
                                    final String recordId=orderRecordId;

                                   // This is an exact, case-sensitive match; any other payment
                                   // type text leads to the PAY NOW branch.
                                   if(paymentType.equals("Cash On Delivery")){
                                        cancelButton.setVisibility(View.VISIBLE);
                                        cancelButton.setText("CONFIRM ORDER");

                                       cancelButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                                if (AppHelper.isNetworkConnected(ThyroOrderDetail.this)) {
                                                    confirmOrder(recordId);
                                                } else {
                                              appHelper.showAlertDialog(getResources().getString(R.string.internet_connection));
                                               }
                                            }
                                        });

                                    }

                                   else{
                                       // The listener reads invoiceId and finalAmount at click
                                       // time. It therefore uses the last loaded record's values,
                                       // and sends the amount unrounded, as received.
                                       cancelButton.setVisibility(View.VISIBLE);
                                       cancelButton.setText("PAY NOW");
                                       cancelButton.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {

                                               if (AppHelper.isNetworkConnected(ThyroOrderDetail.this)) {
                                                   requestCashfreeToken(invoiceId, finalAmount);
                                               } else {
                                                  appHelper.showAlertDialog(getResources().getString(R.string.internet_connection));
                                               }
                                           }
                                       });

                                    }

                                  }
                            }


                                else if (status.equals("7") && subTotal.equalsIgnoreCase("0") && finalAmount.equalsIgnoreCase("0"))
                                {
                                    // Reached only when status is "7" and both totals are exactly
                                    // the string "0", so "0.00" does not match. The three totals
                                    // are hidden and medicineVerifyText is shown, while
                                    // cancelButton keeps its layout visibility.
                                    subTotalText.setVisibility(View.GONE);
                                    shippingText.setVisibility(View.GONE);
                                    grandTotalText.setVisibility(View.GONE);

                                    medicineVerifyText.setVisibility(View.VISIBLE);

                                }
                            else {
                                // Every other status hides the button, including "7" when either
                                // total is not the string "0".
                                cancelButton.setVisibility(View.GONE);
                            }

                        // optJSONArray returns null when "test" is missing or is not an array,
                        // instead of throwing the way getJSONArray would.
                        testArray = orderRecord.optJSONArray("test");

                            // an order may come without a "test" array
                            if (testArray != null) {
                                for (int j = 0; j < testArray.length(); j++) {

                                    // The tab and the shipping card are made visible as soon as a
                                    // record has at least one test; repeating this on each pass
                                    // has no further effect.
                                    productTab.setVisibility(View.VISIBLE);
                                    shippingCard.setVisibility(View.VISIBLE);
                                    JSONObject test = testArray.optJSONObject(j);
                                    // A missing "test_code", "test_name" or "amount" throws
                                    // JSONException into the catch. Rows parsed before that stay
                                    // in tests, but no adapter is attached.
                                    String code = test.getString("test_code");
                                    String name = test.getString("test_name");
                                    String amount = test.getString("amount");

                                    tests.add(new CodeRecord(code, name,amount));
                                }
                            }
                        }

                        // tests is counted across all records. With none, emptyView is shown and
                        // the product tab is hidden, while the shipping card is still shown.
                        if (tests.size()==0) {
                            emptyView.setVisibility(View.VISIBLE);
                            productTab.setVisibility(View.GONE);
                            shippingCard.setVisibility(View.VISIBLE);

                        }
                        else {
                           emptyView.setVisibility(View.GONE);

                           // A new adapter is built on each successful load over the same tests
                           // list.
                           testAdapter = new ThyrocareSearchAdapter(ThyroOrderDetail.this, tests);
                       productList.setAdapter(testAdapter);


                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        // Any JSONException, from an unparsable body or a missing key, stops
                        // processing. Views already filled keep their values and the failure alert
                        // is shown.
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        appHelper.showAlertDialog(ThyroOrderDetail.this.getResources().getString(R.string.failed_try_again));
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                    error) {
                // Called for a non-2xx response or a network error; the order views keep their
                // layout defaults.
                progressBar.setVisibility(View.GONE);
                appHelper.showAlertDialog(ThyroOrderDetail.this.getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Called only from the cancel confirmation dialog, with the record id, user id and invoice id
     * stored by loadOrderDetail. All three are appended as query parameters.
     */
    private void cancelOrder(String order_id, String user_id, String invoice_id) {
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.cancel_order_thyrocare) + "order_id=" + order_id + "&user_id=" + user_id+"&invoice_id="+invoice_id;
        client.addHeader("API-TOKEN", this.getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        // The server reports success with status "100"; any other value shows the
                        // add_failed toast and leaves the screen as it is.
                        if (status.equalsIgnoreCase("100")) {
                            // Its OK button opens MainActivity.
                            showMessageDialog("Your Order Cancel Successfully !");
                        } else {
                            Toast.makeText(ThyroOrderDetail.this, R.string.add_failed, Toast.LENGTH_SHORT).show();

                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        appHelper.showAlertDialog(ThyroOrderDetail.this.getResources().getString(R.string.failed_try_again));
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                appHelper.showAlertDialog(ThyroOrderDetail.this.getResources().getString(R.string.something_went_wrong));
            }
        });
    }



    /**
     * Marks a cash-on-delivery order as confirmed, using the id captured by the CONFIRM ORDER
     * listener. Unlike the other requests, it does not show or hide the progress bar.
     */
    private void confirmOrder(String order_id) {


        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.updateorder_thyrocare) + "order_id=" + order_id;

        client.addHeader("API-TOKEN", this.getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status_code = jsonObject.getString("status");
                        if (status_code.equalsIgnoreCase("100")) {
                            // Passing 3 makes the dialog's OK button open MainActivity.
                            showResultDialog("After verifying , your order confirm sucessfully ", 3);
                            } else {
                            Toast.makeText(ThyroOrderDetail.this, R.string.add_failed, Toast.LENGTH_SHORT).show();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        appHelper.showAlertDialog(ThyroOrderDetail.this.getResources().getString(R.string.failed_try_again));
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                appHelper.showAlertDialog(ThyroOrderDetail.this.getResources().getString(R.string.something_went_wrong));
            }
        });
    }
    /**
     * Built on a translucent, untitled theme with the dialog_discount layout. The back key closes
     * it, but a touch outside does not. Its OK button starts MainActivity, and cancelText is
     * looked up but given no listener here.
     */
    public void showMessageDialog(String message) {
        final Dialog dialog = new Dialog(ThyroOrderDetail.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_discount);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialogTitle = dialog.findViewById(R.id.dialogTitle);

        dialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        cancelText = dialog.findViewById(R.id.txtCancel);
       okText = dialog.findViewById(R.id.txtOk1);
        dialogTitle.setBackgroundResource(R.drawable.reorder_icon);

        dialogMessage.setText(message);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);

            }
        });
        dialog.show();
    }

    /**
     * The status chooses where OK leads: 0 only dismisses the dialog, 3 opens MainActivity, and
     * any other non-zero value opens Cart. The dialog is dismissed in every case. Both callers in
     * this class pass 3.
     */
    public void showResultDialog(String message, final int status) {
        final Dialog dialog = new Dialog(ThyroOrderDetail.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_discount);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialogTitle = dialog.findViewById(R.id.dialogTitle);

        dialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        cancelText = dialog.findViewById(R.id.txtCancel);
        okText = dialog.findViewById(R.id.txtOk1);
        dialogTitle.setBackgroundResource(R.drawable.reorder_icon);

        dialogMessage.setText(message);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // For example, status 3 builds a MainActivity intent and status 5 builds a Cart
                // intent, and either one is started before the dismiss.
                if (status != 0) {
                    Intent intent = null;
                    if (status == 3) {
                        intent = new Intent(ThyroOrderDetail.this, MainActivity.class);
                    }

                    else {
                        intent = new Intent(ThyroOrderDetail.this, Cart.class);
                    }
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * order_id here is the invoice id and order_amount is the unrounded final amount from the
     * order record. The token found in the response is passed straight to startCashfreePayment.
     */
    private void requestCashfreeToken(final String order_id, final String order_amount) {
        String url;
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        url = ApiConfig.baseUrl + this.getString(R.string.create_transaction_token) +"invoice_id=" + order_id+"&amount=" + order_amount;
        client.addHeader("API-TOKEN", this.getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(response);


                        // The outer and inner status and the message are read but never compared.
                        // If any of them is missing, getString throws and the failure alert is
                        // shown instead of starting payment.
                        String status = jsonObject.getString("status");

                        JSONObject tokenObject = jsonObject.getJSONObject("data");

                        String CF_status = tokenObject.getString("status");
                        String CF_msg = tokenObject.getString("message");
                        // Also stored in the cfToken field.
                        cfToken = tokenObject.getString("cftoken");

                        startCashfreePayment(order_amount, cfToken, order_id);
                        // The bar is hidden right after the SDK call returns; the payment outcome
                        // arrives later in onActivityResult.
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        appHelper.showAlertDialog(ThyroOrderDetail.this.getResources().getString(R.string.failed_try_again));
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                appHelper.showAlertDialog(ThyroOrderDetail.this.getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Builds the parameter map from the order id and amount plus the profile saved in
     * appHelper.loginPrefs. It then hands the map, the token and fixed strings to the SDK entry
     * point.
     */
    public void startCashfreePayment(String order_amount, String token, String order_id) {
        // Each profile value falls back to an empty string when the preference is absent.
        String customerName = appHelper.loginPrefs.getString(appHelper.userNameKey, "");
        String customerPhone = appHelper.loginPrefs.getString(appHelper.userPhoneKey, "");
        String customerEmail = appHelper.loginPrefs.getString(appHelper.userEmailKey, "");
        Map<String, String> params = new HashMap<>();
        params.put("appId", "YOUR_CASHFREE_APP_ID");
        params.put("orderId", order_id);
        params.put("orderAmount", order_amount);
        params.put("customerName", customerName);
        params.put("customerPhone", customerPhone);
        params.put("customerEmail", customerEmail);
        // Logs every parameter pair under one tag; HashMap gives no fixed order.
        for (Map.Entry entry : params.entrySet()) {
            Log.d("CFSKDSample", entry.getKey() + " " + entry.getValue());
        }
        // Passes this activity as the first argument; the code expects the result back through
        // onActivityResult.
        com.dorlera.cashfreesdk.a_2.a().a(this, params, token, "TEST", "#0984e2", "#ffffff");
    }
    /**
     * Reports the payment outcome to the server with the order id, the transaction status and
     * reference, and the user id. On status "100" it shows the confirmation dialog that leads to
     * MainActivity, and otherwise the failure alert.
     */
    private void completeThyrocareOrder(String order_id, String txStatus, String referenceId, String user_id) {

        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        // For example, order "12", status "SUCCESS", reference "R9" and user "4" give
        // "...order_id=12&status=SUCCESS&transaction_id=R9&user_id=4". A null reference is
        // appended as "null".
        String url = ApiConfig.baseUrl + getString(R.string.complete_order_thyrocare) + "order_id=" + order_id + "&status=" + txStatus + "&transaction_id=" + referenceId + "&user_id=" + user_id;

        client.addHeader("API-TOKEN", this.getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status_code = jsonObject.getString("status");
                        // A plain equals on "100", while the other handlers use equalsIgnoreCase;
                        // for a numeric code the two behave the same.
                        if (status_code.equals("100")) {

                            showResultDialog("After verifying , your order confirm sucessfully ", 3);

                        } else {

                            appHelper.showAlertDialog(ThyroOrderDetail.this.getResources().getString(R.string.failed_try_again));

                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        appHelper.showAlertDialog(ThyroOrderDetail.this.getResources().getString(R.string.something_went_wrong));
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                appHelper.showAlertDialog(ThyroOrderDetail.this.getResources().getString(R.string.something_went_wrong));
            }
        });

    }
    /**
     * Wraps the base context with ViewPump, so every view this activity inflates passes through
     * ViewPump's inflation interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    /**
     * Built with the dialog_confirm layout. Its cancel button only dismisses it, and OK starts
     * cancelOrder with the fields stored by loadOrderDetail.
     */
    public void showCancelConfirmDialog() {
        final Dialog dialog = new Dialog(ThyroOrderDetail.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_confirm);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialogTitle = dialog.findViewById(R.id.dialogTitle);

        dialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        cancelText = dialog.findViewById(R.id.txtCancel);
        okText = dialog.findViewById(R.id.txtOk1);
        dialogTitle.setText(" CANCEL ORDER ");

        dialogMessage.setText("Are you sure want to cancel order ?");
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancelOrder returns immediately because the request is asynchronous, so the
                // dialog closes while the progress bar shows the request.
                cancelOrder(orderRecordId,userId,invoiceId);
                dialog.dismiss();


            }
        });
        dialog.show();
    }
    /**
     * Handles any result returned to this activity, without checking the request or result code.
     * It reads "referenceId" and "txStatus" from the result extras and reports only a SUCCESS or
     * FAILED outcome to the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Request Code", "ReqCode : " + com.dorlera.cashfreesdk.a_2.c);
        Log.e("Request Code", "ReqCode : " + com.dorlera.cashfreesdk.a_2.c);
        Log.e("API Response", "API Response : " + data);

        // With no result intent nothing happens, and the reference and status fields keep their
        // earlier values.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Each key whose value is a non-null string re-reads the same two extras. So they
                // are picked up once at least one string extra is present, and Bundle.getString
                // yields null for a key holding another type.
                for (String key : bundle.keySet()) {
                    if (bundle.getString(key) != null) {
                       referenceId = bundle.getString("referenceId");
                        txStatus = bundle.getString("txStatus");
                        Log.d("KEY----", key + " : " + bundle.getString(key));
                    }
                }

            }
            // The comparison starts from the constant, so a null txStatus simply matches nothing.
            // Any other value shows no toast and makes no request.
            if ("SUCCESS".equalsIgnoreCase(txStatus)) {
                Toast.makeText(this, "Payment Successful: ", Toast.LENGTH_SHORT).show();
                // Sends orderId from the "Order_id" intent extra, not the record id parsed from
                // the response, together with the stored userId.
                completeThyrocareOrder(orderId,"SUCCESS", referenceId, userId);

            } else if ("FAILED".equalsIgnoreCase(txStatus)) {
                Toast.makeText(this, "Payment Failed: ", Toast.LENGTH_SHORT).show();
                completeThyrocareOrder(orderId,"FAILED", referenceId, userId);
            }
        }
    }
}
