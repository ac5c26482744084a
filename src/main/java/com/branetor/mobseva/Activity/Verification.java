/*
 * Verifies a one-time code for the phone number stored in the AppHelper login preferences, then
 * sends the user on to a follow-up screen. requestOtp posts the number and push token to the
 * send-OTP endpoint and, on status "100", saves the returned code under verificationCodeKey.
 * verifyEnteredOtp later compares the typed PIN with that saved value on the device. The two
 * methods share state only through appUtils.loginPrefs, so a resend replaces the code that a later
 * check uses. On a match the user is marked logged in and routed either to a screen rebuilt from
 * stored "res" preference values or to a screen chosen by isLoginKey.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.chaos.view.PinView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;
import com.branetor.mobseva.Util.AppBroadcastReceiver;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verification extends Activity use to  validate otp entered by the mobile .
 */
public class Verification extends AppCompatActivity {

    public Toolbar toolbar;
    private Button verifyButton;
    private TextView mobileNumberText, requestCodeText;
    /**
     * enteredOtp is filled from the PIN view by the verify button just before verifyEnteredOtp
     * runs. firebaseToken is read once in onCreate and is null when no token has been stored.
     */
    private String enteredOtp, firebaseToken;
    private PinView otpPinView;
    Pattern password = Pattern.compile(".{8,}");
    //Declarations
    private ProgressDialog progressDialog;
    /**
     * appUtils is created in onCreate and exposes loginPrefs and loginPrefsEditor, the store that
     * every method here reads and writes.
     */
    private AppHelper appUtils;
    private InputMethodManager inputMethodManager;

