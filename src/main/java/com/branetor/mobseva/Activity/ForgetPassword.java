/*
 * Lets a user request a password-reset code by phone number. A tap on the login button copies the
 * field into phone, hides the keyboard and calls submitPhone. submitPhone validates the number,
 * checks connectivity and then calls requestOtp. requestOtp posts the number to the reset
 * endpoint; on status "100" it saves the returned code, phone and country code through AppHelper's
 * login preferences editor and opens Verification with the same values, and any other outcome
 * shows an alert. The progress dialog is shown when the request starts and dismissed on every
 * response path.
 */
package com.branetor.mobseva.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends AppCompatActivity {
    /**
     * Accepts any text of at least ten characters, not only digits, and matches() requires the
     * whole string to fit: "98765 4321" (ten characters with the space) matches, "12345" does not.
     */
    public final Pattern phonePattern = Pattern.compile(".{10,}");
    private String responseStatus;
    private static SharedPreferences prefs;
    private String phone, otp;
    private ProgressDialog progressDialog;
    private InputMethodManager inputManager;
    private EditText phoneInput;
    private AppHelper appUtil;

    private boolean isValidPhone(String value) {
        return phonePattern.matcher(value).matches();
    }

    /**
     * Every path reports to the user: status "100" moves on to Verification, "101" shows the
     * R.string.mobile_email alert, and any other status shows a generic alert. loopj delivers the
     * callbacks on the thread that created the handler, here the main thread, so they can update
     * views directly.
     */
    public void requestOtp(final String countryCode, final String phone) {
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        AsyncHttpClient client = new AsyncHttpClient();
        // The value is in milliseconds, so a request with no reply is given up after sixty seconds
        // and reported through onFailure.
        client.setTimeout(60000);
        // Both values are query-encoded. For "91" and "9876543210" the tail is
        // "&country_code=91&mobile_number=9876543210", while a leading "+" would become "%2B".
        String url = ApiConfig.baseUrl + getString(R.string.sendotp_resetpassword) + "&country_code=" + Uri.encode(countryCode) + "&mobile_number=" + Uri.encode(phone);
        Log.e("Response Url", "Url-----> " + url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without "status", or a "100" reply without "OTP", throws
                    // JSONException and lands in the catch below.
                    responseStatus = jsonObject.getString("status");
                    if (responseStatus.equalsIgnoreCase("100")) {
                        otp = jsonObject.getString("OTP");
                        appUtil.loginPrefsEditor.putString(appUtil.verificationCodeKey, otp);
                        appUtil.loginPrefsEditor.putString(appUtil.userPhoneKey, phone);
                        appUtil.loginPrefsEditor.putString(appUtil.countryCodeKey, countryCode);
                        // commit() writes synchronously, so the saved code and number are stored
                        // before Verification is started.
                        appUtil.loginPrefsEditor.commit();
                        Toast.makeText(ForgetPassword.this, R.string.opt_contain, Toast.LENGTH_SHORT).show();
                        phoneInput.setText("");
                        startActivity(new Intent(ForgetPassword.this, Verification.class)
                                .putExtra("phoneNo", phone)
                                .putExtra("countryCode", countryCode)
                                .putExtra("OTP", otp)
                                .putExtra("code", "2"));
                        // finishAffinity closes this screen and the ones below it in the task that
                        // share its affinity, so going back from Verification does not return
                        // here.
                        finishAffinity();
                    } else if (responseStatus.equalsIgnoreCase("101")) {
                        appUtil.showAlertDialog(getResources().getString(R.string.mobile_email));
                    } else {
                        appUtil.showAlertDialog(getResources().getString(R.string.something_went_wrong));
                    }
                    // Reached for every status, including "100" after the next screen has been
                    // launched.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    appUtil.showAlertDialog(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any non-2xx status, a connection error or the sixty-second timeout ends up here
                // with the same time-out message.
                appUtil.showAlertDialog(getResources().getString(R.string.server_time_out));
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Precondition: phone must already hold the field's text, which the click listener sets. A
     * null phone would make the pattern matcher throw.
     */
    public void submitPhone() {
        phoneInput.setError(null);
        if (!isValidPhone(phone) || phone.isEmpty()) {
            phoneInput.requestFocus();
            phoneInput.setError(getResources().getString(R.string.please_enter_phone));
        } else {
            // Connectivity is checked only after the number passes, so an invalid number gets the
            // field error even when offline.
            if (AppHelper.isNetworkConnected(this)) {
                // country code is fixed to India here
                requestOtp("91", phone);
            } else {
                appUtil.showAlertDialog(getResources().getString(R.string.internet_connection));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        AppHelper.applyRtlLayout(getWindow(), this);
        appUtil = new AppHelper(this);
        prefs = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        prefs.edit();
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        progressDialog = new ProgressDialog(this);
        phoneInput = findViewById(R.id.editText_phone_forgetpassword_activity);
        final Button loginBtn = findViewById(R.id.button_login_activity);
        final Button registerBtn = findViewById(R.id.button_register_login_activity);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time so that submitPhone validates what is in the field now.
                phone = phoneInput.getText().toString();
                phoneInput.clearFocus();
                inputManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                submitPhone();
            }
        });
    }
}
