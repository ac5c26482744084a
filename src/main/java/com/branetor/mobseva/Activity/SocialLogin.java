/*
 * Collects a phone number and an optional referral code from a user whose social-account details
 * arrive as extras on the launching intent, then requests an OTP for that number. onCreate reads
 * the extras and wires the listeners. The login button calls attemptLogin, which validates the
 * input and checks connectivity before calling sendOtp. The asynchronous response handler runs
 * later and reads the fields captured earlier. On status "100" it saves the returned code and the
 * social profile into the shared login preferences and opens Verification.
 */
package com.branetor.mobseva.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLogin extends AppCompatActivity {

    private EditText phoneInput, referralCodeInput;
    private Button loginButton;
    /**
     * Filled from the intent extras in onCreate and written to the login preferences once an OTP
     * is issued; countryCode is kept without the "+" that attemptLogin adds for the request.
     */
    public String socialId, userName, email, profilePic, countryCode, pushToken;
    private AppHelper helper;
    public Toolbar toolbar;
    /**
     * Captured in attemptLogin when the button is tapped; onSuccess reads these copies, so edits
     * made while the request is running are not what gets saved.
     */
    private String phoneNumber, referralCode;
    private LinearLayout reflinkButton;
    private LinearLayout referralLayout;
    private InputMethodManager inputMethodManager;
    private ProgressDialog progressDialog;
    private Pattern pattern = Pattern.compile(".{10,}");
    CountryCodePicker countryCodePicker;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Routes this activity's view inflation through ViewPump's interceptors; it must happen in
        // attachBaseContext, before any layout is inflated.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.social_login);
        AppHelper.applyRtlLayout(getWindow(), SocialLogin.this);
        helper = new AppHelper(SocialLogin.this);
        getSharedPreferences("mypref", MODE_PRIVATE);
        // Null when no token has been stored under "regId" in the "ah_firebase" preferences.
        pushToken = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE).getString("regId", null);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard closed on entry, together with the clearFocus and hide calls
        // below.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        progressDialog = new ProgressDialog(SocialLogin.this);
        countryCodePicker = findViewById(R.id.ccp);
        phoneInput = findViewById(R.id.editText_phonenumber);
        referralCodeInput = findViewById(R.id.editText_password_login_activity);
        referralLayout = findViewById(R.id.referral_layout);
        loginButton = findViewById(R.id.button_login_activity);
        reflinkButton = findViewById(R.id.reflink);
        toolbar = findViewById(R.id.toolbar_privacy_policy);
        toolbar.setTitle(getResources().getString(R.string.txt_welcomeback));
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Intent intent = getIntent();
        intent.getExtras().getString("SOCIAL");
        // Expects the intent to carry extras; any of ID, NAME, EMAIL or PROFILEPIC that is absent
        // yields null, which is later written to preferences as is.
        socialId = intent.getExtras().getString("ID");
        userName = intent.getExtras().getString("NAME");
        email = intent.getExtras().getString("EMAIL");
        profilePic = intent.getExtras().getString("PROFILEPIC");
        phoneInput.clearFocus();
        phoneInput.setBackgroundColor(Color.TRANSPARENT);
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        // Seeds countryCode from the picker's default selection, so a user who never touches the
        // picker still sends a code.
        countryCode = countryCodePicker.getSelectedCountryCode();

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                attemptLogin();
            }
        });

        // Toggles the referral section
        reflinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                referralLayout.setVisibility(referralLayout.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
            }
        });

        // Overwrites countryCode on every selection change, so the value read at tap time is the
        // latest choice.
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void a(com.rilixtech.widget.countrycodepicker.a_2 selectedCountry) {
                countryCode = selectedCountry.c();
            }
        });

    }


    /**
     * Reads both inputs, hides the keyboard and validates before any network call; only an empty
     * phone field is rejected, and the referral code is optional.
     */
    public void attemptLogin() {

        phoneNumber = phoneInput.getText().toString();
        referralCode = referralCodeInput.getText().toString();

        phoneInput.clearFocus();
        referralCodeInput.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(referralCodeInput.getWindowToken(), 0);

        //Reset error
        phoneInput.setError(null);
        // Both checks test for the empty string, so a whitespace-only number passes and no length
        // limit is enforced here.
        if (phoneNumber.equalsIgnoreCase("") || phoneNumber.isEmpty()) {
            phoneInput.requestFocus();
            phoneInput.setError(getResources().getString(R.string.please_enter_phone));
        } else {
            if (AppHelper.isNetworkConnected(SocialLogin.this)) {
                // The request gets the code with a plus prefix, for example field "91" becomes
                // "+91", while the bare field is what gets stored later.
                sendOtp("+" + countryCode, phoneNumber);
            } else {
                helper.showAlertDialog(getResources().getString(R.string.internet_connection));
            }
        }
    }


    /**
     * The countryCode parameter shadows the field, which is why the success handler reaches the
     * field through SocialLogin.this.
     */
    public void sendOtp(final String countryCode, final String phonenumber) {
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        // The dialog cannot be dismissed by the user, so the screen stays blocked until a callback
        // dismisses it.
        progressDialog.setCancelable(false);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("country_code", countryCode);
        params.add("mobile_number", phonenumber);

        final String url = ApiConfig.baseUrl + getString(R.string.send_otp);


        Log.e("Url------->", url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                helper.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");

                    // Status "100" means an OTP was issued; "101" and "102" share a retry message,
                    // "200" reports a token mismatch, and any other value shows a generic login
                    // failure.
                    if (status.equalsIgnoreCase("100")) {
                        String verification_code = object.getString("OTP");
                        helper.loginPrefsEditor.putString(helper.verificationCodeKey, verification_code);
                        helper.loginPrefsEditor.putString(helper.referralCodeKey, referralCode);
                        helper.loginPrefsEditor.putString(helper.isSocialKey, "social");
                        helper.loginPrefsEditor.putString(helper.idKey, socialId);
                        helper.loginPrefsEditor.putString(helper.nameKey, userName);
                        helper.loginPrefsEditor.putString(helper.profilePicKey, profilePic);
                        helper.loginPrefsEditor.putString(helper.emailKey,email);
                        helper.loginPrefsEditor.putString(helper.countryCodeKey, SocialLogin.this.countryCode);
                        helper.loginPrefsEditor.putString(helper.userPhoneKey, phoneNumber);
                        // commit writes synchronously, so the values are in storage before
                        // Verification starts and reads them.
                        helper.loginPrefsEditor.commit();

                        startActivity(new Intent(SocialLogin.this, Verification.class));

                    } else if (status.equalsIgnoreCase("101")) {
                        helper.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    } else if (status.equalsIgnoreCase("102")) {
                        helper.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    } else if (status.equalsIgnoreCase("200")) {
                        helper.showAlertDialog(getResources().getString(R.string.access_token_mismatched));
                    } else {
                        helper.showAlertDialog(getResources().getString(R.string.login_failed));
                    }
                    // Reached after every status branch, so the dialog closes whether or not the
                    // OTP was issued.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    helper.showAlertDialog(getResources().getString(R.string.failed_try_again));
                }

            }
        });

    }


    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow behave exactly like the back button.
        onBackPressed();
        return true;
    }
}
