/*
 * Shows an order summary (address, subtotal, coupon discount, wallet deduction and payable total)
 * built from the launching intent's extras, then hands the order on for payment. onCreate reads
 * the extras, starts two asynchronous wallet balance fetches that fill giftWalletBalance and
 * eWalletBalance, and computes a first total from the healthcare/medicine flags and the coupon
 * state. The wallet radio listener recomputes the deduction and total from those balances,
 * counting a balance as zero until its fetch has returned. The send-enquiry view copies the
 * displayed wallet label and amount into walletType/walletTypeValue and forwards everything to
 * PaymentMethod. A result reaching onActivityResult with a "SUCCESS" txStatus calls placeOrder,
 * which posts the order and shows a confirmation dialog.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.razorpay.j;
import com.razorpay.z;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Checkout extends AppCompatActivity implements z {

    public Toolbar toolbar;
    CardView shippingCard, paymentCard;
    ImageView shippingToggleImage, paymentMethodToggleImage;
    RelativeLayout shippingDetailsLayout, paymentMethodLayout;
    JSONArray prodcutsListData = new JSONArray();
    private String userId;
    private AppHelper sessionHelper;
    private ProgressBar progressBar;
    private TextView sendEnquiryView, discountValueView;
    private TextView addressValueView, pinValueView, totalValueView, subtotalValueView, giftWalletValueView, giftWalletBalanceView, eWalletBalanceView;
    private LinearLayout giftWalletLayout, discountLayout;
    /**
     * Copied from the intent extras in onCreate. couponCode, couponOn and couponPrice become empty
     * strings when coupon is "NotApplied". selectedDelivery and selectedWallet hold the label of
     * whichever radio button was last checked.
     */
    private String refillsNumber, fullTotal, addressId, address, pincode, prescription, healthcare, medicine, coupon, couponCode, couponOn, couponPrice, selectedDelivery, selectedWallet;
    /**
     * Set to "Healthcare" or "Medicine" by the flag branches in onCreate; stays null when neither
     * matching flag combination applies. It is sent as wallet_on both to PaymentMethod and to the
     * order request.
     */
    private String orderType;
    /**
     * Captured from the wallet summary views when the send-enquiry view is tapped, then reused by
     * placeOrder after a successful payment result.
     */
    private String walletType,walletTypeValue;
    /**
     * Raw "wallet" strings from the two balance requests; null until the matching response has
     * been parsed.
     */
    private  String giftWalletBalance,eWalletBalance;
    /**
     * Holds ANDROID_ID, which is sent to the order endpoint as device_tocken.
     */
    private String deviceToken;
    /**
     * Last computed payable amount; the UI shows it rounded, for example 449.6 displays as "Rs
     * 450.0".
     */
    private double total;
    private TextView giftWalletLabel;
    private RadioGroup radioGroup,walletRadioGroup;
    /**
     * Tracks the payment-method section's state so each tap of its toggle image flips it; starts
     * collapsed.
     */
    Boolean paymentMethodExpanded = false;
    /**
     * loadState is 0 after construction and 1 once onCreate has wired everything; here it is only
     * logged. orderId is drawn in onCreate.
     */
    int loadState,orderId;
    public Checkout() {
        loadState = 0;
    }
    /**
     * Posts the order as form parameters with the API-TOKEN header. A status of "100" opens the
     * confirmation dialog. Any other status shows an alert whose OK returns to MainActivity. Parse
     * errors and HTTP failures show a generic dialog and leave the user here. The progress bar is
     * hidden on every path.
     */
    private void placeOrder(String device_tocken, String user_id, String coupan_on, String couponString, String coupon_charge,String wallet_on,String wallet_type,String from_wallet,String payment_type,String address_id,String repeat_order,String prescription) {

        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.add("device_tocken", device_tocken);
        params.add("user_id", user_id);
        params.add("coupan_on", coupan_on);
        params.add("coupan", couponString);
        params.add("coupan_charge", coupon_charge);
        params.add("wallet_on", wallet_on);
        params.add("wallet_type", wallet_type);
        params.add("from_wallet", from_wallet);
        params.add("payment_type",  payment_type);
        params.add("address_id", address_id);
        params.add("repeat_order", repeat_order);
        // Each comma-separated id becomes its own repeated "prescription[]" entry, so "12,15"
        // sends "12" and "15". An empty string still yields one empty entry, because splitting ""
        // gives a one-element array.
        String[] prescriptionIds = prescription.split(",");
        for (int i = 0; i < prescriptionIds.length; i++) {
            params.add("prescription[]", prescriptionIds[i]);
        }
        Log.e("------------------", "--------------------->" + params);
        String generateOrder = ApiConfig.baseUrl+getString(R.string.generateorder);
        // The header belongs to this client instance only, so every method that builds its own
        // client adds it again.
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(generateOrder, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Skips UI work when the callback finds no application context.
                if (getApplicationContext() != null) {
                    Log.d("Response Generate Order", new String(responseBody));
                    String result = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        // Status is compared as a string, ignoring case, against "100".
                        if (status.equalsIgnoreCase("100")) {
                            showOrderConfirmation();
                        }
                        else {
                            showAlert(getResources()
                                    .getString(R.string.order_done_failed));
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        sessionHelper.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }
            }

            // Network errors and non-2xx responses land here rather than in onSuccess.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                sessionHelper.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });
    }
    /**
     * Requests the e-wallet balance for the user. The "wallet" value is stored and shown with an
     * "Rs " prefix before the status field is looked at. A body without "wallet" or "status" goes
     * to the catch and shows a retry dialog.
     */
    private void fetchEWalletBalance(String user_id) {

        AsyncHttpClient client = new AsyncHttpClient();
        // "user_id=<id>" is appended straight after the endpoint resource string; no separator is
        // added here. The request is posted with no body.
        String url  = ApiConfig.baseUrl+getString(R.string.totalofuserewallet)+"user_id="+user_id;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url,  new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext () != null) {
                    Log.d("Response", new String(responseBody));
                    String result = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        eWalletBalance = jsonObject.getString("wallet");
                        eWalletBalanceView.setText("Rs " + eWalletBalance);
                        if (status.equalsIgnoreCase("100")) {

                        } else {


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        sessionHelper.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                sessionHelper.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });
    }
    /**
     * Same request pattern as fetchEWalletBalance, but against the gift wallet endpoint. The
     * result fills giftWalletBalance, which the Gift Wallet branch of the wallet listener uses as
     * its balance.
     */
    private void fetchGiftWalletBalance(String user_id) {

        AsyncHttpClient client = new AsyncHttpClient();
        String url  = ApiConfig.baseUrl+getString(R.string.gettotalgiftwalletbyuserid)+"user_id="+user_id;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url,  new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (getApplicationContext () != null) {
                    Log.d("Response", new String(responseBody));
                    String result = new String(responseBody);

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        // Set before the status check, so a later wallet selection uses whatever
                        // the server sent under "wallet".
                        giftWalletBalance = jsonObject.getString("wallet");
                        giftWalletBalanceView.setText("Rs " + giftWalletBalance);
                        if (status.equalsIgnoreCase("100")) {


                        } else {


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        sessionHelper.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                sessionHelper.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });
    }
    /**
     * Used for a non-"100" order status. The OK button starts MainActivity and calls
     * finishAffinity, which finishes this activity and the activities below it in the task that
     * share its affinity.
     */
    public void showAlert(String response) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(response);
        builder.setPositiveButton(getResources()
                        .getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent i = new Intent(
                                Checkout.this,
                                MainActivity.class);
                        startActivity(i);
                        finishAffinity();

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }
    /**
     * Wraps the base context so view inflation interceptors registered with ViewPump apply to this
     * activity's layouts.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Reformats a "yyyy-MM-dd" string as "dd MMM yyyy", with the month abbreviation in the default
     * locale. Parsing is lenient, so out-of-range fields roll over instead of failing. Text that
     * cannot be parsed at all is returned unchanged after its stack trace is printed.
     */
    public String formatDate(String oldstringDate){
        SimpleDateFormat oldDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date oldDate = oldDateFormat.parse(oldstringDate);
            SimpleDateFormat newDateFormat = new SimpleDateFormat("dd MMM yyyy");
            System.out.println("Date :" + newDateFormat.format(oldDate));
            return newDateFormat.format(oldDate);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return oldstringDate;
    }
    /**
     * Reassigned each time showOrderConfirmation builds a new dialog.
     */
    TextView dialogMessage, placedDateText;
    TextView okButton;
    /**
     * Shows a translucent full-screen dialog after a successful order. Back can dismiss it, but a
     * touch outside cannot. The user name comes from login prefs, or "" when missing. The OK text
     * starts MainActivity and calls finishAffinity, like showAlert.
     */
    public void showOrderConfirmation() {
        Dialog confirmOrderDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        confirmOrderDialog.setContentView(R.layout.dialog_confirmorder);
        confirmOrderDialog.setCancelable(true);
        confirmOrderDialog.setCanceledOnTouchOutside(false);
        TextView dialogTitle = confirmOrderDialog.findViewById(R.id.dialogTitle);
        dialogMessage = confirmOrderDialog.findViewById(R.id.txtDialogMessage);
        placedDateText = confirmOrderDialog.findViewById(R.id.placeddate);
        TextView cancelText = confirmOrderDialog.findViewById(R.id.txtCancel);
        okButton= confirmOrderDialog.findViewById(R.id.txtOk1);
        String name = sessionHelper.loginPrefs.getString(sessionHelper.userNameKey, "");
        // Today is first formatted as "yyyy-MM-dd" only so that formatDate can turn it into the
        // display form.
        String dateTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        dialogMessage.setText("Hey " +name + " !  Thank you for your order  We'll send a confirmation when your order Delivered successfully.");
        placedDateText.setText("ORDER PLACED DATE  \n "+formatDate(dateTime));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(
                        Checkout.this,
                        MainActivity.class);
                startActivity(i);
                finishAffinity();
            }
        });
        confirmOrderDialog.show();
    }

    /**
     * Logs the request code and intent, then walks every extra. An order is placed when the
     * request code equals the payment package's constant, the "txStatus" extra equals exactly
     * "SUCCESS" (case-sensitive), and its value is a string. resultCode is not consulted. The
     * order uses the fields saved earlier, including walletType and walletTypeValue from the
     * send-enquiry tap, with "Net Banking" as the payment type.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         Log.d("Request Code", "ReqCode : " + com.dorlera.cashfreesdk.a_2.c);
         Log.e("Request Code", "ReqCode : " + com.dorlera.cashfreesdk.a_2.c);
         Log.e("API Response", "API Response : " + data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            if(bundle != null) {
                Set keys = bundle.keySet();
                Iterator it = keys.iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    // Bundle.getString returns null for keys holding non-String values, so those
                    // keys are skipped.
                    if (bundle.getString(key) != null) {
                        Log.d("KEY----", key + " : " + bundle.getString(key));
                        Log.e("Hoorah", ""+ bundle.getString(key));
                        if(requestCode == com.dorlera.cashfreesdk.a_2.c && key.equals("txStatus") && bundle.getString(key).equals("SUCCESS")) {
                            Toast.makeText(this, "Payment Successful: "
                                    , Toast.LENGTH_SHORT).show();
                            placeOrder(deviceToken, userId,couponOn,couponCode,couponPrice,orderType,walletType,walletTypeValue,"Net Banking",addressId,refillsNumber,prescription);
                        }
                    }
                }
            }
        }
    }


    /**
     * Wires the checkout screen. The extras must be read before the totals are computed, and the
     * listeners registered here run later, on user input.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        AppHelper.applyRtlLayout(this.getWindow(), this);
        sessionHelper = new AppHelper(this);
        // ANDROID_ID is per device and app signing key, not per order.
        deviceToken = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null when no profile id is stored. The same lookup is repeated for the balance fetches
        // below.
        userId = sessionHelper.loginPrefs.getString(sessionHelper.profileIdKey, null);

        toolbar = findViewById(R.id.toolbar_privacy_policy);
        toolbar.setTitle(getResources().getString(R.string.checkout));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        shippingCard = findViewById(R.id.card_shipping);
        paymentCard = findViewById(R.id.card_payment);
        sendEnquiryView = findViewById(R.id.sendenq);
        CardView paymentMethodCard = findViewById(R.id.card_payment_method);


        discountValueView = findViewById(R.id.textview_discount_value);
        TextView shippingDetailsView = findViewById(R.id.textView_user_rm_fragment);
        shippingDetailsLayout = findViewById(R.id.rat1);
        RelativeLayout paymentLayout = findViewById(R.id.relative_payment);
        LinearLayout dateLayout = findViewById(R.id.relative_date);
        LinearLayout deliverLayout = findViewById(R.id.relative_deliver);
        LinearLayout addressLayout = findViewById(R.id.relative_address);
        LinearLayout pinLayout = findViewById(R.id.relative_pin);
        paymentMethodLayout = findViewById(R.id.relativeLayout_payment_method);
        giftWalletLayout = findViewById(R.id.relative_giftwallet);
        discountLayout = findViewById(R.id.relative_discount);
        shippingToggleImage = findViewById(R.id.shipping_hide_image);
        Button paymentMethodIconNew = findViewById(R.id.paymentmethod_iconnew);
        Button paymentMethodIcon2 = findViewById(R.id.paymentmethod_icon2);
        ImageView paymentToggleImage = findViewById(R.id.payment_hide_image);
        paymentMethodToggleImage = findViewById(R.id.payment_method_hide_image);
        addressValueView = findViewById(R.id.textview_address_value);
        pinValueView = findViewById(R.id.textview_pin_value);
        TextView noteValueView = findViewById(R.id.note_medicine);
        totalValueView = findViewById(R.id.textview_total_value);
        giftWalletBalanceView = findViewById(R.id.textview_image_1);
        eWalletBalanceView = findViewById(R.id.textview_image_2);
        subtotalValueView = findViewById(R.id.textview_subtotal_value);
        giftWalletLabel = findViewById(R.id.textview_giftwallet);
        giftWalletValueView = findViewById(R.id.textview_giftwallet_value);
        radioGroup= findViewById(R.id.groupradio);
        walletRadioGroup= findViewById(R.id.groupradio1);
        Random random = new Random();
        int numberToGenerate =  1001;
        // nextInt(1001) yields a value from 0 to 1000 inclusive.
        orderId = random.nextInt(numberToGenerate);
        Log.e("OrderId","OrderId"+orderId);
        j.a(getApplicationContext());

        Intent intent = getIntent();
        if (intent != null) {
            refillsNumber = intent.getExtras().getString("refils_number");
            fullTotal = intent.getExtras().getString("fulltotal");
            addressId = intent.getExtras().getString("address_id");
            address = intent.getExtras().getString("address");
            pincode = intent.getExtras().getString("pincode");
            prescription = intent.getExtras().getString("prescription");
            healthcare = intent.getExtras().getString("healthcare");
            medicine = intent.getExtras().getString("medicine");
            coupon = intent.getExtras().getString("coupon");

            // The match ignores case. Any other value reads coupon_code, coupon_on and
            // coupon_price from the extras, but the totals subtract couponPrice only when coupon
            // equals "Applied".
            if(coupon.equalsIgnoreCase("NotApplied")){
                couponCode = "";
                couponOn = "";
                couponPrice = "";
            }
            else {
                couponCode = intent.getExtras().getString("coupon_code");
                couponOn = intent.getExtras().getString("coupon_on");
                couponPrice = intent.getExtras().getString("coupon_price");

            }

        }
        // An empty fulltotal hides the payment card; any other value shows it.
        if(fullTotal.equalsIgnoreCase("")) {
            paymentCard.setVisibility(View.GONE);
        }
        else  {
            paymentCard.setVisibility(View.VISIBLE);
        }
        Log.e(" Intent Total", "------>" + fullTotal);
        Log.e(" Intent Address Id", "------>" + addressId);
        Log.e(" Intent Address", "------>" + address);
        Log.e(" Intent Pincode", "------>" + pincode);
        Log.e(" Intent prescription ", "--------->" + prescription);
        Log.e(" Intent healthcare ", "--------->" +healthcare);
        Log.e(" Intent medicine ", "--------->" + medicine);
        Log.e(" Intent coupon ", "--------->" + coupon);
        Log.e(" Intent coupon_code ", "--------->" + couponCode);
        Log.e(" Intent coupon_on ", "--------->" + couponOn);
        Log.e(" Intent coupon_price ", "--------->" + couponPrice);
        Log.e(" Intent Refils Number ", "--------->" + refillsNumber);

        // Both balance requests run concurrently and may return in either order. Without a
        // connection neither runs, and both balances stay null, so wallet selections treat them as
        // 0.0.
        if (AppHelper.isNetworkConnected(this)) {
            fetchGiftWalletBalance(sessionHelper.loginPrefs.getString(sessionHelper.profileIdKey, null));
            fetchEWalletBalance(sessionHelper.loginPrefs.getString(sessionHelper.profileIdKey, null));
        } else {
            sessionHelper.showAlertDialog(getResources().getString(R.string.internet_connection));

        }
        loadState = 1;



        // Stores the checked delivery button's label in selectedDelivery.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton radioButton =group.findViewById(checkedId);

                Log.e("Under Radio  clicked", "--------> " + radioButton.getText());

                selectedDelivery = radioButton.getText().toString();
                Log.e("Radio button clicked", "--------> " + selectedDelivery);
                }
                });
        // Recomputes the wallet deduction and payable total on every wallet selection. The "Gift
        // Wallet" label caps the deduction at the coupon-adjusted total. Any other label is
        // treated as the e-wallet, which deducts 10%. The rounded deduction is shown after a "-
        // Rs " prefix, with two spaces, that the send-enquiry handler strips back out.
        walletRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                RadioButton radioButton =group.findViewById(checkedId);
                boolean isSelected = radioButton.isChecked();
                Log.e("Under Radio  clicked", "--------> " + radioButton.getText());

                selectedWallet = radioButton.getText().toString();
                Log.e("Radio button clicked", "--------> " + selectedWallet);
                    if (selectedWallet.equalsIgnoreCase("Gift Wallet")) {
                        giftWalletLayout.setVisibility(View.VISIBLE);
                        giftWalletLabel.setText("Gift Wallet");
                        // A null balance (fetch not finished or never started) counts as 0.0. A
                        // non-numeric string throws NumberFormatException.
                        Double walletBalance = giftWalletBalance == null ? 0.0 : Double.valueOf(giftWalletBalance);
                        Double walletAmount = 0.0;
                        // Payable is floored at zero. For example, fullTotal "500" with an applied
                        // couponPrice "50" gives 450.
                        Double payable = Math.max(0.0, Double.parseDouble(fullTotal) - (coupon.equalsIgnoreCase("Applied") ? Double.parseDouble(couponPrice) : 0.0));
                        // Deduction is min(balance, payable). A balance of 600 against 450 payable
                        // deducts 450; a balance of 100 deducts 100.
                        if (walletBalance > payable) {
                            walletAmount = payable;
                        } else walletAmount = walletBalance;
                        giftWalletValueView.setText("-  Rs " + (float) Math.round(walletAmount));
                        Log.e("value wallet", "" + giftWalletValueView.getText().toString());

                            if (coupon.equalsIgnoreCase("Applied")) {
                                // The rounded deduction is subtracted so the total matches the
                                // displayed figures. For 500 − 450 − 50 this gives 0, shown as "Rs
                                // 0.0".
                                total = Double.valueOf(fullTotal) + 0 - (float) Math.round(walletAmount) - Double.valueOf(couponPrice);
                                totalValueView.setText("Rs " + (float) Math.round(total));
                                discountLayout.setVisibility(View.VISIBLE);
                                discountValueView.setText("- Rs " + (float) Math.round(Double.valueOf(couponPrice)));

                            } else {
                                discountLayout.setVisibility(View.GONE);
                                total = Double.valueOf(fullTotal) + 0 - (float) Math.round(walletAmount);
                                totalValueView.setText("Rs " + (float) Math.round(total));
                                Log.e("Selected Value", "------------------>" + loadState);
                            }
                    }
                    else   {
                        giftWalletLayout.setVisibility(View.VISIBLE);
                        giftWalletLabel.setText("E Wallet");
                        Double walletBalance = eWalletBalance == null ? 0.0 : Double.valueOf(eWalletBalance);
                        // Ten percent of the full total, before any coupon. For 500 this is 50.
                        Double percentAmount=Double.parseDouble(fullTotal) / 100 * 10;
                        Double eValueDiscount=walletBalance / 100 * 10;
                        Double eValueDiscountForeBalance=0.0;
                        // Compared with the full total, not the coupon-adjusted one. A balance of
                        // 800 against 500 deducts 50; a balance of 300 deducts 10% of 300, which
                        // is 30.
                        if (walletBalance > Double.parseDouble(fullTotal)) {
                           eValueDiscountForeBalance = percentAmount;
                        } else eValueDiscountForeBalance = eValueDiscount;
                        giftWalletValueView.setText("-  Rs " + (float) Math.round(eValueDiscountForeBalance));
                        Log.e("value wallet", "" + giftWalletValueView.getText().toString());

                        if (coupon.equalsIgnoreCase("Applied")) {
                            // With a coupon price of 50 and a deduction of 30, a full total of 500
                            // gives 420.
                            total = Double.valueOf(fullTotal) + 0 - (float) Math.round(eValueDiscountForeBalance) - Double.valueOf(couponPrice);
                            totalValueView.setText("Rs " + (float) Math.round(total));
                            discountLayout.setVisibility(View.VISIBLE);
                            discountValueView.setText("- Rs " + (float) Math.round(Double.valueOf(couponPrice)));

                        } else {
                            discountLayout.setVisibility(View.GONE);
                            total = Double.valueOf(fullTotal) + 0 - (float) Math.round(eValueDiscountForeBalance);
                            totalValueView.setText("Rs " + (float) Math.round(total));
                            Log.e("Selected Value", "------------------>" + loadState);
                        }
                    }
            }
        });
        Log.e("Radio button clicked", "--------> " + selectedWallet);

        // Runs only with a connection. It takes whatever the wallet label and value views show at
        // tap time, then starts PaymentMethod with the order extras. This activity is not
        // finished, so it stays on the back stack.
        sendEnquiryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getApplicationContext() != null) {
                    if (AppHelper.isNetworkConnected(Checkout.this)) {
                       walletType=giftWalletLabel.getText().toString();
                       walletTypeValue=giftWalletValueView.getText().toString();
                       // The prefix must match the one written by the wallet listener exactly, two
                       // spaces included, so "-  Rs 450.0" becomes "450.0". Any other prefix would
                       // be left in the string.
                       walletTypeValue=walletTypeValue.replace("-  Rs ","");
                        Intent i = new Intent(Checkout.this, PaymentMethod.class);
                        i.putExtra("address_id", addressId);
                        i.putExtra("fulltotal", fullTotal);
                        i.putExtra("address", address);
                        i.putExtra("pincode", pincode);
                        i.putExtra("prescription", prescription);
                        i.putExtra("healthcare", healthcare);
                        i.putExtra("medicine", medicine);
                        i.putExtra("coupon", coupon);
                        i.putExtra("coupon_code", couponCode);
                        i.putExtra("coupon_on", couponOn);
                        i.putExtra("coupon_price", couponPrice);
                        i.putExtra("refils_number", refillsNumber);
                        i.putExtra("wallet_on", orderType);
                        i.putExtra("wallet_type", walletType);
                        i.putExtra("wallet_type_value", walletTypeValue);
                        startActivity(i);
                        Log.e(" Passed address_id ", "--------->" + addressId);
                        Log.e(" Passed fulltotal ", "--------->" + fullTotal);
                        Log.e(" Passed address ", "--------->" + address);
                        Log.e(" Passed pincode ", "--------->" + pincode);
                        Log.e(" Passed prescription ", "--------->" + prescription);
                        Log.e(" Passed Healthcare ", "--------->" +healthcare);
                        Log.e(" Passed Medicine ", "--------->" + medicine);
                        Log.e(" Passed Coupon ", "--------->" + coupon);
                        Log.e(" Passed Coupon_code ", "--------->" + couponCode);
                        Log.e(" Passed Coupon_on ", "--------->" + couponOn);
                        Log.e(" Passed coupon_price ", "--------->" + couponPrice);
                        Log.e(" Passed Refils Number ", "--------->" + refillsNumber);
                        Log.e(" Passed wallet_on ", "--------->" + orderType);
                        Log.e(" Passed wallet_type ", "--------->" + walletType);
                        Log.e(" Passed wallet_type_val", "--------->" + walletTypeValue);

                    } else {
                        sessionHelper.showAlertDialog(getResources().getString(R.string.internet_connection));
                    }
                } else {
                    sessionHelper.showAlertDialog(getResources().getString(R.string.wrong));
                }

            }
        });

        // Picks the order type from the two flags. "1"/"0" gives Healthcare, "0"/"1" gives
        // Medicine, and "1"/"1" also gives Healthcare. These three branches show the subtotal and
        // a coupon-adjusted total; for fullTotal "500" and couponPrice "50" that is "Rs 450.0"
        // with a "- Rs 50.0" discount line.
        if (healthcare.equalsIgnoreCase("1") && medicine.equalsIgnoreCase("0")) {
            shippingCard.setVisibility(View.VISIBLE);
            addressValueView.setText(address);
            subtotalValueView.setText("Rs " + (float) Math.round(Double.parseDouble(fullTotal)));
            pinValueView.setText(pincode);
            orderType = "Healthcare";
            if (coupon.equalsIgnoreCase("Applied")) {
                // The "+ 0 - 0" terms add nothing; the wallet deduction enters the total only once
                // a wallet is selected.
                total = Double.valueOf(fullTotal) + 0 - 0 - Double.valueOf(couponPrice);
                totalValueView.setText("Rs " + (float) Math.round(total));
                discountLayout.setVisibility(View.VISIBLE);
                    discountValueView.setText("- Rs " + (float) Math.round(Double.valueOf(couponPrice)));
            } else {
                discountLayout.setVisibility(View.GONE);
                total = Double.valueOf(fullTotal) + 0 - 0;
                totalValueView.setText("Rs " + (float) Math.round(total));
                Log.e("Selected Value", "------------------>" + loadState);
            }
        } else if (medicine.equalsIgnoreCase("1") && healthcare.equalsIgnoreCase("0")) {
            shippingCard.setVisibility(View.VISIBLE);
            addressValueView.setText(address);
            subtotalValueView.setText("Rs " + (float) Math.round(Double.parseDouble(fullTotal)));
            pinValueView.setText(pincode);
            orderType = "Medicine";
            if (coupon.equalsIgnoreCase("Applied")){
                total = Double.valueOf(fullTotal) + 0 - 0 - Double.valueOf(couponPrice);
                totalValueView.setText("Rs " + (float) Math.round(total));
                discountLayout.setVisibility(View.VISIBLE);
                discountValueView.setText("- Rs " + (float)Math.round(Double.valueOf(couponPrice)));
            }
            else  {
                discountLayout.setVisibility(View.GONE);
                total = Double.valueOf(fullTotal) + 0 - 0 ;
                totalValueView.setText("Rs " + (float) Math.round(total));
                Log.e("Selected Value", "------------------>" + loadState);
            }
        }
        else if (healthcare.equalsIgnoreCase("1") && medicine.equalsIgnoreCase("1")){

            shippingCard.setVisibility(View.VISIBLE);
            addressValueView.setText(address);
            subtotalValueView.setText("Rs " + (float) Math.round(Double.parseDouble(fullTotal)));
            pinValueView.setText(pincode);
            orderType = "Healthcare";
            if (coupon.equalsIgnoreCase("Applied")) {
                total = Double.valueOf(fullTotal) + 0 - 0 - Double.valueOf(couponPrice);
                totalValueView.setText("Rs " + (float) Math.round(total));
                discountLayout.setVisibility(View.VISIBLE);

                    discountValueView.setText("- Rs " + (float) Math.round(Double.valueOf(couponPrice)));
            } else {
                discountLayout.setVisibility(View.GONE);
                total = Double.valueOf(fullTotal) + 0 - 0;
                totalValueView.setText("Rs " + (float) Math.round(total));
                Log.e("Selected Value", "------------------>" + loadState);
            }
    }
        else {
    shippingCard.setVisibility(View.VISIBLE);
    addressValueView.setText(address);
    }
        // The toggle image and the whole shipping card both flip the same details layout between
        // GONE and VISIBLE.
        shippingToggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shippingDetailsLayout.setVisibility(shippingDetailsLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
        shippingCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shippingDetailsLayout.setVisibility(shippingDetailsLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });
        // Relies on paymentMethodExpanded rather than the layout's current visibility, so the
        // first tap always shows the section.
        paymentMethodToggleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!paymentMethodExpanded) {
                    paymentMethodLayout.setVisibility(View.VISIBLE);

                }
                else {
                    paymentMethodLayout.setVisibility(View.GONE);
                }
                paymentMethodExpanded = !paymentMethodExpanded;
            }
        });
    }
    /**
     * Up navigation behaves exactly like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
