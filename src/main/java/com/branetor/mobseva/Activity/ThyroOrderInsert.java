/*
 * Collects a customer's name, pincode and mobile number for one diagnostic item and posts them to
 * the backend as an inquiry. The item's id and name arrive as intent extras in onCreate. If the
 * login preferences say the user is logged in, onCreate also prefills the name and mobile fields.
 * The submit button copies the three field texts into the customer fields and calls submitForm.
 * submitForm validates them, hides the keyboard and, when a network is connected, calls
 * submitInquiry. submitInquiry shows a progress dialog that every callback path dismisses, and on
 * status "100" clears the form and opens MainActivity.
 */
package com.branetor.mobseva.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ThyroOrderInsert extends AppCompatActivity {

    private InputMethodManager inputMethodManager;
    private EditText nameInput, pincodeInput, mobileInput;

    /**
     * The customer values are set by the submit click listener just before submitForm runs, and
     * the diagnostic values come from the intent extras read in onCreate.
     */
    private String customerName, customerMobile, customerPincode, diagnosticId, diagnosticName;
    /**
     * Accepts ten or more digits, with an optional leading "+" and spaces or dashes between them.
     */
    public final Pattern mobilePattern = Pattern.compile("\\+?([ -]*[0-9]){10,}[ -]*");
    /**
     * matches() needs the whole string to fit the pattern, so "98765 43210" passes with ten
     * digits, while "12345" fails with five and "98765x43210" fails on the letter.
     */
    private boolean isValidMobile(String contact) {
        if (!mobilePattern.matcher(contact).matches()) {
            return false;
        }
        return true;
    }

    private AppHelper session;
    private ProgressDialog progressDialog;
    public Toolbar toolbar;

    /**
     * The parameters shadow the fields of the same names. progressDialog must already exist from
     * onCreate, and making it non-cancelable keeps the user from leaving the dialog while the post
     * is pending.
     */
    public void submitInquiry(final String customerName, final String customerMobile, final String customerPincode, String diagnosticId, String diagnosticName) {
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.add("name", customerName);
        params.add("mobile_number", customerMobile);
        params.add("pincode", customerPincode);
        params.add("dignostic_id", diagnosticId);
        params.add("dignostic_name", diagnosticName);

        Log.e("------------------", "--------------------->" + params);
        String url = ApiConfig.baseUrl + getString(R.string.insert_thyrocare_inquiry);

        // Every request in this activity carries the API-TOKEN header read from string resources.
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                session.showAlertDialog(getResources().getString(R.string.failed_try_again));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");

                    // The status is compared as a string, so a JSON number 100 also passes once
                    // getString turns it into "100". Any other status shows the wrong-message
                    // toast and keeps what the user typed.
                    if (status.equalsIgnoreCase("100")) {
                        nameInput.setText("");
                        pincodeInput.setText("");
                        mobileInput.setText("");
                        Toast.makeText(ThyroOrderInsert.this, R.string.inquiry_submitted, Toast.LENGTH_SHORT).show();

                        // finish() is not called here, so this screen stays below MainActivity on
                        // the back stack.
                        startActivity(new Intent(ThyroOrderInsert.this, MainActivity.class));
                    } else {
                        Toast.makeText(ThyroOrderInsert.this, R.string.wrong, Toast.LENGTH_SHORT).show();
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public void submitForm() {
        SharedPreferences loginPreferences = session.loginPrefs;
        String profileId = loginPreferences.getString(session.profileIdKey, "");
        // Reset errors.
        nameInput.setError(null);
        pincodeInput.setError(null);
        mobileInput.setError(null);
        boolean cancel = false;
        // The checks stop at the first failing field, so only one error shows at a time. The
        // pincode is checked only for being empty, not for its format.
        if ((customerName.equals("")) || (customerName.isEmpty())) {
            nameInput.requestFocus();
            nameInput.setError(getResources().getString(R.string.please_enter_name));
            cancel = true;
        } else if ((customerPincode.equals("")) || (customerPincode.isEmpty())) {
            pincodeInput.requestFocus();
            pincodeInput.setError(getResources().getString(R.string.please_enter_pincode));
            cancel = true;
        } else if (!isValidMobile(customerMobile) || customerMobile.isEmpty()) {
            mobileInput.requestFocus();
            mobileInput.setError(getResources().getString(R.string.please_enter_phone));
            cancel = true;
        }
        if (!cancel) {
            nameInput.clearFocus();
            pincodeInput.clearFocus();
            mobileInput.clearFocus();
            // The keyboard is hidden through each field's window token before the request is sent.
            inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(pincodeInput.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(mobileInput.getWindowToken(), 0);
            if (AppHelper.isNetworkConnected(this)) {
                submitInquiry(customerName, customerMobile, customerPincode, diagnosticId, diagnosticName);
            } else {
                Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The soft-input mode is set to hidden before leaving, so the keyboard does not stay up on
        // the previous screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thyroorderinsert);

        AppHelper.applyRtlLayout(getWindow(), ThyroOrderInsert.this);

        session = new AppHelper(this);

        toolbar = findViewById(R.id.toolbar_contact_us);
        toolbar.setTitle(getResources().getString(R.string.inquiry_form));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressDialog = new ProgressDialog(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        nameInput = findViewById(R.id.editText_name_contact_us);
        pincodeInput = findViewById(R.id.editText_email_contact_us);
        mobileInput = findViewById(R.id.editText_mobile_contact_us);

        Intent intent = getIntent();
        // The activity must be started with an extras bundle, because getExtras() returns null
        // without one and this line would then throw.
        diagnosticId = intent.getExtras().getString("dignostic_id");
        diagnosticName = intent.getExtras().getString("dignostic_name");
        // Only name and mobile are prefilled; the pincode must always be typed.
        if (session.loginPrefs.getBoolean(session.loginPrefKey, false)) {
            nameInput.setText(session.loginPrefs.getString(session.userNameKey, ""));
            mobileInput.setText(session.loginPrefs.getString(session.userPhoneKey, ""));
        }

        LinearLayout contactUsLayout = findViewById(R.id.linearLayout_contact_us);
        Button submitButton = findViewById(R.id.button_contact_us);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read at click time, so submitForm always validates the text
                // currently on screen.
                customerName = nameInput.getText().toString();
                customerPincode = pincodeInput.getText().toString();
                customerMobile = mobileInput.getText().toString();

                submitForm();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow goes through onBackPressed, so it also hides the keyboard.
        onBackPressed();
        return true;
    }
}
