/*
 * Lets the user pick a payment option for a booking and forwards the booking details to the
 * summary screen, and also reports a payment result that comes back from another activity to the
 * server. In onCreate, the booking fields are read from the launching intent's extras. A
 * radio-group listener then records the checked option's label in selectedPaymentLabel, which the
 * button click reads to choose the payment type. In onActivityResult, the referenceId and txStatus
 * extras are read, and a success or failure status goes to submitOrder. helper, progressBar and
 * paymentGroup are only assigned in onCreate, so they must be set before any click or result
 * arrives.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ThyrocarePaymentMethod extends AppCompatActivity{
    public Toolbar toolbar;
    private RadioGroup paymentGroup;
    private TextView sendEnquiry;
    /**
     * Text of the last checked radio button; it stays null until the user checks one, so the click
     * handler only reads it after isPaymentSelected passes.
     */
    private String selectedPaymentLabel;

    /**
     * The booking values are copied from the launching intent under the same keys they are later
     * sent under to the summary screen; paymentType is only set on click.
     */
    private String deviceId,name,email,phoneNo,address,pincode,appointDate,appointTime,apiKey,hardCopy,paymentType;
    private ProgressBar progressBar;
    private AppHelper helper;

    /**
     * Taken from the result extras; as fields they keep their values across later results.
     */
    private String referenceId, txStatus;

    /**
     * Builds the query string by joining the base URL, the complete-order path and the five
     * parameters, then POSTs it with the API-TOKEN header; the progress bar stays visible until
     * one of the two callbacks hides it.
     */
    private void submitOrder(String order_id, String invoice_id, String status, String transaction_id, String user_id) {

        progressBar.setVisibility(View.VISIBLE);


        String url = ApiConfig.baseUrl + getString(R.string.complete_order) + "order_id=" + order_id + "&invoice_id=" + invoice_id + "&status=" + status + "&transaction_id=" + transaction_id + "&user_id=" + user_id;


        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (getApplicationContext() != null) {
                    Log.d("Response", new String(responseBody));
                    String responseString = new String(responseBody);
                    JSONObject jsonObject = null;
                    try {

                        // A body that is not JSON or has no "status" key throws JSONException, so
                        // it falls into the catch and shows the generic error; a valid body only
                        // hides the bar.
                        jsonObject = new JSONObject(responseString);
                        String jsonStatus = jsonObject.getString("status");
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();

                        Log.e("Break", "Here Break : " + responseString);

                        progressBar.setVisibility(View.GONE);

                        helper.showAlertDialog(getResources().getString(R.string.something_went_wrong));
                    }


                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // Network or HTTP errors end the same way as a bad body: the bar is hidden and the
                // generic error dialog is shown.
                progressBar.setVisibility(View.GONE);
                helper.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });
    }


    /**
     * getCheckedRadioButtonId returns -1 when no button in the group is checked, so this is true
     * only after a choice.
     */
    private boolean isPaymentSelected() {
        // Get selected radio button from radio group using id
        if (paymentGroup.getCheckedRadioButtonId() != -1) {


            return true;
        } else {


            return false;
        }

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Neither requestCode nor resultCode is checked; the outcome depends only on the extras in the
     * returned intent.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("Request Code", "ReqCode : " + com.dorlera.cashfreesdk.a_2.c);
        Log.e("Request Code", "ReqCode : " + com.dorlera.cashfreesdk.a_2.c);
        Log.e("API Response", "API Response : " + data);
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Each key whose value is a non-null string re-reads the same two extras, so the
                // fields end up with the values stored under "referenceId" and "txStatus".
                for (String key : bundle.keySet()) {
                    if (bundle.getString(key) != null) {
                        referenceId = bundle.getString("referenceId");
                        txStatus = bundle.getString("txStatus");
                        Log.d("KEY----", key + " : " + bundle.getString(key));

                        bundle.getString("status");
                    }
                }
            }
// The comparison ignores case, so "success" also matches; a null or any other status skips both
// branches and sends nothing.
if("SUCCESS".equalsIgnoreCase(txStatus))
{

    Toast.makeText(this, "Payment Successful: ", Toast.LENGTH_SHORT).show();

    // The reference id is passed as the transaction id, while the order, invoice and user ids are
    // sent empty.
    submitOrder("", "", "SUCCESS", referenceId, "");

}
else if("FAILED".equalsIgnoreCase(txStatus))
{
    Toast.makeText(this, "Payment Failed: ", Toast.LENGTH_SHORT).show();

    submitOrder("", "", "FAILED", referenceId, "");
}
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thyrocarepaymentmethod);

        AppHelper.applyRtlLayout(getWindow(),this);

        this.helper = new AppHelper(ThyrocarePaymentMethod.this);
        RadioButton cashOnDelivery = findViewById(R.id.radio_cashondelivery);
        toolbar = findViewById(R.id.toolbar_privacy_policy);


        int max = 1000;

