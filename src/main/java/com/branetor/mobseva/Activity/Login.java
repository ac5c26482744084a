/*
 * Runs the login screen, which offers three ways in: phone number with an OTP, Google sign-in and
 * Facebook sign-in. The phone path goes onLoginClick, then sendOtp; on server status "100" it
 * saves the returned profile and OTP through AppHelper's login preferences and opens Verification.
 * The Google path goes startGoogleSignIn, then onActivityResult with request code 1, then
 * handleSignInResult, then socialLogin. The Facebook path starts from
 * facebookLoginManager.a(this); the activity result is forwarded back to that manager, and the
 * user data then arrives in the callback a(userModel), which calls socialLogin. The fields
 * countryCode and fcmToken are shared by every path and are set in onCreate, so no listener may
 * fire before onCreate has run.
 */
package com.branetor.mobseva.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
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

import com.facebook.login.m;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener, d.n.a.f.b_2 {

    private EditText phoneEditText, referralCodeEditText;
    private Button loginButton,facebookButton,googleButton;
    private TextView signUpButton;
    private LinearLayout referralLayout,referralLinkLayout;
    private AppHelper utils;
    private ProgressDialog progressDialog;
    CountryCodePicker countryCodePicker;
    /**
     * countryCode holds the picker's digits without a leading plus and is updated by the picker's
     * change listener. fcmToken is null when the "ah_firebase" preferences have no "regId" entry.
     */
    public String countryCode, fcmToken;


    /**
     * Built in onCreate with this activity as its callback, so a(), b(), c() and d() below are
     * invoked by it.
     */
    private d.n.a.f.a_2 facebookLoginManager;
    /**
     * These fields are filled from the provider's result just before socialLogin is called, and
     * they are not cleared afterwards.
     */
    String facebookName, facebookEmail, facebookPhotoUrl, facebookId;
    String googleName, googleAccountName, googlePhotoUrl, googleId, googleEmail;
    private InputMethodManager inputMethodManager;
    FirebaseAuth firebaseAuth;
    private String phoneNumber,referralCode;
    public Toolbar toolbar;
    private GoogleSignInClient googleSignInClient;
    /**
     * Static, so the reference is shared by every instance of this activity and is reassigned on
     * each onCreate.
     */
    private static SharedPreferences preferences;

    /**
     * Receives the Facebook user model and copies fields c, a, b and e by string concatenation, so
     * a null field turns into the text "null" rather than staying null. Birth date, country code,
     * phone and referral are sent empty because Facebook does not supply them here; the server's
     * reply then decides whether SocialLogin must collect a phone number.
     */
    @Override
    public void a(d.n.a.f.c_2 userModel) {
        facebookId = userModel.c + "";
        facebookName = userModel.a + "";
        facebookEmail = userModel.b + "";
        facebookPhotoUrl = userModel.e + "";
        if (AppHelper.isNetworkConnected(Login.this)) {
            socialLogin(facebookId, facebookName, "", "", "", fcmToken, "Android", "", facebookEmail, facebookPhotoUrl);
        }else{
            utils.showAlertDialog(getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Left empty: this callback triggers no action on this screen.
     */
    @Override
    public void b() {}

    @Override
    public void c() {
        facebookLoginManager.a();
    }

    /**
     * Only logs the last Facebook id received, which is still null if a() has not run yet.
     */
    @Override
    public void d() {Log.d("=======>", "" + facebookId); }

    public boolean isFacebookLoggedIn() {
        return com.facebook.a_2.m() != null;
    }

    public Login()
    {
        Pattern.compile(".{10,}");
    }

    /**
     * Reads both fields at click time and hides the keyboard for each before validating, so the
     * error popup is not hidden behind the keyboard. The country code is taken from the field kept
     * current by the picker listener.
     */
    public void onLoginClick() {
        phoneNumber = phoneEditText.getText().toString();
        referralCode = referralCodeEditText.getText().toString();

        phoneEditText.clearFocus();
        referralCodeEditText.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(referralCodeEditText.getWindowToken(), 0);
        phoneEditText.setError(null);

        // Both tests check for the empty string only, so a value made of spaces is sent to the
        // server unchanged.
        if (phoneNumber.equalsIgnoreCase("") || phoneNumber.isEmpty()) {
            phoneEditText.requestFocus();
            phoneEditText.setError(getResources().getString(R.string.please_enter_phone));
        }   else {
            //Login Api
            if (AppHelper.isNetworkConnected(Login.this)) {
                // The plus is added here. For example, picker digits "91" become "+91" in the
                // request. The referral code is sent even when it is empty.
                sendOtp("+"+countryCode, phoneNumber, fcmToken, "Android",referralCode);
            }else{
                utils.showAlertDialog(getResources().getString(R.string.internet_connection));
            }
        }
    }

    /**
     * Request code 1 is the value used by startGoogleSignIn. Every other request code is handed to
     * the Facebook manager, so a different activity started for a result from this screen would
     * also be routed there.
     */
    @Override
    @SuppressLint("RestrictedApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            d.i.b.c.i.e_2<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);

            // The status code read from the returned intent is used only for logging.
            int statusCode = d.i.b.c.e.a.a_2.h.a(data).q().w();
            Log.e("","");
            Log.e("Status Code", "Status Code : " + statusCode);

        } else {
            facebookLoginManager.a(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the sign-in options and a client, calls i() on the client before h() supplies the
     * sign-in intent, then launches that intent with request code 1, which is the code
     * onActivityResult matches.
     */
    @SuppressLint("RestrictedApi")
    private void startGoogleSignIn() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.q)
                .b()
                .a();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        googleSignInClient.i();
        Intent signInIntent = googleSignInClient.h();
        startActivityForResult(signInIntent, 1);
        Log.e("Google Interpretation","Interpret Data : "+googleSignInClient);
    }

    /**
     * Registered as the connection-failure listener by GoogleApiClient.Builder in onCreate. It
     * only logs the result.
     */
    @Override
    public void b(d.i.b.c.f.a_2 connectionResult) {
        Log.e("GOOGLE_LOGIN", "onConnectionFailed:" + connectionResult);
    }

    //     Google Login
    private void handleSignInResult(d.i.b.c.i.e_2<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount acct = completedTask.a(ApiException.class);
            googleEmail = acct.y();
            googleName = acct.x();
            googleId = acct.getId();
            if(acct.C() != null) {
                googlePhotoUrl = String.valueOf(acct.C());
            } else {
                googlePhotoUrl = "";
            }
            acct.B();
            googleAccountName = acct.A();
            Log.e("GOOGLEID", "++++++++"+googleId);
            Log.e("GOOGLENAME", "++++++++"+googleName);
            Log.e("GOOGLEEMAIL", "++++++++"+googleEmail);
            Log.e("GOOGLEACCOUNTNAME", "++++++++"+googleAccountName);
            Log.e("GOOGLEAPHOTO", "++++++++"+googlePhotoUrl);

            Log.e("EMAIL", "" + acct.y());
            Log.e("NAME", "" + acct.x());
            Log.e("ID", "" + acct.getId());
            if (AppHelper.isNetworkConnected(this)) {
                // The empty strings stand for birth date, country code, phone number and referral
                // code, in socialLogin's parameter order.
                socialLogin(googleId,acct.x(), "", "", "", fcmToken, "Android","",acct.y(),googlePhotoUrl);
            }else{
                utils.showAlertDialog(getResources().getString(R.string.internet_connection));
            }
        } catch (ApiException e) {
            // e.a() is logged alongside the stack trace, and the user only sees a generic retry
            // toast.
            Log.e("TAG", "Result:" + e.a());
            e.printStackTrace();
            Toast.makeText(this, "Google Login Failed, Please Try Again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the layout before any findViewById call, and creates utils before any listener that
     * uses it can be clicked. Every view, listener and sign-in helper is wired up here, in the
     * order shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Lets AppHelper adjust the window layout direction before the views are looked up.
        AppHelper.applyRtlLayout(this.getWindow(),this);
        utils = new AppHelper(Login.this);
        preferences = getSharedPreferences("mypref", MODE_PRIVATE);
        preferences.edit();
        SharedPreferences firebasePrefs = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        // Defaults to null, and that null value is then passed as device_token by both sendOtp and
        // socialLogin.
        fcmToken = firebasePrefs.getString("regId", null);
        Log.e("++++++++++++", "Token-------------------" + fcmToken);

        //getting fire based auth object
        firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.a();
        m.b().a();

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Keeps the keyboard closed when the screen opens, so the country picker and buttons stay
        // visible.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        progressDialog = new ProgressDialog(this);

        countryCodePicker = findViewById(R.id.ccp);
        facebookButton = findViewById(R.id.button_facebook);
        googleButton = findViewById(R.id.button_google);
        phoneEditText = findViewById(R.id.editText_phonenumber);
        referralCodeEditText = findViewById(R.id.editText_password_login_activity);
        referralLayout = findViewById(R.id.referral_layout);
        loginButton = findViewById(R.id.button_login_activity);
        signUpButton = findViewById(R.id.button_newsignup);
        referralLinkLayout = findViewById(R.id.reflink);
        toolbar = findViewById(R.id.toolbar_privacy_policy);

        toolbar.setTitle(getResources().getString(R.string.txt_welcomeback));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        final Button loginButton = findViewById(R.id.button_login_activity);
        final Button registerButton = findViewById(R.id.button_register_login_activity);
        final Button skipButton = findViewById(R.id.button_skip_login_activity);
        final TextView forgotPassword = findViewById(R.id.textView_forget_password_login);
        // Seeds countryCode with the picker's initial country, so a login works even if the user
        // never changes the picker.
        countryCode = countryCodePicker.getSelectedCountryCode();
        countryCodePicker.b(true);
        countryCodePicker.a(true);

        // Takes a SHA digest of each signing certificate of this package and logs it in Base64.
        // Failures are silently ignored, and the screen continues either way.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHashDetail:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }
        phoneEditText.clearFocus();
        phoneEditText.setBackgroundColor(Color.TRANSPARENT);
        inputMethodManager.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
        // Reads the picker again after its flags are set, in case they changed the selected
        // country.
        countryCode = countryCodePicker.getSelectedCountryCode();

        // The local loginButton shadows the field with the same view id. Both names refer to the
        // same view.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneEditText.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
                onLoginClick();
            }
        });

        // Toggles the referral input between GONE and VISIBLE. Any other state, such as INVISIBLE,
        // is treated as visible and becomes GONE.
        referralLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(referralLayout.getVisibility() == View.GONE){
                    referralLayout.setVisibility(View.VISIBLE);
                }
                else {
                    referralLayout.setVisibility(View.GONE);
                }
            }
        });

        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppHelper.isNetworkConnected(Login.this)) {
                    startGoogleSignIn();
                }else{
                    utils.showAlertDialog(getResources().getString(R.string.internet_connection));
                }
            }
        });

        // facebookLoginManager is assigned further down in onCreate, but no click can be handled
        // before onCreate returns, so it is set by the time this listener runs.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppHelper.isNetworkConnected(Login.this)) {
                    facebookLoginManager.a(Login.this);
                }else{
                    utils.showAlertDialog(getResources().getString(R.string.internet_connection));
                }
            }
        });



        // The string lists the profile fields requested from Facebook, and the last argument
        // registers this activity as the callback for results.
        facebookLoginManager = new d.n.a.f.a_2(this, "id,name,email,picture", this);
        isFacebookLoggedIn();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.q)
                .b()
                .a();
        // Registers this activity as the connection-failure listener and adds the API with the
        // same options that startGoogleSignIn builds.
        new GoogleApiClient.Builder(this)
                .a(this, this)
                .a(d.i.b.c.e.a.a_2.g, gso)
                .a();

        // Keeps countryCode in step with the picker. Because onLoginClick reads the field only at
        // click time, the latest selection is the one that is sent.
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void a(com.rilixtech.widget.countrycodepicker.a_2 selectedCountry) {
                countryCode = selectedCountry.c();
            }
        });

        // The navigation listeners do not finish this activity, so pressing back returns to the
        // login screen.
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, ForgetPassword.class));
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, Register.class));
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this, SignUp.class));
            }
        });

    }

    /**
     * Posts the form to ApiConfig.baseUrl plus the path from the registertime_sendotp string
     * resource, with the API-TOKEN header attached. The progress dialog cannot be cancelled, so
     * the screen stays blocked until one of the handlers below dismisses it.
     */
    public void sendOtp(final String countryCode, final String phoneNumber, final String deviceToken, final String appType, final String referralCode) {
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("country_code", countryCode);
        params.add("mobile_number", phoneNumber);
        params.add("device_token", deviceToken);
        params.add("app_type", appType);
        params.add("referral_code", referralCode);

        String loginUrl = ApiConfig.baseUrl + getString(R.string.registertime_sendotp);
        Log.e("Url------->", loginUrl);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(loginUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Decodes the response body with the platform default charset before parsing it as
                // JSON.
                String result = new String(response);
                try {
                    JSONObject obj = new JSONObject(result);
                    final String status = obj.getString("status");
                    // the response carries the OTP, so only the status is logged
                    Log.e("Response Login", "Login : " + status);

                    // "100" means the OTP was issued. "101" and "102" both show the retry message,
                    // "200" shows the token-mismatch message, and any other status shows the
                    // login-failed message.
                    if (status.equalsIgnoreCase("100")) {
                        // Every getString below throws JSONException when its key is absent. All
                        // reads finish before any put, so a missing key leaves the preferences
                        // untouched.
                        String otpCode = obj.getString("OTP");
                        String profileId = obj.getString("id");
                        String userName = obj.getString("full_name");
                        String userEmail = obj.getString("email");
                        String userCountryCode = obj.getString("country_code");
                        String userPhoneNumber = obj.getString("phone_number");
                        String userImage = obj.getString("profile_photo");
                        String userDob = obj.getString("date_of_birth");
                        String userReferralCode = obj.getString("referral");
                        String userWalletBalance = obj.getString("wallet");
                        String appType = obj.getString("app_type");
                        String userStatus = obj.getString("user_status");
                        String dateTime = obj.getString("date_time");

                        // Stores the OTP for the Verification screen. An empty isSocial value
                        // marks this session as a phone login.
                        utils.loginPrefsEditor.putString(utils.verificationCodeKey, otpCode);
                        utils.loginPrefsEditor.putString(utils.isSocialKey, "");
                        utils.loginPrefsEditor.putString(utils.profileIdKey, profileId);
                        utils.loginPrefsEditor.putString(utils.userNameKey, userName);
                        utils.loginPrefsEditor.putString(utils.userEmailKey, userEmail);
                        // Stores the activity field rather than the method parameter, so the value
                        // saved has no plus. For example, the server received "+91" while the
                        // preference holds "91".
                        utils.loginPrefsEditor.putString(utils.countryCodeKey, Login.this.countryCode);
                        utils.loginPrefsEditor.putString(utils.userPhoneKey, userPhoneNumber);
                        utils.loginPrefsEditor.putString(utils.userImageKey, userImage);
                        utils.loginPrefsEditor.putString(utils.userDobKey, userDob);
                        utils.loginPrefsEditor.putString(utils.userReferralKey, userReferralCode);
                        utils.loginPrefsEditor.putString(utils.userWalletBalanceKey, userWalletBalance);
                        utils.loginPrefsEditor.putString(utils.appTypeKey, appType);
                        utils.loginPrefsEditor.putString(utils.userDateTimeKey, dateTime);
                        utils.loginPrefsEditor.putString(utils.userStatusKey, userStatus);
                        // commit writes synchronously, so Verification reads the new values when
                        // it starts.
                        utils.loginPrefsEditor.commit();

                        Intent intent = new Intent(Login.this, Verification.class);
                        startActivity(intent);
                    } else if (status.equalsIgnoreCase("101")) {
                        utils.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    } else if (status.equalsIgnoreCase("102")) {
                        utils.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    } else if (status.equalsIgnoreCase("200")) {
                        utils.showAlertDialog(getResources().getString(R.string.access_token_mismatched));
                    } else {
                        utils.showAlertDialog(getResources().getString(R.string.login_failed));
                    }
                    // Reached after every status branch, so the dialog closes whether or not
                    // Verification was opened.
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    utils.showAlertDialog(getResources().getString(R.string.failed_try_again));
                }
            }

            // Called for network errors and for responses outside the 2xx range. The body is not
            // read in that case.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                progressDialog.dismiss();
                utils.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Posts the social profile to ApiConfig.baseUrl plus the social_login string resource, with
     * the same header and dialog handling as sendOtp. Empty strings are sent for fields the
     * provider does not supply, and userId is captured for the SocialLogin screen extras.
     */
    public void socialLogin(String userId, final String userName,String userDob, final String countryCode, String userPhoneNumber, final String deviceToken, final String appType, String userRefferalCode, final String userEmail, String profileImage) {

        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("social_id", userId);
        params.add("name", userName);
        params.add("birthdate", userDob);
        params.add("country_code", countryCode);
        params.add("mobile_number", userPhoneNumber);
        params.add("device_token", deviceToken);
        params.add("app_type", appType);
        params.add("referral_code", userRefferalCode);
        params.add("email", userEmail);
        params.add("profile_photo", profileImage);

        String loginUrl = ApiConfig.baseUrl + getString(R.string.social_login);
        Log.e("Url------->", loginUrl);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(loginUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Parsing and status codes follow the same scheme as in sendOtp, and the same
                // statuses map to the same alert messages.
                String result = new String(response);
                try {
                    JSONObject obj = new JSONObject(result);
                    String status = obj.getString("status");
                    // the response carries the OTP, so only the status is logged
                    Log.e("Response Login", "Login : " + status);

                    if (status.equalsIgnoreCase("100")) {
                        String otpCode = obj.getString("OTP");
                        String profileId = obj.getString("id");
                        String userName = obj.getString("full_name");
                        String userEmail = obj.getString("email");
                        String userCountryCode = obj.getString("country_code");
                        String userPhoneNumber = obj.getString("phone_number");
                        String userImage = obj.getString("profile_photo");
                        String userDob = obj.getString("date_of_birth");
                        String userReferralCode = obj.getString("referral");
                        String userWalletBalance = obj.getString("wallet");
                        String appType = obj.getString("app_type");
                        String userStatus = obj.getString("user_status");
                        String dateTime = obj.getString("date_time");

                        // An empty phone number from the server means this social account still
                        // needs one. Only the id, name, email and image are saved, and the login
                        // flag is not set. The userName and userEmail put into the extras are the
                        // server's values, which shadow the parameters.
                        if (userPhoneNumber.isEmpty()) {
                            utils.loginPrefsEditor.putString(utils.profileIdKey, profileId).putString(utils.userNameKey, userName).putString(utils.userEmailKey, userEmail).putString(utils.userImageKey, userImage).commit();
                            startActivity(new Intent(Login.this, SocialLogin.class).putExtra("SOCIAL", "social").putExtra("ID", userId).putExtra("NAME", userName).putExtra("EMAIL", userEmail).putExtra("PROFILEPIC", userImage));
                        } else
                        if (utils.loginPrefs.getString(utils.afterLoginKey, "false").equalsIgnoreCase("true")){
                            if (utils.loginPrefs.getString(utils.screenNameKey, "").equalsIgnoreCase("RechargeSummary")) {
                                // Each redirect branch saves the full profile, sets loginPrefKey
                                // to true and backPressedKey to "true", and commits before reading
                                // the res* values for the next screen.
                                utils.loginPrefsEditor.putString(utils.verificationCodeKey, otpCode);
                                utils.loginPrefsEditor.putString(utils.profileIdKey, profileId);
                                utils.loginPrefsEditor.putString(utils.userNameKey, userName);
                                utils.loginPrefsEditor.putString(utils.userEmailKey, userEmail);
                                utils.loginPrefsEditor.putString(utils.countryCodeKey, userCountryCode);
                                utils.loginPrefsEditor.putString(utils.userPhoneKey, userPhoneNumber);
                                utils.loginPrefsEditor.putString(utils.userImageKey, userImage);
                                utils.loginPrefsEditor.putString(utils.userDobKey, userDob);
                                utils.loginPrefsEditor.putString(utils.userReferralKey, userReferralCode);
                                utils.loginPrefsEditor.putString(utils.userWalletBalanceKey, userWalletBalance);
                                utils.loginPrefsEditor.putString(utils.appTypeKey, appType);
                                utils.loginPrefsEditor.putString(utils.userDateTimeKey, dateTime);
                                utils.loginPrefsEditor.putString(utils.userStatusKey, userStatus);
                                utils.loginPrefsEditor.putBoolean(utils.loginPrefKey, true);
                                utils.loginPrefsEditor.putString(utils.backPressedKey, "true");
                                utils.loginPrefsEditor.commit();

                                // Rebuilds the pending recharge from the res* preferences, and
                                // each missing key becomes an empty string extra.
                                Intent rechargeSummary = new Intent(Login.this, RechargeSummary.class);
                                rechargeSummary.putExtra("country_id", utils.loginPrefs.getString(utils.resCountryIdKey,""));
                                rechargeSummary.putExtra("country_name",  utils.loginPrefs.getString(utils.resCountryNameKey,""));
                                rechargeSummary.putExtra("phone",  utils.loginPrefs.getString(utils.resPhoneKey,""));
                                rechargeSummary.putExtra("phone_code",  utils.loginPrefs.getString(utils.resPhoneCodeKey,""));
                                rechargeSummary.putExtra("provider_id",  utils.loginPrefs.getString(utils.resProviderIdKey,""));
                                rechargeSummary.putExtra("provider_name",  utils.loginPrefs.getString(utils.resProviderNameKey,""));
                                rechargeSummary.putExtra("provider_img",  utils.loginPrefs.getString(utils.resProviderImgKey,""));
                                rechargeSummary.putExtra("package_id",  utils.loginPrefs.getString(utils.resPackageIdKey,""));
                                rechargeSummary.putExtra("package_name",  utils.loginPrefs.getString(utils.resPackageNameKey,""));
                                rechargeSummary.putExtra("package_currency",  utils.loginPrefs.getString(utils.resPackageCurrencyKey,""));
                                rechargeSummary.putExtra("package_price",  utils.loginPrefs.getString(utils.resPackagePriceKey,""));
                                rechargeSummary.putExtra("enter_amt",  utils.loginPrefs.getString(utils.resEnterAmtKey,""));
                                rechargeSummary.putExtra("tab_type",  utils.loginPrefs.getString(utils.resTabTypeKey,""));
                                rechargeSummary.putExtra("type",  utils.loginPrefs.getString(utils.resTypeKey,""));
                                startActivity(rechargeSummary);
                            }
                            else if (utils.loginPrefs.getString(utils.screenNameKey, "").equalsIgnoreCase("InternationalRechargeScreen")) {
                                utils.loginPrefsEditor.putString(utils.verificationCodeKey, otpCode);
                                utils.loginPrefsEditor.putString(utils.profileIdKey, profileId);
                                utils.loginPrefsEditor.putString(utils.userNameKey, userName);
                                utils.loginPrefsEditor.putString(utils.userEmailKey, userEmail);
                                utils.loginPrefsEditor.putString(utils.countryCodeKey, userCountryCode);
                                utils.loginPrefsEditor.putString(utils.userPhoneKey, userPhoneNumber);
                                utils.loginPrefsEditor.putString(utils.userImageKey, userImage);
                                utils.loginPrefsEditor.putString(utils.userDobKey, userDob);
                                utils.loginPrefsEditor.putString(utils.userReferralKey, userReferralCode);
                                utils.loginPrefsEditor.putString(utils.userWalletBalanceKey, userWalletBalance);
                                utils.loginPrefsEditor.putString(utils.appTypeKey, appType);
                                utils.loginPrefsEditor.putString(utils.userDateTimeKey, dateTime);
                                utils.loginPrefsEditor.putString(utils.userStatusKey, userStatus);
                                utils.loginPrefsEditor.putBoolean(utils.loginPrefKey, true);
                                utils.loginPrefsEditor.putString(utils.backPressedKey, "true");
                                utils.loginPrefsEditor.commit();

                                // This screen receives the country image as an extra but no phone,
                                // package or amount values.
                                Intent prepaidRecharge = new Intent(Login.this, InternationalRechargeScreen.class);
                                prepaidRecharge.putExtra("country_id", utils.loginPrefs.getString(utils.resCountryIdKey,""));
                                prepaidRecharge.putExtra("country_name", utils.loginPrefs.getString(utils.resCountryNameKey,""));
                                prepaidRecharge.putExtra("country_img", utils.loginPrefs.getString(utils.resCountryImgKey,""));
                                prepaidRecharge.putExtra("phone_code", utils.loginPrefs.getString(utils.resPhoneCodeKey,""));
                                prepaidRecharge.putExtra("provider_id",  utils.loginPrefs.getString(utils.resProviderIdKey,""));
                                prepaidRecharge.putExtra("provider_name",  utils.loginPrefs.getString(utils.resProviderNameKey,""));
                                prepaidRecharge.putExtra("provider_img",  utils.loginPrefs.getString(utils.resProviderImgKey,""));

                                startActivity(prepaidRecharge);
                            }

                            else if (utils.loginPrefs.getString(utils.screenNameKey, "").equalsIgnoreCase("ServiceDetailActivity")) {
                                utils.loginPrefsEditor.putString(utils.verificationCodeKey, otpCode);
                                utils.loginPrefsEditor.putString(utils.profileIdKey, profileId);
                                utils.loginPrefsEditor.putString(utils.userNameKey, userName);
                                utils.loginPrefsEditor.putString(utils.userEmailKey, userEmail);
                                utils.loginPrefsEditor.putString(utils.countryCodeKey, userCountryCode);
                                utils.loginPrefsEditor.putString(utils.userPhoneKey, userPhoneNumber);
                                utils.loginPrefsEditor.putString(utils.userImageKey, userImage);
                                utils.loginPrefsEditor.putString(utils.userDobKey, userDob);
                                utils.loginPrefsEditor.putString(utils.userReferralKey, userReferralCode);
                                utils.loginPrefsEditor.putString(utils.userWalletBalanceKey, userWalletBalance);
                                utils.loginPrefsEditor.putString(utils.appTypeKey, appType);
                                utils.loginPrefsEditor.putString(utils.userDateTimeKey, dateTime);
                                utils.loginPrefsEditor.putString(utils.userStatusKey, userStatus);
                                utils.loginPrefsEditor.putBoolean(utils.loginPrefKey, true);
                                utils.loginPrefsEditor.putString(utils.backPressedKey, "true");
                                utils.loginPrefsEditor.commit();

                                // Reuses the res* tab-type and provider keys as the service's
                                // type, id, name and image.
                                Intent fintechService = new Intent(Login.this, ServiceDetailActivity.class);
                                fintechService.putExtra("recharge_type", utils.loginPrefs.getString(utils.resTabTypeKey,""));
                                fintechService.putExtra("service_id", utils.loginPrefs.getString(utils.resProviderIdKey,""));
                                fintechService.putExtra("service_name", utils.loginPrefs.getString(utils.resProviderNameKey,""));
                                fintechService.putExtra("service_img", utils.loginPrefs.getString(utils.resProviderImgKey,""));
                                startActivity(fintechService);
                            }
                        }
                        else{
                            // The normal path saves the full profile, marks the user as logged in
                            // and then picks a destination from isLoginKey.
                            utils.loginPrefsEditor.putString(utils.verificationCodeKey, otpCode);
                            utils.loginPrefsEditor.putString(utils.profileIdKey, profileId);
                            utils.loginPrefsEditor.putString(utils.userNameKey, userName);
                            utils.loginPrefsEditor.putString(utils.userEmailKey, userEmail);
                            utils.loginPrefsEditor.putString(utils.countryCodeKey, userCountryCode);
                            utils.loginPrefsEditor.putString(utils.userPhoneKey, userPhoneNumber);
                            utils.loginPrefsEditor.putString(utils.userImageKey, userImage);
                            utils.loginPrefsEditor.putString(utils.userDobKey, userDob);
                            utils.loginPrefsEditor.putString(utils.userReferralKey, userReferralCode);
                            utils.loginPrefsEditor.putString(utils.userWalletBalanceKey, userWalletBalance);
                            utils.loginPrefsEditor.putString(utils.appTypeKey, appType);
                            utils.loginPrefsEditor.putString(utils.userDateTimeKey, dateTime);
                            utils.loginPrefsEditor.putString(utils.userStatusKey, userStatus);
                            utils.loginPrefsEditor.putBoolean(utils.loginPrefKey, true);
                            utils.loginPrefsEditor.putString(utils.backPressedKey, "true");
                            utils.loginPrefsEditor.commit();

                            String redirect = utils.loginPrefs.getString(utils.isLoginKey, "");
                            // For the two checkout values, isLoginKey is rewritten to
                            // "onback_home" before navigating. The local redirect variable keeps
                            // the old value for choosing the screen.
                            if (redirect.equalsIgnoreCase("checkout_page") || redirect.equalsIgnoreCase("checkout_page_login")) utils.loginPrefsEditor.putString(utils.isLoginKey, "onback_home").commit();
                            // "checkout_page" opens Cart, "checkout_page_login" opens the other
                            // cart activity, and any other value, including empty, opens
                            // ContactHistory.
                            Intent intent = new Intent(Login.this, redirect.equalsIgnoreCase("checkout_page") ? Cart.class : redirect.equalsIgnoreCase("checkout_page_login") ? Thyrocare_Cart.class : ContactHistory.class);
                            startActivity(intent);
                            // Only this branch finishes this activity and the ones below it in the
                            // task. After the redirect and SocialLogin branches, Login stays on
                            // the back stack.
                            finishAffinity();
                        }

                    } else if (status.equalsIgnoreCase("101")) {
                        utils.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    } else if (status.equalsIgnoreCase("102")) {
                        utils.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    } else if (status.equalsIgnoreCase("200")) {
                        utils.showAlertDialog(getResources().getString(R.string.access_token_mismatched));
                    } else {
                        utils.showAlertDialog(getResources().getString(R.string.login_failed));
                    }
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    utils.showAlertDialog(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                progressDialog.dismiss();
                utils.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Wraps the base context with ViewPump so that view inflation in this activity goes through
     * ViewPump's interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Makes the toolbar's up arrow behave like the back button, which returns to the previous
     * screen instead of following a parent route.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
