/*
 * Runs the sign-up screen, which starts a session in one of three ways: a phone number that the
 * server answers with a one-time code, a Google account, or the profile handed back through the
 * a() callback. A phone number goes from submitPhoneNumber to sendOtpRequest. Google sign-in goes
 * from startGoogleSignIn to onActivityResult to handleSignInResult, and both Google sign-in and
 * the a() callback end in socialLogin. Each network method posts form parameters with an API-TOKEN
 * header and keeps the shared progressDialog showing while it waits. On status "100" it copies the
 * returned profile into the AppHelper login preferences before opening the next screen. onCreate
 * must run first, because it builds session, progressDialog, facebookHelper and the views that
 * every later method uses.
 */
package com.branetor.mobseva.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.rilixtech.widget.countrycodepicker.Country;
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

/**
 * Also acts as the failure listener for the GoogleApiClient built in onCreate, and as the
 * d.n.a.f.b_2 callback whose methods a, b, c and d are defined below.
 */
public class SignUp extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, d.n.a.f.b_2 {
    /**
     * Set from the Google account in handleSignInResult and sent as social_id.
     */
    String socialId;
    FirebaseAuth firebaseAuth;
    /**
     * Holds an empty string rather than null when the account gives no value, so that socialLogin
     * gets a real string for profile_photo.
     */
    String photoUrl;
    /**
     * Filled by a(person) with "" + value, so a null field from the callback becomes the
     * four-letter text "null", not a Java null.
     */
    String personName;
    String personEmail;
    String personId;
    String personPhoto;
    /**
     * Read in onCreate from the "ah_firebase" preferences under "regId". It stays null if nothing
     * was stored there, and it is sent as device_token by both network methods.
     */
    public String fcmToken;

    private LinearLayout referralLayout;
    private LinearLayout referralLinkLayout;

    public Toolbar toolbar;
    CountryCodePicker countryCodePicker;
    private InputMethodManager inputMethodManager;
    /**
     * Copied from the input fields on each submitPhoneNumber call.
     */
    private String phoneNumber;
    private String referralCode;
    /**
     * Holds the picker's code without a leading "+". It is first set in onCreate, then updated by
     * the country-change listener, and submitPhoneNumber adds the "+" when it sends.
     */
    private String countryCode;

    /**
     * Shows the alert dialogs and owns the loginPrefs and loginPrefsEditor that every successful
     * response writes into.
     */
    private AppHelper session;
    /**
     * One dialog, created in onCreate and shared by sendOtpRequest and socialLogin, so only one
     * request should run at a time.
     */
    private ProgressDialog progressDialog;

    private Button facebookButton, googleButton, loginButton;
    private EditText phoneField, referralCodeField;
    /**
     * Static, so it is shared by all instances of this activity. It is opened again in each
     * onCreate.
     */
    private static SharedPreferences sharedPrefs;
    private TextView loginHereText;

    /**
     * Built in onCreate with the field list "id,name,email,picture" and this activity as the
     * callback. onActivityResult and the button listener use it.
     */
    private d.n.a.f.a_2 facebookHelper;
    /**
     * Replaced by a new client on every startGoogleSignIn call.
     */
    private GoogleSignInClient googleSignInClient;

    public SignUp() {
        Pattern.compile(".{10,}");
    }