// nextInt is normally exclusive of the top value,
// so add 1 to make it inclusive
Random random = new Random();
        random.nextInt(max + 1);


        toolbar.setTitle(getResources().getString(R.string.select_payment_method));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // two calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        paymentGroup = findViewById(R.id.groupradio);

        sendEnquiry = findViewById(R.id.sendenq);

        progressBar = findViewById(R.id.progressbar_user_rm_fragment);

        Log.e("Pincode Status", "++++++)(((((______" + helper.loginPrefs.getString(helper.checkpinCodeKey,null));

        Intent intent = getIntent();

        // The extra keys read here must match the keys that the launching screen put in the
        // intent.
        if(intent != null) {

            deviceId = intent.getExtras().getString("deviceid");
            name = intent.getExtras().getString("name");
            email = intent.getExtras().getString("email");
            phoneNo = intent.getExtras().getString("phoneNo");

            address = intent.getExtras().getString("address");
            pincode = intent.getExtras().getString("pincode");

            appointDate = intent.getExtras().getString("appoint_date");
            apiKey = intent.getExtras().getString("api_key");
            hardCopy = intent.getExtras().getString("hard_copy");
            appointTime = intent.getExtras().getString("appoint_time");
        }


        Log.e("------------------","--------------------->" +deviceId);
        Log.e("------------------","--------------------->" +name);
        Log.e("------------------","--------------------->" +email);
        Log.e("------------------","--------------------->" +phoneNo);
        Log.e("------------------","--------------------->" +address);
        Log.e("------------------","--------------------->" +pincode);
        Log.e("------------------","--------------------->" +appointDate);
        Log.e("------------------","--------------------->" +hardCopy);
        Log.e("------------------","--------------------->" +appointTime);


        // Keeps selectedPaymentLabel equal to the text of whichever button was checked last.
        paymentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Get checked payment method and id
                RadioButton radioButton = group.findViewById(checkedId);

                Log.e("Under Radio  clicked", "--------> " + radioButton.getText());

                selectedPaymentLabel = radioButton.getText().toString();

                Log.e("Radio button clicked", "--------> " + selectedPaymentLabel);

            }
        });


        sendEnquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isPaymentSelected()) {

                    String profileId = helper.loginPrefs.getString(helper.profileIdKey, "");

                    // The match ignores case. For example, "google pay" or "Net Banking" becomes
                    // "Net Banking", and any other label, such as the cash option, becomes "Cash
                    // On Delivery".
                    if (selectedPaymentLabel.equalsIgnoreCase("Phone Pe / BHIM UPI") || selectedPaymentLabel.equalsIgnoreCase("Google Pay") || selectedPaymentLabel.equalsIgnoreCase("Debit/Credit Card") || selectedPaymentLabel.equalsIgnoreCase("Net Banking")) {

                        paymentType = "Net Banking";

                    } else {

                        paymentType = "Cash On Delivery";
                    }

                    // Passes on every booking field under the same key it was received with, plus
                    // the derived payment_type, so the summary screen can read them back.
                    Intent intent = new Intent(ThyrocarePaymentMethod.this, ThyrocareSummary.class);

                    intent.putExtra("deviceid",deviceId);
                    intent.putExtra("name",name);
                    intent.putExtra("email",email);
                    intent.putExtra("phoneNo",phoneNo);

                    intent.putExtra("address",address);
                    intent.putExtra("pincode",pincode);

                    intent.putExtra("appoint_date",appointDate);
                    intent.putExtra("appoint_time",appointTime);

                    intent.putExtra("api_key",apiKey);
                    intent.putExtra("hard_copy",hardCopy);

                    intent.putExtra("payment_type",paymentType);

                    startActivity(intent);
                    Log.e("Payment Select Value ", "&*&*&*&*&" + selectedPaymentLabel);


                } else {


                    // No option is checked, so an alert is shown and nothing is started.
                    helper.showAlertDialog(getResources().getString(R.string.select_payment_type));
                }

            }
        });


    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts like the back button; returning true marks the navigation as
        // handled.
        onBackPressed();
        return true;
    }



}
