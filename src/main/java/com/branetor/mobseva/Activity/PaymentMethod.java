/*
 * Lets the user pick a payment method for an order whose details arrive as string extras, then
 * either posts a prescription-only order straight to the server or forwards everything to
 * OrderSummary. onCreate reads the extras, shows or hides the cash-on-delivery button from a
 * stored pincode status, and labels the submit button by whether fulltotal is empty. The radio
 * listener stores the checked button's text in paymentType, and the submit handler branches on
 * that text and on fullTotal: empty calls uploadPrescription, otherwise the extras are copied onto
 * a new intent. A server reply ends in a dialog whose OK button leads back to MainActivity.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import app.adapter.AddressAdapter;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethod extends AppCompatActivity {

    public Toolbar toolbar;
    private AppHelper session;
    private RadioGroup radioGroup;
    /**
     * paymentType holds the visible text of the checked radio button, so every later comparison is
     * against label text; it stays null until a button is checked. prescription is a
     * comma-separated id list that uploadPrescription splits.
     */
    private String paymentType,healthcare,medicine,prescription,address,pincode;
    private TextView sendEnquiryView;
    /**
     * coupon is compared against "NotApplied" and "Applied"; for "NotApplied" the three coupon
     * detail fields become empty strings instead of being read from the extras.
     */
    private String coupon,walletOn,walletType,walletTypeValue,couponPrice,couponCode,couponOn;

    /**
     * An empty fullTotal marks a prescription-only order posted from this screen, while a
     * non-empty value sends the user on to OrderSummary. netBankingType is only assigned just
     * before an upload.
     */
    private String addressId,fullTotal,netBankingType,refillsNumber;

    private ProgressBar progressBar;
    private RadioButton codRadioButton;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Posts a prescription order with the API-TOKEN header and reports the result through
     * showMessageAndExit. The progress bar is shown and the submit button disabled before sending,
     * so a second tap cannot post the order twice while the request is running; each failure path
     * enables the button again.
     */
    private void uploadPrescription(String userId, String paymentType,String addressId, String   prescription) {

        progressBar.setVisibility(View.VISIBLE);
        sendEnquiryView.setEnabled(false);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("user_id", userId);
        params.add("payment_type", paymentType);
        params.add("address_id", addressId);
        // Each id becomes its own "prescription[]" value, e.g. "12,15" adds "12" and "15". An
        // empty string still splits into one empty element, so one empty value is sent.
        String prescriptionIds [] = prescription.split(",");
        for(int i=0; i < prescriptionIds.length; i++){
            params.add("prescription[]", prescriptionIds[i]);
        }
        Log.e("------------------", "--------------------->" + params);
        String url = ApiConfig.baseUrl + getString(R.string.directuploadprescription);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The response can arrive after the screen is gone, so UI work runs only while a
                // screen is still open.
                if (!PaymentMethod.this.isFinishing() && !PaymentMethod.this.isDestroyed()) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        // A status of "100" counts as a placed order; any other status is reported
                        // as a failed order.
                        if (status.equalsIgnoreCase("100")) {
                            showMessageAndExit(getResources().getString(R.string.prescription_order_confirm));
                        } else {
                            // Both outcomes go through showMessageAndExit, so even after a failed
                            // order the OK button leads to the main screen; only this branch
                            // enables the button again.
                            sendEnquiryView.setEnabled(true);
                            showMessageAndExit(getResources().getString(R.string.order_failed));
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        sendEnquiryView.setEnabled(true);
                        session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // A network or HTTP error resets the progress bar and button first; the alert is
                // skipped once the screen is finishing or destroyed.
                progressBar.setVisibility(View.GONE);
                sendEnquiryView.setEnabled(true);
                if (PaymentMethod.this.isFinishing() || PaymentMethod.this.isDestroyed()) return;
                session.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    private boolean isPaymentSelected() {
        // RadioGroup returns -1 when no button in the group is checked.
        return radioGroup.getCheckedRadioButtonId() != -1;
    }

    /**
     * Builds a one-button dialog whose OK starts MainActivity and calls finishAffinity, so this
     * screen and the screens below it in the task close rather than stay on the back stack.
     */
    public void showMessageAndExit(String text) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(text);
        // OK returns to the main screen and closes this task
        alertDialog.setPositiveButton(
                getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(PaymentMethod.this, MainActivity.class);
                        startActivity(i);
                        finishAffinity();
                    }
                });
        // Showing Alert Message
        alertDialog.create().show();
    }

    /**
     * Same dialog as showMessageAndExit, but OK only dismisses it and the user stays on this
     * screen to change the choice.
     */
    public void showMessage(String text) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(text);

        alertDialog.setPositiveButton(
                getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Showing Alert Message
        alertDialog.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentmethod);

        AppHelper.applyRtlLayout(getWindow(),this);
        session = new AppHelper(this);
        codRadioButton = findViewById(R.id.radio_cashondelivery);
        toolbar = findViewById(R.id.toolbar_privacy_policy);
        toolbar.setTitle(getResources().getString(R.string.select_payment_method));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        radioGroup =  findViewById(R.id.groupradio);
        sendEnquiryView = findViewById(R.id.sendenq);
        progressBar = findViewById(R.id.progressbar_user_rm_fragment);

        // The cash-on-delivery button is shown only when the stored pincode check value equals
        // "100", ignoring case; any other value hides it.
        if (session.loginPrefs.getString(session.checkpinCodeKey,null).equalsIgnoreCase("100")) {
            codRadioButton.setVisibility(View.VISIBLE);
        } else {
            codRadioButton.setVisibility(View.GONE);
        }
        Log.e("Pincode Status","++++++)(((((______"+session.loginPrefs.getString(session.checkpinCodeKey,null));
        Intent intent = getIntent();
        if (intent != null) {
            // Each value is read from the extras under the same key that is later put onto the
            // OrderSummary intent, including the "refils_number" spelling.
            refillsNumber = intent.getExtras().getString("refils_number");
            fullTotal = intent.getExtras().getString("fulltotal");
            addressId = intent.getExtras().getString("address_id");
            address = intent.getExtras().getString("address");
            pincode = intent.getExtras().getString("pincode");
            prescription = intent.getExtras().getString("prescription");
            healthcare = intent.getExtras().getString("healthcare");
            medicine = intent.getExtras().getString("medicine");
            coupon = intent.getExtras().getString("coupon");
            walletOn = intent.getExtras().getString("wallet_on");
            walletType = intent.getExtras().getString("wallet_type");
            walletTypeValue = intent.getExtras().getString("wallet_type_value");

            // The coupon detail extras are read only when coupon is not "NotApplied"; otherwise
            // they are set to empty strings so they can be forwarded without checks.
            if (coupon.equalsIgnoreCase("NotApplied")){
                couponCode ="";
                couponOn ="";
                couponPrice ="";
            }
            else {
                couponCode = intent.getExtras().getString("coupon_code");
                couponOn = intent.getExtras().getString("coupon_on");
                couponPrice = intent.getExtras().getString("coupon_price");
            }
        }
        Log.e("Show FullTotal","???????? "+fullTotal);

        // The same empty-fullTotal test picks the branch in the submit handler: empty means the
        // order is placed from here, anything else means the next screen reviews it.
        if (fullTotal.equalsIgnoreCase("")){
            sendEnquiryView.setText("PLACE ORDER");
        }
        else {
            sendEnquiryView.setText(getResources().getString(R.string.checkout_review_order));
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the text of the newly checked button. Picking Cash On Delivery with an
                // applied coupon only shows a warning; the button stays checked, and the submit
                // handler refuses the order.
                RadioButton radioButton = group.findViewById(checkedId);
                Log.e("Under Radio  clicked", "--------> " + radioButton.getText());
                paymentType = radioButton.getText().toString();
                Log.e("Radio button clicked", "--------> " + paymentType);
                if (coupon.equalsIgnoreCase("Applied") && paymentType.equalsIgnoreCase("Cash On Delivery")){
                    showMessage("Opps ! Sorry Coupon is not valid on cash on delivery");
                }
            }
        });

        sendEnquiryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The constant comes first so a null paymentType, when nothing is checked yet,
                // does not throw here and falls through to the isPaymentSelected check.
                if (coupon.equalsIgnoreCase("Applied") && "Cash On Delivery".equalsIgnoreCase(paymentType)){
                    showMessage("Opps ! Sorry Coupon is not valid on cash on delivery");
                }
                else if (isPaymentSelected()) {
                    if (fullTotal.equals("")){
                        String userId = session.loginPrefs.getString(session.profileIdKey, "");

                        // All four online labels reach the server as the single type "Net
                        // Banking"; any other label, such as Cash On Delivery, is sent exactly as
                        // displayed.
                        if (paymentType.equalsIgnoreCase("Phone Pe / BHIM UPI")||
                                paymentType.equalsIgnoreCase("Google Pay")||
                                paymentType.equalsIgnoreCase("Debit/Credit Card")||
                                paymentType.equalsIgnoreCase("Net Banking")){
                            netBankingType = "Net Banking";
                            uploadPrescription(userId, netBankingType, addressId,prescription);
                        }
                        else{
                            uploadPrescription(userId,paymentType,addressId,prescription);
                        }
                    }
                    else {
                        // Forwards the received order details plus the chosen payment label to
                        // OrderSummary; this screen stays open underneath.
                        Intent intent = new Intent(PaymentMethod.this, OrderSummary.class);
                        intent.putExtra("address_id", addressId);
                        intent.putExtra("fulltotal", fullTotal);
                        intent.putExtra("address", address);
                        intent.putExtra("pincode", pincode);
                        intent.putExtra("prescription", prescription);
                        intent.putExtra("healthcare", healthcare);
                        intent.putExtra("medicine", medicine);
                        // With Cash On Delivery the coupon extras are replaced by the not-applied
                        // form, the same values onCreate uses when coupon is "NotApplied".
                        if (paymentType.equalsIgnoreCase("Cash On Delivery")){
                            intent.putExtra("coupon", "NotApplied");
                            intent.putExtra("coupon_code", "");
                            intent.putExtra("coupon_on", "");
                            intent.putExtra("coupon_price", "");
                        }
                        else {
                            intent.putExtra("coupon", coupon);
                            intent.putExtra("coupon_code", couponCode);
                            intent.putExtra("coupon_on", couponOn);
                            intent.putExtra("coupon_price", couponPrice);
                        }

                        intent.putExtra("refils_number", refillsNumber);
                        intent.putExtra("wallet_on", walletOn);
                        intent.putExtra("wallet_type", walletType);
                        intent.putExtra("wallet_type_value", walletTypeValue);
                        intent.putExtra("payment_type", paymentType);
                        startActivity(intent);

                        Log.e(" Passed address_id ", "--------->" + AddressAdapter.selectedId);
                        Log.e(" Passed fulltotal ", "--------->" + fullTotal);
                        Log.e(" Passed address ", "--------->" + AddressAdapter.selectedAddress);
                        Log.e(" Passed pincode ", "--------->" +AddressAdapter.selectedType);
                        Log.e(" Passed prescription ", "--------->" + prescription);
                        Log.e(" Passed Healthcare ", "--------->" + healthcare);
                        Log.e(" Passed Medicine ", "--------->" + medicine);
                        Log.e(" Passed Coupon ", "--------->" + coupon);
                        Log.e(" Passed Coupon_code ", "--------->" + couponCode);
                        Log.e(" Passed Coupon_on ", "--------->" + couponOn);
                        Log.e(" Passed coupon_price ", "--------->" +couponPrice);
                        Log.e(" Passed Refils Number ", "--------->" +refillsNumber);
                        Log.e(" Passed wallet_on ", "--------->" +walletOn);
                        Log.e(" Passed wallet_type ", "--------->" +walletType);
                        Log.e(" Passed wallet_type_val", "--------->" +walletTypeValue);
                        Log.e(" Passed Payment_Type ", "--------->" +paymentType);
                    }
                } else {
                    // Reached when no radio button is checked, whatever the coupon state.
                    session.showAlertDialog(getResources().getString(R.string.select_payment_type));
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