    /**
     * Unwraps the finished sign-in task and forwards the account to socialLogin, or shows a toast
     * when the task failed.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult rethrows the task's failure as an ApiException, which sends a cancelled or
            // failed sign-in to the catch block below.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            account.y();
            account.x();
            socialId = account.getId();

            // Without this check, String.valueOf would turn a missing value into the text "null".
            // An empty string is sent instead.
            if(account.C() != null) {
                photoUrl = String.valueOf(account.C());
            } else {
                photoUrl = "";
            }

            account.B();
            account.A();
            // Without a connection no request is made. Only the alert appears, and the log lines
            // below still run.
            if (AppHelper.isNetworkConnected(SignUp.this)) {
                socialLogin(socialId,account.x(),"","","",fcmToken,"Android","",account.y(),photoUrl);
            } else {
                session.showAlertDialog(getResources().getString(R.string.internet_connection));
            }
            Log.e("EMAIL", "" + account.y());
            Log.e("NAME", "" + account.x());
            Log.e("ID", "" + account.getId());
        } catch (ApiException e) {
            // The failure is logged and the user is asked to try again with a short toast. Nothing
            // is stored.
            Log.e("TAG", "Result:" + e.a());
            e.printStackTrace();
            Toast.makeText(SignUp.this, "Google Login Failed, Please Try Again", Toast.LENGTH_SHORT).show();
        }
    }

    //Start Google Login

    @SuppressLint("RestrictedApi")
    private void startGoogleSignIn() {
        // A new options object and client are built on each click, so no settings carry over from
        // an earlier attempt.
        GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.q);
        optionsBuilder.b();
        googleSignInClient = GoogleSignIn.getClient(this, optionsBuilder.build());
        googleSignInClient.i();
        // Request code 1 must match the check in onActivityResult. If one changes, the other must
        // change with it, or the result is never handled.
        startActivityForResult(googleSignInClient.getSignInIntent(), 1);

        Log.e("Google Interpretation","Interpret Data : "+googleSignInClient);
    }

    //Facebook profile received
    @Override
    public void a(d.n.a.f.c_2 person) {


        // Fills the person fields and then starts the same server login as the Google path.
        personId = "" + person.c;
        personName = "" + person.a;
        personEmail = "" + person.b;
        personPhoto = "" + person.e;

        Log.d("Person name: ", person.a + "");

        Log.d("Person gender: ", person.d + "");
        Log.d("Person email: ", person.b + "");
        Log.d("Person id: ", person.c + "");
        Log.d("Person image: ", person.e + "");


        Log.e("Response Data","Response"+ person.b +"\n"+person.d+"\n"+person.c+"\n"+person.e);

        if (AppHelper.isNetworkConnected(SignUp.this)) {

            // Uses the same argument order as the Google path: id, name, then empty birthdate,
            // country code and mobile number, then the token, "Android", an empty referral, the
            // email and the photo.
            socialLogin(personId,personName,"","","",fcmToken,"Android","",personEmail,personPhoto);

        } else {
            session.showAlertDialog(getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Left empty. Nothing on this screen reacts to this callback.
     */
    @Override
    public void b() {
    }

    /**
     * Passes the callback straight on to the no-argument a() of facebookHelper.
     */
    @Override
    public void c() {
        facebookHelper.a();
    }

