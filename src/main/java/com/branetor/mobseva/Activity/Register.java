/*
 * Registration screen that collects name, email, password, phone and an optional reference code,
 * then asks the server to send a one-time code. Tapping submit copies the fields into member
 * strings, and validateInputs checks them in order. If all checks pass and a network connection is
 * present, sendOtp posts the request. When the response status is "100", the callback reads those
 * same member strings, writes them with the returned OTP into the login preferences, and opens
 * Verification with them as extras. The login link resets the verification flag and returns to
 * Login.
 */
package com.branetor.mobseva.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends AppCompatActivity {

    private AppHelper sessionHelper;
    private InputMethodManager inputMethodManager;
    private EditText nameInput;
    private EditText emailInput;
    private EditText passwordInput;
    private EditText phoneInput;
    private EditText referenceInput;
    private String fullName, phoneNumber, email, password;
    private String deviceToken;

    String status;
    String otp;

    private ProgressDialog progressDialog;
    private String referenceCode = "";
    /**
     * Matches any string of ten or more characters of any kind; combined with the length check in
     * validateInputs, only exactly ten characters pass.
     */
    public final Pattern phonePattern = Pattern.compile(".{10,}");

    /**
     * matches() requires the whole string to fit the pattern, not just a part of it.
     */
    private boolean isValidPhone(String value) {
        Matcher match = phonePattern.matcher(value);
        return match.matches();
    }

    private boolean isEmailValid(String email) {
        // Uses Android's built-in email pattern; an empty string does not match.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Relies on the member strings set in the submit handler, so it must run after they are
     * assigned. Errors from an earlier attempt are cleared first, then each field is checked in
     * turn. Only the first failing field gets focus and an error message.
     */
    public void validateInputs() {
        nameInput.setError(null);
        emailInput.setError(null);
        passwordInput.setError(null);
        phoneInput.setError(null);

        if (fullName.equals("") || fullName.isEmpty()) {
            nameInput.requestFocus();
            nameInput.setError(getResources().getString(R.string.please_enter_name));
        } else if (!isEmailValid(email) || email.isEmpty()) {
            emailInput.requestFocus();
            emailInput.setError(getResources().getString(R.string.please_enter_email));
        } else if (password.equals("") || password.isEmpty()) {
            passwordInput.requestFocus();
            passwordInput.setError(getResources().getString(R.string.please_enter_password));
        } else if (!isValidPhone(phoneNumber) || phoneNumber.equals("") || phoneNumber.isEmpty() || phoneNumber.length() > 10) {
            phoneInput.requestFocus();
            phoneInput.setError(getResources().getString(R.string.please_enter_phone));
        } else {

            nameInput.clearFocus();
            emailInput.clearFocus();
            passwordInput.clearFocus();
            phoneInput.clearFocus();
            // Each field is passed in turn so the keyboard is hidden whichever one had focus.
            inputMethodManager.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
            inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);

            if (AppHelper.isNetworkConnected(Register.this)) {
                // The country code is fixed at "91", and the same literal is written to the
                // preferences on success.
                sendOtp("91", phoneNumber, email);
            } else {
                sessionHelper.showAlertDialog(getResources().getString(R.string.internet_connection));
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Adjusts layout direction for the current locale before any views are looked up.
        AppHelper.applyRtlLayout(getWindow(), this);

        sessionHelper = new AppHelper(this);
        progressDialog = new ProgressDialog(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the keyboard closed when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        nameInput = findViewById(R.id.editText_name_register);
        emailInput = findViewById(R.id.editText_email_register);
        passwordInput = findViewById(R.id.editText_password_register);
        phoneInput = findViewById(R.id.editText_phoneNo_register);
        referenceInput = findViewById(R.id.editText_reference_code_register);

        // The device's ANDROID_ID is used as the device token; it is stored and forwarded to
        // Verification on success.
        deviceToken = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        TextView loginButton = findViewById(R.id.textView_login_register);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The verification flag is cleared and committed before leaving, so the next
                // screen reads the reset value.
                sessionHelper.loginPrefsEditor.putBoolean(sessionHelper.isVerificationKey, false);
                sessionHelper.loginPrefsEditor.commit();
                startActivity(new Intent(Register.this, Login.class));
                // finishAffinity clears this activity and those below it from the task, so back
                // does not return here.
                finishAffinity();
            }
        });

        Button submitButton = findViewById(R.id.button_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Snapshots the form at tap time; the sendOtp callback later stores these values,
                // not the live field contents.
                fullName = nameInput.getText().toString();
                email = emailInput.getText().toString();
                password = passwordInput.getText().toString();
                phoneNumber = phoneInput.getText().toString();
                referenceCode = referenceInput.getText().toString();
                validateInputs();
            }
        });
    }

    public void sendOtp(final String country_code, final String mobile_number, final String email) {
        // The non-cancelable dialog blocks further submits until a response arrives; each callback
        // path dismisses it.
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        AsyncHttpClient client = new AsyncHttpClient();
        // Allows up to 60 seconds before the request fails and onFailure reports a timeout.
        client.setTimeout(60 * 1000);
        // Only the email goes through Uri.encode; the country code and phone number are appended
        // as typed.
        String url = ApiConfig.baseUrl+getString(R.string.registertime_sendotp) + "&country_code=" + country_code + "&mobile_number=" + mobile_number + "&email=" + Uri.encode(email);
        Log.e("Response Url","Url-----> "+url);
            client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
            client.post(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                   Log.d("Response",new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        status = jsonObject.getString("status");
                        // Status "100" takes the success path; "101" and any other value keep the
                        // user on the form with a message.
                        if (status.equalsIgnoreCase("100")) {
                            otp = jsonObject.getString("OTP");
                            // The OTP from the response is saved before any other registration
                            // values are written.
                            sessionHelper.loginPrefsEditor.putString(sessionHelper.verificationCodeKey, otp);
                            sessionHelper.loginPrefsEditor.commit();
                            Toast.makeText(Register.this, R.string.opt_contain, Toast.LENGTH_SHORT).show();
                            // Sets the verification flag that the login link clears again.
                            sessionHelper.loginPrefsEditor.putBoolean(sessionHelper.isVerificationKey, true);
                            sessionHelper.loginPrefsEditor.putString(sessionHelper.regNameKey, fullName);
                            sessionHelper.loginPrefsEditor.putString(sessionHelper.regEmailKey, email);
                            sessionHelper.loginPrefsEditor.putString(sessionHelper.regPasswordKey, password);
                            sessionHelper.loginPrefsEditor.putString(sessionHelper.regPhoneNoKey, phoneNumber);
                            sessionHelper.loginPrefsEditor.putString(sessionHelper.userPhoneKey, phoneNumber);
                            sessionHelper.loginPrefsEditor.putString(sessionHelper.regReferenceKey, referenceCode);
                            sessionHelper.loginPrefsEditor.putString(sessionHelper.countryCodeKey, "91");
                            sessionHelper.loginPrefsEditor.putString(sessionHelper.appTypeKey, "android");
                            sessionHelper.loginPrefsEditor.putString(sessionHelper.deviceTokenKey, deviceToken);
                            // commit writes synchronously, so the stored values are in place
                            // before Verification starts.
                            sessionHelper.loginPrefsEditor.commit();
                            // Clearing the inputs means the form is empty if this screen is opened
                            // again.
                            nameInput.setText("");
                            emailInput.setText("");
                            passwordInput.setText("");
                            phoneInput.setText("");
                            referenceInput.setText("");
                            // The same values are passed as intent extras as well as stored in the
                            // preferences.
                            startActivity(new Intent(Register.this, Verification.class).putExtra("name", fullName).putExtra("email", email).putExtra("password", password).putExtra("phoneNo", phoneNumber).putExtra("reference", referenceCode).putExtra("countryCode", country_code).putExtra("appType", "android").putExtra("deviceToken", deviceToken));
                            finishAffinity();
                        }else if (status.equalsIgnoreCase("101")) {
                            sessionHelper.showAlertDialog(getResources().getString(R.string.mobile_email));
                        }
                        else {
                            sessionHelper.showAlertDialog(getString(R.string.something_went_wrong));
                        }
                        // Runs after every status branch; on success the activity is already
                        // finishing.
                        progressDialog.dismiss();
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                        progressDialog.dismiss();
                        sessionHelper.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    sessionHelper.showAlertDialog(getResources().getString(R.string.server_time_out));
                    progressDialog.dismiss();
                }
            });

        }

}