    //Methods
    public void requestOtp(String countryCode, String mobileNumber, String deviceToken, String appType) {
        // The dialog is made non-cancelable, so the user cannot dismiss it while the request runs;
        // each response path below dismisses it.
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        // API call
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.add("country_code", countryCode);
        params.add("mobile_number", mobileNumber);
        params.add("device_token", deviceToken);
        params.add("app_type", appType);

        // The endpoint path comes from a string resource appended to ApiConfig.baseUrl, and the
        // API-TOKEN header value also comes from a resource.
        String url = ApiConfig.baseUrl + getString(R.string.registertime_sendotp);
        Log.e("Url------->", url);

        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseData, Throwable error) {
                progressDialog.dismiss();
                appUtils.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseData) {
                Log.d("Response", "Status code: " + statusCode);
                String response = new String(responseData);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    Log.e("Response Login", "Login status : " + status);
                    // Status values are compared as strings, ignoring case. Only "100" stores a
                    // code, and it shows no message. "101" and "102" get the same retry message,
                    // "200" gets an access-token message, and any other value gets a login-failed
                    // message.
                    if (status.equalsIgnoreCase("100")) {
                        // verifyEnteredOtp compares against the code saved here. commit writes
                        // synchronously, so the value is stored before the dialog is dismissed.
                        String verification_code = jsonObject.getString("OTP");
                        appUtils.loginPrefsEditor.putString(appUtils.verificationCodeKey, verification_code);
                        appUtils.loginPrefsEditor.commit();
                    } else if (status.equalsIgnoreCase("101")) {
                        appUtils.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    } else if (status.equalsIgnoreCase("102")) {
                        appUtils.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    } else if (status.equalsIgnoreCase("200")) {
                        appUtils.showAlertDialog(getResources().getString(R.string.access_token_mismatched));
                    } else {
                        appUtils.showAlertDialog(getResources().getString(R.string.login_failed));
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    appUtils.showAlertDialog(getResources().getString(R.string.failed_try_again));
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context modifiedBaseContext) {
        // Wrapping the base context routes this screen's view inflation through ViewPump, so its
        // interceptors apply here.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(modifiedBaseContext));
    }

    public void verifyEnteredOtp() {
        // The keyboard is hidden on every path, before any of the checks below run.
        otpPinView.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(
                otpPinView.getWindowToken(),
                0
        );
        // Empty input shows a toast and skips the network check and the preferences entirely.
        if (enteredOtp != null && !enteredOtp.equals("") && !enteredOtp.isEmpty()) {
            if (AppHelper.isNetworkConnected(this)) {
                // The PIN view is cleared before the comparison, so after a mismatch the user must
                // type the whole code again.
                otpPinView.setText("");
                String verification = appUtils.loginPrefs.getString(appUtils.verificationCodeKey, null);
                // compare with the code received from the server
                if (enteredOtp.equals(verification)) {
                    Log.e("Show After login", "" + appUtils.loginPrefs.getString(appUtils.afterLoginKey, "true"));
                    // An afterLoginKey of "true" (any case) means returning to a saved screen.
                    // When the key is missing, the default "false" selects the else branch below.
                    if (appUtils.loginPrefs.getString(appUtils.afterLoginKey, "false")
                            .equalsIgnoreCase("true")) {
                        // Each of the three target screens first sets loginPrefKey to true and
                        // backPressedKey to "true". It then rebuilds that screen's extras from the
                        // res* preferences, using "" for any missing value. These branches do not
                        // finish this activity. If screenNameKey matches none of the three names,
                        // no screen is started and this activity stays open.
                        if (appUtils.loginPrefs.getString(appUtils.screenNameKey, "")
                                .equalsIgnoreCase("RechargeSummary")) {
                            appUtils.loginPrefsEditor.putBoolean(appUtils.loginPrefKey, true);
                            appUtils.loginPrefsEditor.putString(appUtils.backPressedKey, "true");
                            appUtils.loginPrefsEditor.commit();
                            Intent intent = new Intent(this, RechargeSummary.class);
                            intent.putExtra("country_id", appUtils.loginPrefs.getString(appUtils.resCountryIdKey
                                    , ""));
                            intent.putExtra("country_name", appUtils.loginPrefs.getString(appUtils.resCountryNameKey
                                    , ""));
                            intent.putExtra("phone", appUtils.loginPrefs.getString(appUtils.resPhoneKey
                                    , ""));
                            intent.putExtra("phone_code", appUtils.loginPrefs.getString(appUtils.resPhoneCodeKey
                                    , ""));
                            intent.putExtra("provider_id", appUtils.loginPrefs.getString(appUtils.resProviderIdKey
                                    , ""));
                            intent.putExtra("provider_name", appUtils.loginPrefs.getString(appUtils.resProviderNameKey
                                    , ""));
                            intent.putExtra("provider_img", appUtils.loginPrefs.getString(appUtils.resProviderImgKey
                                    , ""));
                            intent.putExtra("package_id", appUtils.loginPrefs.getString(appUtils.resPackageIdKey
                                    , ""));
                            intent.putExtra("package_name", appUtils.loginPrefs.getString(appUtils.resPackageNameKey
                                    , ""));
                            intent.putExtra("package_currency", appUtils.loginPrefs.getString(appUtils.resPackageCurrencyKey
                                    , ""));
                            intent.putExtra("package_price", appUtils.loginPrefs.getString(appUtils.resPackagePriceKey
                                    , ""));
                            intent.putExtra("enter_amt", appUtils.loginPrefs.getString(appUtils.resEnterAmtKey
                                    , ""));
                            intent.putExtra("tab_type", appUtils.loginPrefs.getString(appUtils.resTabTypeKey
                                    , ""));
                            intent.putExtra("type", appUtils.loginPrefs.getString(appUtils.resTypeKey
                                    , ""));
                            startActivity(intent);
                        } else if (appUtils.loginPrefs.getString(appUtils.screenNameKey, "").equalsIgnoreCase("InternationalRechargeScreen")) {
                            appUtils.loginPrefsEditor.putBoolean(appUtils.loginPrefKey, true);
                            appUtils.loginPrefsEditor.putString(appUtils.backPressedKey, "true");
                            appUtils.loginPrefsEditor.commit();
                            Intent intent = new Intent(this, InternationalRechargeScreen.class);
                            intent.putExtra("country_id", appUtils.loginPrefs.getString(appUtils.resCountryIdKey
                                    , ""));
                            intent.putExtra("country_name", appUtils.loginPrefs.getString(appUtils.resCountryNameKey
                                    , ""));
                            intent.putExtra("country_img", appUtils.loginPrefs.getString(appUtils.resCountryImgKey
                                    , ""));
                            intent.putExtra("phone_code", appUtils.loginPrefs.getString(appUtils.resPhoneCodeKey
                                    , ""));
                            intent.putExtra("provider_id", appUtils.loginPrefs.getString(appUtils.resProviderIdKey
                                    , ""));
                            intent.putExtra("provider_name", appUtils.loginPrefs.getString(appUtils.resProviderNameKey
                                    , ""));
                            intent.putExtra("provider_img",appUtils.loginPrefs.getString(appUtils.resProviderImgKey,""));
                            startActivity(intent);
                        } else if (appUtils.loginPrefs.getString(appUtils.screenNameKey, "").equalsIgnoreCase("ServiceDetailActivity")) {
                            appUtils.loginPrefsEditor.putBoolean(appUtils.loginPrefKey, true);
                            appUtils.loginPrefsEditor.putString(appUtils.backPressedKey, "true");
                            appUtils.loginPrefsEditor.commit();
                            // ServiceDetailActivity gets its extras from the same stored keys
                            // under different names: resTabTypeKey becomes recharge_type, and the
                            // provider keys become service_id, service_name and service_img.
                            Intent intent = new Intent(this, ServiceDetailActivity.class);
                            intent.putExtra("recharge_type", appUtils.loginPrefs.getString(appUtils.resTabTypeKey
                                    , ""));
                            intent.putExtra("service_id", appUtils.loginPrefs.getString(appUtils.resProviderIdKey
                                    , ""));
                            intent.putExtra("service_name", appUtils.loginPrefs.getString(appUtils.resProviderNameKey
                                    , ""));
                            intent.putExtra("service_img",appUtils.loginPrefs.getString(appUtils.resProviderImgKey,""));
                            startActivity(intent);
                        }
                    } else {
                        progressDialog.show();
                        progressDialog.setMessage(getResources().getString(R.string.loading));
                        progressDialog.setCancelable(false);

                        progressDialog.dismiss();

                        // Setting loginPrefKey to true marks the user as logged in before the next
                        // screen starts.
                        appUtils.loginPrefsEditor.putBoolean(appUtils.loginPrefKey, true);
                        appUtils.loginPrefsEditor.commit();

                        // The redirect value is read before it is overwritten, so the target below
                        // still uses the old value. "checkout_page" opens Cart,
                        // "checkout_page_login" opens Thyrocare_Cart, and anything else, including
                        // "", opens ContactHistory. For both checkout values, isLoginKey is then
                        // rewritten to "onback_home".
                        String redirect = appUtils.loginPrefs.getString(appUtils.isLoginKey, "");
                        if (redirect.equalsIgnoreCase("checkout_page") || redirect.equalsIgnoreCase("checkout_page_login")) appUtils.loginPrefsEditor.putString(appUtils.isLoginKey, "onback_home").commit();
                        Intent intent = new Intent(Verification.this, redirect.equalsIgnoreCase("checkout_page") ? Cart.class : redirect.equalsIgnoreCase("checkout_page_login") ? Thyrocare_Cart.class : ContactHistory.class);
                        startActivity(intent);
                        // finishAffinity closes this activity and those below it in the task, so
                        // pressing back on the next screen does not return here.
                        finishAffinity();
                    }

                } else {
                    appUtils.showAlertDialog(getResources().getString(R.string.verification_message));
                }
            } else {
                appUtils.showAlertDialog(getResources().getString(R.string.internet_connection));
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.please_enter_verification_code), Toast.LENGTH_SHORT).show();
        }
    }