    /**
     * Reacts only when the device is offline, by showing the connection alert. When online it does
     * nothing.
     */
    @Override
    public void d() {
        if (!AppHelper.isNetworkConnected(SignUp.this)) {
            session.showAlertDialog(getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Posts the phone number and referral code to the send-OTP endpoint. On status "100" it saves
     * the returned profile and opens Verification. The countyCode parameter arrives with its "+"
     * already added by submitPhoneNumber.
     */
    public void sendOtpRequest(final String countyCode, final String phoneNumber, String deviceToken, String appType ,String referralCode) {

        // Making the dialog non-cancelable keeps the user from dismissing it while the request
        // runs. The handlers below close it when the response arrives.
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        // A new client is made for each request, so the header added below goes only with this
        // post.
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();

        params.add("country_code", countyCode);
        params.add("mobile_number", phoneNumber);
        params.add("device_token", deviceToken);
        params.add("app_type", appType);
        params.add("referral_code", referralCode);

        // The endpoint path comes from a string resource, added to ApiConfig.baseUrl.
        String url = ApiConfig.baseUrl + getString(R.string.registertime_sendotp);
        Log.e("Url------->", url);

        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Decodes the body with the platform default charset before it is parsed as JSON.
                String res = new String(responseBody);

                try {

                    // A body that is not JSON, or that lacks "status", throws JSONException and
                    // goes to the catch block below.
                    JSONObject jsonObject = new JSONObject(res);

                    String status = jsonObject.getString("status");
                    Log.e("Response Login", "Login : "+ status);

                    // Only "100" stores anything. All thirteen keys are read before the first put,
                    // so if any key is missing a JSONException is thrown and nothing is written.
                    if (status.equalsIgnoreCase("100")) {

                        // The code sent back by the server is kept in preferences under
                        // verificationCodeKey, next to the profile.
                        String veriCode = jsonObject.getString("OTP");
                        String profileId = jsonObject.getString("id");
                        String profileName = jsonObject.getString("full_name");
                        String profileEmail = jsonObject.getString("email");
                        String profileCountryCode = jsonObject.getString("country_code");
                        String profilePhone = jsonObject.getString("phone_number");
                        String profileImg = jsonObject.getString("profile_photo");
                        String profileDob = jsonObject.getString("date_of_birth");
                        String profileReferral = jsonObject.getString("referral");
                        String profileWallet = jsonObject.getString("wallet");
                        String appType = jsonObject.getString("app_type");
                        String userStatus = jsonObject.getString("user_status");
                        String profileDateTime = jsonObject.getString("date_time");

                        session.loginPrefsEditor.putString(session.verificationCodeKey, veriCode);
                        session.loginPrefsEditor.putString(session.profileIdKey, profileId);
                        session.loginPrefsEditor.putString(session.userNameKey, profileName);
                        session.loginPrefsEditor.putString(session.userEmailKey, profileEmail);
                        // The country code saved here is the activity's countryCode field as
                        // picked, without the "+", not the country_code in the response.
                        session.loginPrefsEditor.putString(session.countryCodeKey, countryCode);
                        session.loginPrefsEditor.putString(session.userPhoneKey, profilePhone);
                        session.loginPrefsEditor.putString(session.userImageKey, profileImg);
                        session.loginPrefsEditor.putString(session.userDobKey, profileDob);
                        session.loginPrefsEditor.putString(session.userReferralKey, profileReferral);
                        session.loginPrefsEditor.putString(session.userWalletBalanceKey, profileWallet);
                        session.loginPrefsEditor.putString(session.appTypeKey, appType);
                        session.loginPrefsEditor.putString(session.userDateTimeKey, profileDateTime);
                        session.loginPrefsEditor.putString(session.userStatusKey, userStatus);
                        // commit() writes synchronously, so the values are on disk before
                        // Verification starts.
                        session.loginPrefsEditor.commit();

                        // This activity is not finished, so it stays below Verification on the
                        // back stack.
                        startActivity(new Intent(SignUp.this, Verification.class));
                    }
                    else if (status.equalsIgnoreCase("101")) {

                        // Statuses "101" and "102" show the same retry message. "200" shows the
                        // token-mismatch text, and any other status shows the generic login
                        // failure.
                        session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    } else if (status.equalsIgnoreCase("102")) {

                        session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    } else if (status.equalsIgnoreCase("200")) {

                        session.showAlertDialog(getResources().getString(R.string.access_token_mismatched));
                    } else {

                        session.showAlertDialog(getResources().getString(R.string.login_failed));
                    }

                    // Runs after every status branch, including the one that has just started
                    // Verification.
                    progressDialog.dismiss();

                } catch (JSONException e) {

                    // Malformed or incomplete JSON dismisses the dialog and asks the user to
                    // retry. No preferences are touched.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                }

            }

            // AsyncHttpClient sends transport errors and non-success HTTP statuses here. The
            // response body is ignored.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                progressDialog.dismiss();
                session.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that views inflated by this activity pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Reads both input fields, hides the keyboard, clears any old error, and then either marks the
     * phone field or sends the OTP request.
     */
    public void submitPhoneNumber() {
        phoneNumber = phoneField.getText().toString();
        referralCode = referralCodeField.getText().toString();
        phoneField.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
        phoneField.setError(null);

        // Both tests check for the same empty string, so only an empty field is rejected. Spaces
        // or a short number pass through and are left to the server.
        if (phoneNumber.equalsIgnoreCase("") || phoneNumber.isEmpty()) {

            phoneField.requestFocus();
            phoneField.setError(getResources().getString(R.string.please_enter_phone));

        } else {

            if (AppHelper.isNetworkConnected(SignUp.this)) {

                // Adds the "+" the server expects. For example, a picker code of "91" is sent as
                // "+91".
                sendOtpRequest("+"+countryCode, phoneNumber, fcmToken, "Android",referralCode);

            } else {

                session.showAlertDialog(getResources().getString(R.string.internet_connection));
            }
        }
    }

    /**
     * Every result goes to facebookHelper first. Only request code 1, the one used by
     * startGoogleSignIn, is also read as a Google sign-in.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        facebookHelper.a(requestCode, resultCode, data);

        if (requestCode == 1) {
            // A cancelled sign-in still produces a task, which fails in handleSignInResult and
            // shows the toast.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            handleSignInResult(task);

            Log.e("","");


            Log.e("Status Code","Status Code : ");

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_signup);
        AppHelper.applyRtlLayout(getWindow(), SignUp.this);
        // Must exist before any listener or network callback runs, since all of them show alerts
        // through it.
        session = new AppHelper(SignUp.this);

        sharedPrefs = getSharedPreferences("mypref", MODE_PRIVATE);
        sharedPrefs.edit();

        SharedPreferences firebasePrefs = getApplicationContext().getSharedPreferences("ah_firebase", MODE_PRIVATE);
        // The default of null is passed on unchanged as device_token.
        fcmToken = firebasePrefs.getString("regId", null);
        Log.e("++++++++++++", "Token-------------------" + fcmToken);

        firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.a();

        inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Keeps the soft keyboard hidden when the screen opens, even though the phone field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Built once here. sendOtpRequest and socialLogin only show it and dismiss it.
        progressDialog = new ProgressDialog(SignUp.this);

        facebookButton = findViewById(R.id.button_facebook);
        googleButton = findViewById(R.id.button_google);
        phoneField = findViewById(R.id.editText_phonenumber);
        referralCodeField = findViewById(R.id.editText_password_login_activity);
        referralLayout = findViewById(R.id.referral_layout);
        loginButton = findViewById(R.id.button_login_activity);
        loginHereText = findViewById(R.id.button_loginhere);
        countryCodePicker = findViewById(R.id.ccp);
        referralLinkLayout = findViewById(R.id.reflink);

        //toolbar
        toolbar = findViewById(R.id.toolbar_privacy_policy);
        // The up arrow enabled below is handled by onSupportNavigateUp.
        toolbar.setTitle(getResources().getString(R.string.join_mobseva));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Login Button Id
        Button loginBtn = findViewById(R.id.button_login_activity);

        //Log the signing key hashes
        try {
            // Logs a Base64 SHA digest for each signing certificate of the installed package.
            // Lookup errors are ignored, so the screen still opens.
            PackageInfo info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHashDetail:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
        }

        // Seeds countryCode with the picker's starting country, so a number submitted without
        // changing the country still has a code.
        countryCode = countryCodePicker.getSelectedCountryCode();

        countryCodePicker.b(true);
        countryCodePicker.a(true);
        phoneField.clearFocus();
        phoneField.setBackgroundColor(Color.TRANSPARENT);
        inputMethodManager.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);

        // Set Google Login
        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Google sign-in starts only when a connection is present. Otherwise the
                // connection alert is shown.
                if (AppHelper.isNetworkConnected(SignUp.this)) {
                    startGoogleSignIn();
                } else {
                    session.showAlertDialog(getResources().getString(R.string.internet_connection));
                }
            }
        });

        referralLinkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the referral section. GONE becomes VISIBLE, and VISIBLE or INVISIBLE
                // becomes GONE.
                referralLayout.setVisibility(referralLayout.getVisibility() == View.GONE ? View.VISIBLE : referralLayout.GONE);
            }
        });

        //Set Facebook Login
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppHelper.isNetworkConnected(SignUp.this)) {
                    // facebookHelper is assigned a few lines further down, but this listener can
                    // only fire after onCreate returns, so the field is set by then.
                    facebookHelper.a(SignUp.this);
                } else {
                    session.showAlertDialog(getResources().getString(R.string.internet_connection));
                }
            }
        });
        // Must be created before any activity result can arrive, because onActivityResult calls it
        // without a null check.
        facebookHelper = new d.n.a.f.a_2(this, "id,name,email,picture", this);
        com.facebook.a_2.m();

        GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.q);
        optionsBuilder.b();
        GoogleSignInOptions gso = optionsBuilder.build();

        // enableAutoManage ties this GoogleApiClient to the activity's lifecycle and reports
        // connection failures to onConnectionFailed. It is separate from the googleSignInClient
        // built on each click.
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        builder.enableAutoManage(this, this);
        builder.addApi(Auth.GOOGLE_SIGN_IN_API, gso);
        builder.a();

        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void a(Country selectedCountry) {
                // Keeps countryCode in step with the picker, so the next submit sends the latest
                // country.
                countryCode = selectedCountry.c();
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard here even though submitPhoneNumber does the same, so the
                // keyboard is gone before any error or dialog appears.
                phoneField.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
                submitPhoneNumber();
            }
        });
        loginHereText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens Login without finishing this screen, so back returns here.
                startActivity(new Intent(SignUp.this, Login.class));
            }
        });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs the failed connection. Sign-in through googleSignInClient is not blocked by
        // it.
        Log.e("GOOGLE_LOGIN", "onConnectionFailed:" + connectionResult);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button. Returning true marks the navigation
        // as handled.
        onBackPressed();
        return true;
    }

    /**
     * Posts the social identity to the social-login endpoint. On status "100" it picks one of
     * three routes: finish the profile, go back to a saved screen, or go to the main screen.
     */
    public void socialLogin(String social_id, String name, String birthdate, String country_code,
                          String mobile_number, String device_token, String app_type, String referral,
                          String email, final String photoUrl) {

        // Uses the same shared dialog as sendOtpRequest, shown and made non-cancelable until a
        // handler dismisses it.
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.add("social_id", social_id);
        params.add("name", name);
        params.add("birthdate", birthdate);
        params.add("country_code", country_code);
        params.add("mobile_number", mobile_number);
        params.add("device_token", device_token);
        params.add("app_type", app_type);
        params.add("referral_code", referral);
        params.add("email", email);
        params.add("profile_photo", photoUrl);

        // Built the same way as the OTP request: base URL plus a resource path, with the API-TOKEN
        // header.
        String url = ApiConfig.baseUrl + getString(R.string.social_login);
        Log.e("Url------->", url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String res = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    String status = jsonObject.getString("status");
                    Log.e("Response Login", "Login : "+ status);
                    // As in sendOtpRequest, every key is read before anything is written, so one
                    // missing key sends the whole response to the catch block.
                    if (status.equalsIgnoreCase("100")) {
                        String veriCode = jsonObject.getString("OTP");
                        String profileId = jsonObject.getString("id");
                        String profileName = jsonObject.getString("full_name");
                        String profileEmail = jsonObject.getString("email");
                        String profileCountryCode = jsonObject.getString("country_code");
                        String profilePhone = jsonObject.getString("phone_number");
                        String profileImg = jsonObject.getString("profile_photo");
                        String profileDob = jsonObject.getString("date_of_birth");
                        String profileReferral = jsonObject.getString("referral");
                        String profileWallet = jsonObject.getString("wallet");
                        String appType = jsonObject.getString("app_type");
                        String userStatus = jsonObject.getString("user_status");
                        String profileDateTime = jsonObject.getString("date_time");

                        Log.e("show","++++++++++++++dataaboveintent");

                        // An empty phone_number stores only the id, name, email and image, leaves
                        // loginPrefKey unset, and hands the social id and profile to SocialLogin.
                        if (profilePhone.isEmpty()) {
                            session.loginPrefsEditor.putString(session.profileIdKey, profileId).putString(session.userNameKey, profileName).putString(session.userEmailKey, profileEmail).putString(session.userImageKey, profileImg).commit();
                            startActivity(new Intent(SignUp.this, SocialLogin.class).putExtra("SOCIAL", "social").putExtra("ID", social_id).putExtra("NAME", profileName).putExtra("EMAIL", profileEmail).putExtra("PROFILEPIC", profileImg));
                        } else
                        if (session.loginPrefs.getString(session.afterLoginKey, "false").equalsIgnoreCase("true")) {
                            Log.e("show","++++++++++++++datadafterscrren");
                            if (session.loginPrefs.getString(session.screenNameKey, "").equalsIgnoreCase("RechargeSummary")) {

                                // Saves the full profile with the server's country code, sets
                                // loginPrefKey to true and backPressedKey to "true", then commits
                                // before the next screen starts.
                                session.loginPrefsEditor.putString(session.verificationCodeKey, veriCode);
                                session.loginPrefsEditor.putString(session.profileIdKey, profileId);
                                session.loginPrefsEditor.putString(session.userNameKey, profileName);
                                session.loginPrefsEditor.putString(session.userEmailKey, profileEmail);
                                session.loginPrefsEditor.putString(session.countryCodeKey, profileCountryCode);
                                session.loginPrefsEditor.putString(session.userPhoneKey, profilePhone);
                                session.loginPrefsEditor.putString(session.userImageKey, profileImg);
                                session.loginPrefsEditor.putString(session.userDobKey, profileDob);
                                session.loginPrefsEditor.putString(session.userReferralKey, profileReferral);
                                session.loginPrefsEditor.putString(session.userWalletBalanceKey, profileWallet);
                                session.loginPrefsEditor.putString(session.appTypeKey, appType);
                                session.loginPrefsEditor.putString(session.userDateTimeKey, profileDateTime);
                                session.loginPrefsEditor.putString(session.userStatusKey, userStatus);
                                session.loginPrefsEditor.putBoolean(session.loginPrefKey, true);
                                session.loginPrefsEditor.putString(session.backPressedKey, "true");
                                session.loginPrefsEditor.commit();

                                // Rebuilds the RechargeSummary extras from the res* keys saved
                                // earlier under the same preferences. Any key that is missing
                                // becomes an empty string.
                                Intent intent = new Intent(SignUp.this, RechargeSummary.class);
                                intent.putExtra("country_id", session.loginPrefs.getString(session.resCountryIdKey, ""));
                                intent.putExtra("country_name", session.loginPrefs.getString(session.resCountryNameKey, ""));
                                intent.putExtra("phone", session.loginPrefs.getString(session.resPhoneKey, ""));
                                intent.putExtra("phone_code", session.loginPrefs.getString(session.resPhoneCodeKey, ""));
                                intent.putExtra("provider_id", session.loginPrefs.getString(session.resProviderIdKey, ""));
                                intent.putExtra("provider_name", session.loginPrefs.getString(session.resProviderNameKey, ""));
                                intent.putExtra("provider_img", session.loginPrefs.getString(session.resProviderImgKey, ""));
                                intent.putExtra("package_id", session.loginPrefs.getString(session.resPackageIdKey, ""));
                                intent.putExtra("package_name", session.loginPrefs.getString(session.resPackageNameKey, ""));
                                intent.putExtra("package_currency", session.loginPrefs.getString(session.resPackageCurrencyKey, ""));
                                intent.putExtra("package_price", session.loginPrefs.getString(session.resPackagePriceKey, ""));
                                intent.putExtra("enter_amt", session.loginPrefs.getString(session.resEnterAmtKey, ""));
                                intent.putExtra("tab_type", session.loginPrefs.getString(session.resTabTypeKey, ""));
                                intent.putExtra("type", session.loginPrefs.getString(session.resTypeKey, ""));
                                startActivity(intent);
                            } else if (session.loginPrefs.getString(session.screenNameKey, "").equalsIgnoreCase("InternationalRechargeScreen")) {
                                session.loginPrefsEditor.putString(session.verificationCodeKey, veriCode);
                                session.loginPrefsEditor.putString(session.profileIdKey, profileId);
                                session.loginPrefsEditor.putString(session.userNameKey, profileName);
                                session.loginPrefsEditor.putString(session.userEmailKey, profileEmail);
                                session.loginPrefsEditor.putString(session.countryCodeKey, profileCountryCode);
                                session.loginPrefsEditor.putString(session.userPhoneKey, profilePhone);
                                session.loginPrefsEditor.putString(session.userImageKey, profileImg);
                                session.loginPrefsEditor.putString(session.userDobKey, profileDob);
                                session.loginPrefsEditor.putString(session.userReferralKey, profileReferral);
                                session.loginPrefsEditor.putString(session.userWalletBalanceKey, profileWallet);
                                session.loginPrefsEditor.putString(session.appTypeKey, appType);
                                session.loginPrefsEditor.putString(session.userDateTimeKey, profileDateTime);
                                session.loginPrefsEditor.putString(session.userStatusKey, userStatus);
                                session.loginPrefsEditor.putBoolean(session.loginPrefKey, true);
                                session.loginPrefsEditor.putString(session.backPressedKey, "true");
                                session.loginPrefsEditor.commit();

                                // This screen gets the saved country image and provider fields,
                                // not the phone and package fields used for RechargeSummary.
                                Intent intent = new Intent(SignUp.this, InternationalRechargeScreen.class);
                                intent.putExtra("country_id", session.loginPrefs.getString(session.resCountryIdKey, ""));
                                intent.putExtra("country_name", session.loginPrefs.getString(session.resCountryNameKey, ""));
                                intent.putExtra("country_img", session.loginPrefs.getString(session.resCountryImgKey, ""));
                                intent.putExtra("phone_code", session.loginPrefs.getString(session.resPhoneCodeKey, ""));
                                intent.putExtra("provider_id", session.loginPrefs.getString(session.resProviderIdKey, ""));
                                intent.putExtra("provider_name", session.loginPrefs.getString(session.resProviderNameKey, ""));
                                intent.putExtra("provider_img", session.loginPrefs.getString(session.resProviderImgKey, ""));
                                startActivity(intent);
                            } else if (session.loginPrefs.getString(session.screenNameKey, "").equalsIgnoreCase("ServiceDetailActivity")) {
                                session.loginPrefsEditor.putString(session.verificationCodeKey, veriCode);
                                session.loginPrefsEditor.putString(session.profileIdKey, profileId);
                                session.loginPrefsEditor.putString(session.userNameKey, profileName);
                                session.loginPrefsEditor.putString(session.userEmailKey, profileEmail);
                                session.loginPrefsEditor.putString(session.countryCodeKey, profileCountryCode);
                                session.loginPrefsEditor.putString(session.userPhoneKey, profilePhone);
                                session.loginPrefsEditor.putString(session.userImageKey, profileImg);
                                session.loginPrefsEditor.putString(session.userDobKey, profileDob);
                                session.loginPrefsEditor.putString(session.userReferralKey, profileReferral);
                                session.loginPrefsEditor.putString(session.userWalletBalanceKey, profileWallet);
                                session.loginPrefsEditor.putString(session.appTypeKey, appType);
                                session.loginPrefsEditor.putString(session.userDateTimeKey, profileDateTime);
                                session.loginPrefsEditor.putString(session.userStatusKey, userStatus);
                                session.loginPrefsEditor.putBoolean(session.loginPrefKey, true);
                                session.loginPrefsEditor.putString(session.backPressedKey, "true");
                                session.loginPrefsEditor.commit();

                                // The saved tab type becomes recharge_type, and the saved provider
                                // id, name and image become the service_* extras.
                                Intent intent = new Intent(SignUp.this, ServiceDetailActivity.class);
                                intent.putExtra("recharge_type", session.loginPrefs.getString(session.resTabTypeKey, ""));
                                intent.putExtra("service_id", session.loginPrefs.getString(session.resProviderIdKey, ""));
                                intent.putExtra("service_name", session.loginPrefs.getString(session.resProviderNameKey, ""));
                                intent.putExtra("service_img", session.loginPrefs.getString(session.resProviderImgKey, ""));
                                startActivity(intent);
                            }
                        } else {
                            // The default route writes the same full profile and login flags as
                            // the saved-screen routes.
                            session.loginPrefsEditor.putString(session.verificationCodeKey, veriCode);
                            session.loginPrefsEditor.putString(session.profileIdKey, profileId);
                            session.loginPrefsEditor.putString(session.userNameKey, profileName);
                            session.loginPrefsEditor.putString(session.userEmailKey, profileEmail);
                            session.loginPrefsEditor.putString(session.countryCodeKey, profileCountryCode);
                            session.loginPrefsEditor.putString(session.userPhoneKey, profilePhone);
                            session.loginPrefsEditor.putString(session.userImageKey, profileImg);
                            session.loginPrefsEditor.putString(session.userDobKey, profileDob);
                            session.loginPrefsEditor.putString(session.userReferralKey, profileReferral);
                            session.loginPrefsEditor.putString(session.userWalletBalanceKey, profileWallet);
                            session.loginPrefsEditor.putString(session.appTypeKey, appType);
                            session.loginPrefsEditor.putString(session.userDateTimeKey, profileDateTime);
                            session.loginPrefsEditor.putString(session.userStatusKey, userStatus);
                            session.loginPrefsEditor.putBoolean(session.loginPrefKey, true);
                            session.loginPrefsEditor.putString(session.backPressedKey, "true");
                            session.loginPrefsEditor.commit();

                            startActivity(new Intent(SignUp.this, ContactHistory.class));
                            // finishAffinity closes this activity and those below it in the task,
                            // so back from ContactHistory does not return to sign-up.
                            finishAffinity();
                            Log.e("show","++++++++++++++datadirect");
                        }
                    } else if (status.equalsIgnoreCase("101")) {
                        // Uses the same status-to-message mapping as sendOtpRequest.
                        session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    } else if (status.equalsIgnoreCase("102")) {
                        session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    } else if (status.equalsIgnoreCase("200")) {
                        session.showAlertDialog(getResources().getString(R.string.access_token_mismatched));
                    } else {
                        session.showAlertDialog(getResources().getString(R.string.login_failed));
                    }
                    // Runs after every status branch, including the routes that have just started
                    // a new screen.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON dismisses the dialog and asks the user to retry, with no
                    // preferences written.
                    progressDialog.dismiss();
                    session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Transport errors and non-success statuses dismiss the dialog and show the
                // generic error. The response body is ignored.
                progressDialog.dismiss();
                session.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });
    }
}
