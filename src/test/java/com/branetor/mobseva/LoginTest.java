/*
 * Drives phone, Google and Facebook login through the real screens against the BackendServer that
 * AppRun.backend() returns. Login state is checked in the "login" shared preferences, which the
 * app writes: pref_login, profileId and userPhone. toVerification walks from the welcome screen to
 * Verification and records the picked country code. enterCode types a code, presses verify and
 * returns the Intent of the next screen started, or null when none is started. Each test checks
 * both the screen opened next and what was saved.
 */
package com.branetor.mobseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.branetor.mobseva.Activity.Cart;
import com.branetor.mobseva.Activity.ContactHistory;
import com.branetor.mobseva.Activity.Login;
import com.branetor.mobseva.Activity.ServiceDetailActivity;
import com.branetor.mobseva.Activity.SocialLogin;
import com.branetor.mobseva.Activity.Verification;
import com.branetor.mobseva.Activity.WelcomeActivity;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Log in with a phone number: OTP, Verification, logged in, routed on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "9876543210";
    private BackendServer server;
    private SharedPreferences prefs;
    /**
     * Read from the picker in toVerification so the expected number follows the device's default
     * country instead of a fixed code.
     */
    private String countryCode;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        // The same preferences file the app writes its login state to, so the tests can read and
        // preset it.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /** Welcome → Login → phone → Verification with the code the server sent. */
    private Activity toVerification() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.button_login_activity).performClick();
        Activity login = AppRun.next(welcome, 5000);
        assertEquals(Login.class, login.getClass());
        countryCode = ((CountryCodePicker) login.findViewById(R.id.ccp)).getSelectedCountryCode();
        ((EditText) login.findViewById(R.id.editText_phonenumber)).setText(PHONE);
        login.findViewById(R.id.button_login_activity).performClick();
        // The longer wait covers the round trip to the backend that sends the OTP.
        Activity verification = AppRun.next(login, 15000);
        assertEquals(Verification.class, verification.getClass());
        return verification;
    }

    private Intent enterCode(Activity verification, String code) {
        ((EditText) verification.findViewById(R.id.firstPinView)).setText(code);
        verification.findViewById(R.id.button_verification).performClick();
        // The tests treat a null result as "no screen opened", which is how each refused code
        // shows up.
        return AppRun.started(verification, 3000);
    }

    @Test
    public void phoneLoginWithTheSentCodeOpensHome() throws Exception {
        Activity verification = toVerification();
        // the number entered, with the country code picked (by default the device's country)
        assertEquals(countryCode + " " + PHONE, ((TextView) verification.findViewById(R.id.txt_mobilenumber)).getText().toString());
        // Not logged in before a code is entered, so the later true can only come from
        // verification.
        assertFalse(prefs.getBoolean("pref_login", false));

        Intent next = enterCode(verification, server.account.lastOtp(PHONE));

        assertEquals(ContactHistory.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.getBoolean("pref_login", false));
        JSONObject user = server.account.user(prefs.getString("profileId", null));
        assertEquals(PHONE, user.getString("phone_number"));
    }

    @Test
    public void wrongEmptyAndOfflineCodesGetTheirMessagesAndNoLogin() throws Exception {
        Activity verification = toVerification();
        String code = server.account.lastOtp(PHONE);

        // Three refusals in turn: an empty code gets a toast, and a wrong or offline attempt gets
        // a dialog.
        assertNull(enterCode(verification, ""));
        assertEquals(verification.getString(R.string.please_enter_verification_code), ShadowToast.getTextOfLatestToast());

        // The wrong code is whichever of "1111" and "2222" differs from the real one; for example,
        // a real "1111" gives "2222".
        assertNull(enterCode(verification, code.equals("1111") ? "2222" : "1111"));
        assertEquals(verification.getString(R.string.verification_message), AppRun.dialogMessage());

        ConnectivityManager cm = (ConnectivityManager) verification.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, even the correct code is refused and no login is saved.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(enterCode(verification, code));
        assertEquals(verification.getString(R.string.internet_connection), AppRun.dialogMessage());
        assertFalse(prefs.getBoolean("pref_login", false));
    }

    @Test
    public void resendGetsANewCodeThatLogsIn() throws Exception {
        Activity verification = toVerification();
        String first = server.account.lastOtp(PHONE);

        verification.findViewById(R.id.txt_requestcode).performClick();
        // Polls the backend for up to 10 seconds until it records a code different from the first.
        // The extra 500 ms idle lets the app handle the resend response before the new code is
        // entered.
        long end = System.currentTimeMillis() + 10000;
        while (first.equals(server.account.lastOtp(PHONE)) && System.currentTimeMillis() < end) AppRun.idle(100);
        AppRun.idle(500);
        String second = server.account.lastOtp(PHONE);
        assertNotEquals(first, second);

        Intent next = enterCode(verification, second);
        assertEquals(ContactHistory.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void afterLoginReturnsToTheSavedScreenOrTheCart() throws Exception {
        // a login asked for by a recharge service screen (ServiceDetailActivity saves these)
        prefs.edit().putString("verification_code", "4321").putString("mobseva_afterlogin", "true")
                .putString("screen_name", "ServiceDetailActivity").putString("res_provider_id", "7")
                .putString("res_provider_name", "Electricity").commit();
        Activity verification = Robolectric.buildActivity(Verification.class).setup().get();
        Intent next = enterCode(verification, "4321");
        assertEquals(ServiceDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("service_id"));
        assertEquals("Electricity", next.getStringExtra("service_name"));
        assertTrue(prefs.getBoolean("pref_login", false));

        // a login asked for by the shop cart's checkout
        prefs.edit().putString("mobseva_afterlogin", "false").putString("is_login", "checkout_page").commit();
        verification = Robolectric.buildActivity(Verification.class).setup().get();
        next = enterCode(verification, "4321");
        assertEquals(Cart.class.getName(), next.getComponent().getClassName());
        assertEquals("onback_home", prefs.getString("is_login", null));
    }

    @Test
    public void googleSignInOfAKnownUserLogsInOnce() throws Exception {
        // a user the server knows by phone, who gave this email
        AppRun.started(AppRun.login(PHONE), 3000);
        String id = prefs.getString("profileId", null);
        server.account.user(id).put("email", "ravi@example.com");
        prefs.edit().clear().commit();
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("ravi@example.com", "com.google"));
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.button_google).performClick();
        Intent signIn = AppRun.started(login, 1000);
        // The sign-in hub is built from the Intent that Login started, and its result is fed back
        // with receiveResult, as the system would deliver it.
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn).setup().get();
        shadowOf(login).receiveResult(signIn, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());

        Intent next = AppRun.started(login, 15000);
        assertEquals(ContactHistory.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.getBoolean("pref_login", false));
        // The Google login must resolve to the same profile and phone as the earlier phone login.
        assertEquals(id, prefs.getString("profileId", null));
        assertEquals(PHONE, prefs.getString("userPhone", null));
        // one sign-in result, one social login: no second answer opens home again
        AppRun.idle(2000);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void facebookSignInOfANewAccountAsksThePhoneThenLogsIn() throws Exception {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("asha@example.com", "com.facebook.auth.login"));
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.button_facebook).performClick();

        // An unknown social email makes the backend create a user with that email. SocialLogin
        // receives the user's social_id as the "ID" extra and asks for a phone number before login
        // is saved.
        Activity social = AppRun.next(login, 15000);
        assertEquals(SocialLogin.class, social.getClass());
        String id = prefs.getString("profileId", null);
        assertEquals("asha@example.com", server.account.user(id).getString("email"));
        assertEquals(server.account.user(id).getString("social_id"), social.getIntent().getStringExtra("ID"));
        assertFalse(prefs.getBoolean("pref_login", false));

        ((EditText) social.findViewById(R.id.editText_phonenumber)).setText("9123456780");
        social.findViewById(R.id.button_login_activity).performClick();
        Activity verification = AppRun.next(social, 15000);
        assertEquals(Verification.class, verification.getClass());
        Intent next = enterCode(verification, server.account.lastOtp("9123456780"));
        assertEquals(ContactHistory.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.getBoolean("pref_login", false));
        // After phone verification, the profile created at the social step is the one that stays
        // logged in.
        assertEquals(id, prefs.getString("profileId", null));
    }
}