    //Activity Override methods
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        AppHelper.applyRtlLayout(getWindow(), this);
        appUtils = new AppHelper(this);
        progressDialog = new ProgressDialog(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard starts hidden and appears only when the user taps the PIN view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The push token comes from a separate "ah_firebase" preference file under "regId". Only
        // whether the token exists is logged.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);

        firebaseToken = sharedPreferences.getString("regId", null);
        Log.e("++++++++++++", "Token received-------------------" + (firebaseToken != null));

        otpPinView = findViewById(R.id.firstPinView);


        mobileNumberText = findViewById(R.id.txt_mobilenumber);
        requestCodeText = findViewById(R.id.txt_requestcode);
        verifyButton = findViewById(R.id.button_verification);
        LinearLayout linearLayout_otpVerification = findViewById(R.id.linear_layout_otp_verification);
        LinearLayout linearLayout_resetPassword = findViewById(R.id.linear_layout_reset_password);

        TextView textView_referralCode = findViewById(R.id.resend_verification);
        EditText editText_new_password = findViewById(R.id.editText_verification_newpassword);
        EditText editText_confirm_password = findViewById(R.id.editText_verification_confirm_password);
        TextView textView_verification_Code = findViewById(R.id.textview_enter_verification_code);
        TextView textView_loginRegister = findViewById(R.id.textView_login_register);
        Button button_reset = findViewById(R.id.button_verfication_reset);


        toolbar = findViewById(R.id.toolbar_privacy_policy);
        toolbar.setTitle(getResources().getString(R.string.txt_welcomeback));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        String countryCode = appUtils.loginPrefs.getString(appUtils.countryCodeKey, null);
        String mobile = appUtils.loginPrefs.getString(appUtils.userPhoneKey, null);

        // If the country code or phone preference is missing, string concatenation prints "null"
        // in its place.
        mobileNumberText.setText(countryCode + " " + mobile);

        // Tapping the displayed number runs the same back navigation as the back button.
        mobileNumberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        requestCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppHelper.isNetworkConnected(Verification.this)) {
                    // The number is read again at click time rather than reused from onCreate, so
                    // a resend uses the current preference values. "Android" is sent as the app
                    // type, and the token may be null.
                    String countryCode = appUtils.loginPrefs.getString(appUtils.countryCodeKey, null);
                    String mobile = appUtils.loginPrefs.getString(appUtils.userPhoneKey, null);
                    requestOtp(countryCode, mobile, firebaseToken, "Android");
                } else {
                    appUtils.showAlertDialog(getResources().getString(R.string.internet_connection));
                }
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The PIN must be copied into enteredOtp before verifyEnteredOtp is called,
                // because that method reads only the field.
                enteredOtp = otpPinView.getText().toString();
                verifyEnteredOtp();
            }
        });


    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button; returning true reports the
        // navigation as handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onDestroy() {

        // AppBroadcastReceiver.reset() runs before super.onDestroy() each time this screen is
        // destroyed.
        AppBroadcastReceiver.reset();
        super.onDestroy();
    }
}
