/*
 * Drives the account-creation screens through real activities against the backend from
 * AppRun.backend(), then checks both what the screens show and what the server recorded. Each flow
 * that sends a code is expected to reach Verification, showing the country code and the number
 * typed. The OTP is read back from server.account rather than from the device. The "login"
 * SharedPreferences opened in setUp is the store the screens write, so tests read profileId,
 * pref_login and verification_code from it after the clicks.
 */
package com.branetor.mobseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.branetor.mobseva.Activity.ContactHistory;
import com.branetor.mobseva.Activity.ForgetPassword;
import com.branetor.mobseva.Activity.Login;
import com.branetor.mobseva.Activity.Register;
import com.branetor.mobseva.Activity.SignUp;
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

import server.BackendServer;

/** Sign up, register and forgot password: each sends an OTP and goes on to Verification. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * Backend whose account records the assertions read back: OTPs, users and the referrer's
     * messages.
     */
    private BackendServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        // The name must be "login" to see what the screens store, such as profileId, pref_login
        // and verification_code.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    /**
     * Returns the number line Verification shows, for example "91 9000000002" for code 91, so a
     * test can check which number the code went to.
     */
    private String shownNumber(Activity verification) {
        return ((TextView) verification.findViewById(R.id.txt_mobilenumber)).getText().toString();
    }

    @Test
    public void signUpWithPhoneAndReferralCodeLogsInAfterTheCode() throws Exception {
        // Creates the referring user first through the OTP endpoint. Its JSON supplies the
        // referral code typed below and the id whose messages are checked at the end.
        JSONObject friend = AppRun.post("registertime_sendotp", "country_code", "+971", "mobile_number", "504445556");
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.button_skip_login_activity).performClick();
        Activity signUp = AppRun.next(welcome, 5000);
        assertEquals(SignUp.class, signUp.getClass());
        // Read from the picker rather than fixed, so the expectations hold whatever country the
        // picker selects by default.
        String countryCode = ((CountryCodePicker) signUp.findViewById(R.id.ccp)).getSelectedCountryCode();
        ((EditText) signUp.findViewById(R.id.editText_phonenumber)).setText("9000000001");
        // Clicked before the next field is filled; that field, with the id shown, then carries the
        // referral code.
        signUp.findViewById(R.id.reflink).performClick();
        ((EditText) signUp.findViewById(R.id.editText_password_login_activity)).setText(friend.getString("referral"));
        signUp.findViewById(R.id.button_login_activity).performClick();
        Activity verification = AppRun.next(signUp, 15000);
        assertEquals(Verification.class, verification.getClass());
        // With a picker code of 91, for example, this expects "91 9000000001": the code, one space
        // and the number, with no plus sign.
        assertEquals(countryCode + " 9000000001", shownNumber(verification));

        ((EditText) verification.findViewById(R.id.firstPinView)).setText(server.account.lastOtp("9000000001"));
        verification.findViewById(R.id.button_verification).performClick();
        // Only the started intent's target class is compared, so success means Verification asked
        // to open ContactHistory.
        Intent next = AppRun.started(verification, 3000);
        assertEquals(ContactHistory.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.getBoolean("pref_login", false));
        // The stored profileId must name a server user whose phone_number is the number as typed,
        // without the country code.
        JSONObject user = server.account.user(prefs.getString("profileId", null));
        assertEquals("9000000001", user.getString("phone_number"));
        // The referrer's first message carries the number with a plus sign, e.g. "+91 9000000001
        // joined with your referral code", unlike the screen text checked above.
        assertEquals("+" + countryCode + " 9000000001 joined with your referral code",
                AppRun.post("get_messages_byuserid", "user_id", friend.getString("id")).getJSONArray("data").getJSONObject(0).getString("text"));
    }

    @Test
    public void registerAndForgotPasswordFromLoginSendTheCodeToTheNumberEntered() throws Exception {
        // Register and ForgetPassword are both opened from this same Login instance, which stays
        // alive between the two halves of the test.
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.button_register_login_activity).performClick();
        Activity register = AppRun.next(login, 5000);
        assertEquals(Register.class, register.getClass());
        ((EditText) register.findViewById(R.id.editText_name_register)).setText("Asha Rao");
        ((EditText) register.findViewById(R.id.editText_email_register)).setText("asha@example.com");
        ((EditText) register.findViewById(R.id.editText_password_register)).setText("secret12");
        ((EditText) register.findViewById(R.id.editText_phoneNo_register)).setText("9000000002");
        register.findViewById(R.id.button_submit).performClick();
        Activity verification = AppRun.next(register, 15000);
        assertEquals(Verification.class, verification.getClass());
        // Register is expected to use country code 91, with no picker read.
        assertEquals("91 9000000002", shownNumber(verification));
        // The code the app keeps under verification_code must equal the server's latest OTP for
        // the number.
        assertEquals(server.account.lastOtp("9000000002"), prefs.getString("verification_code", null));

        login.findViewById(R.id.textView_forget_password_login).performClick();
        Activity forget = AppRun.next(login, 5000);
        assertEquals(ForgetPassword.class, forget.getClass());
        ((EditText) forget.findViewById(R.id.editText_phone_forgetpassword_activity)).setText("9000000002");
        forget.findViewById(R.id.button_login_activity).performClick();
        verification = AppRun.next(forget, 15000);
        assertEquals(Verification.class, verification.getClass());
        assertEquals("91 9000000002", shownNumber(verification));
        // Repeats the check after the second send, so verification_code must be replaced by the
        // newer OTP and not left over from registration.
        assertEquals(server.account.lastOtp("9000000002"), prefs.getString("verification_code", null));
    }

    @Test
    public void registerSendsTheEmailAsTyped() throws Exception {
        Activity register = Robolectric.buildActivity(Register.class).setup().get();
        ((EditText) register.findViewById(R.id.editText_name_register)).setText("Asha Rao");
        ((EditText) register.findViewById(R.id.editText_email_register)).setText("asha+lab@example.com");
        ((EditText) register.findViewById(R.id.editText_password_register)).setText("secret12");
        ((EditText) register.findViewById(R.id.editText_phoneNo_register)).setText("9000000003");
        register.findViewById(R.id.button_submit).performClick();
        assertEquals(Verification.class, AppRun.next(register, 15000).getClass());
        // Asks the server again for the record of the same number; the stored email must keep its
        // plus sign exactly as typed.
        assertEquals("asha+lab@example.com", AppRun.post("registertime_sendotp", "country_code", "91", "mobile_number", "9000000003").getString("email"));
    }

    @Test
    public void googleSignUpOfANewAccountAsksThePhoneOnce() throws Exception {
        // Adds a Google-type account to the shadowed AccountManager so the sign-in hub has an
        // account to return.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("meena@example.com", "com.google"));
        Activity signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        signUp.findViewById(R.id.button_google).performClick();
        // The intent SignUp starts for Google sign-in is fed to SignInHubActivity. The hub's
        // result code and data are then handed back to SignUp as if the hub had returned.
        Intent signIn = AppRun.started(signUp, 1000);
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn).setup().get();
        shadowOf(signUp).receiveResult(signIn, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());

        Intent next = AppRun.started(signUp, 15000);
        assertEquals(SocialLogin.class.getName(), next.getComponent().getClassName());
        JSONObject user = server.account.user(prefs.getString("profileId", null));
        assertEquals("meena@example.com", user.getString("email"));
        // The ID extra passed to SocialLogin must equal the social_id stored for the new server
        // user.
        assertEquals(user.getString("social_id"), next.getStringExtra("ID"));
        // After waiting, no second activity may have been started; this is what asking the phone
        // only once means here.
        AppRun.idle(2000);
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }
}
