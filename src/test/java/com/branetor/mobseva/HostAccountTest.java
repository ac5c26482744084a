/*
 * Exercises the account side of the pharmacy host against the test backend: editing the profile
 * and avatar, logging out, opening each account and settings row, clearing the cache, and keeping
 * the notification switch. Every test starts from the same logged-in user that setUp creates and
 * then reaches the screens through the account tab or the settings drawer item. The helpers tap a
 * view or menu item and read the intent Robolectric recorded for the next started activity. The
 * editing test and the prescription check also wait for server answers with AppRun.idle.
 */
package com.branetor.mobseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.branetor.mobseva.Activity.AboutUsNew;
import com.branetor.mobseva.Activity.ContactUs;
import com.branetor.mobseva.Activity.FaqlistingActivity;
import com.branetor.mobseva.Activity.Legal;
import com.branetor.mobseva.Activity.Login;
import com.branetor.mobseva.Activity.MainActivity;
import com.branetor.mobseva.Activity.OffersActivity;
import com.branetor.mobseva.Activity.PastUploadedPrescription;
import com.branetor.mobseva.Activity.PrivacyPolice;
import com.branetor.mobseva.Activity.TermsAndCondition;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

/** The account side inside the pharmacy host: profile hub, edit profile, settings. */
@RunWith(RobolectricTestRunner.class)
public class HostAccountTest {
    /**
     * The backend is started fresh for each test by setUp, and its account store is read to check
     * what the app sent.
     */
    private BackendServer server;
    /**
     * Id of the user that setUp logs in; the editing test uses it to look up the saved record.
     */
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        // Logs the user in by writing preferences rather than through the login screens, and keeps
        // the id from the returned record.
        userId = AppRun.logInByPrefs("501234567", "").getString("id");
        // Adds the phone and email that the account screens read from the preferences, using the
        // same number as the login.
        AppRun.prefs().edit().putString("userPhone", "501234567").putString("userEmail", "tester@example.com").commit();
    }

    @Test
    public void editedProfileAndAvatarAreSavedToTheServer() throws Exception {
        MainActivity main = accountTab();
        // Opens profile editing inside the host; the edit fields are then looked up on the host
        // itself.
        main.findViewById(R.id.imageView_edit_profile).performClick();
        AppRun.idle(300);
        ((EditText) main.findViewById(R.id.editText_name_editPro)).setText("Asha Rao");
        ((EditText) main.findViewById(R.id.editText_email_editPro)).setText("asha@example.com");
        ((EditText) main.findViewById(R.id.editText_address_editPro)).setText("12 Lake Road");
        Application app = RuntimeEnvironment.getApplication();
        // The storage permission is granted before the avatar tap, so the tap starts a picker for
        // a result instead of asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.imageView_user_editPro).performClick();
        // Takes the picker intent the avatar tap recorded, so AppRun.pickPhoto can answer it with
        // the file me.jpg.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        AppRun.pickPhoto(main, pick, "me.jpg");
        shadowOf(main).clickMenuItem(R.id.action_save);
        // Gives the save call and the photo upload time to finish before the server record is
        // read.
        AppRun.idle(2500);
        JSONObject user = server.account.user(userId);
        assertEquals("Asha Rao", user.getString("full_name"));
        assertEquals("asha@example.com", user.getString("email"));
        assertEquals("12 Lake Road", user.getString("address"));
        // the photo's address is on the server, which serves it back
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(user.getString("profile_photo")).openConnection()).getResponseCode());
        // Besides the server, the cached name and the account header must show the new name.
        assertEquals("Asha Rao", AppRun.prefs().getString("userName", ""));
        assertEquals("Asha Rao", ((TextView) main.findViewById(R.id.textview_user_name)).getText().toString());
    }

    @Test
    public void logoutOnTheAccountTabWipesTheLoginAndOpensLogin() {
        MainActivity main = accountTab();
        assertEquals("Tester", ((TextView) main.findViewById(R.id.textview_user_name)).getText().toString());
        main.findViewById(R.id.button_login_activity).performClick();
        // Confirms the logout dialog with its OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk1).performClick();
        assertFalse(AppRun.prefs().getBoolean("pref_login", true));
        // The profile id must be removed, not only the login flag cleared.
        assertNull(AppRun.prefs().getString("profileId", null));
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The host finishes itself, so going back does not return to the logged-out account
        // screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void accountAndSettingRowsOpenTheirScreens() {
        MainActivity main = accountTab();
        // My Prescriptions for a user with none: the empty answer comes before the menu is made
        ActivityController<PastUploadedPrescription> past = Robolectric.buildActivity(PastUploadedPrescription.class,
                assertOpens(main, R.id.relative_layout_prescription, PastUploadedPrescription.class)).create();
        // Creates the activity first and idles so the empty prescription list arrives before
        // start, resume and visible build the menu.
        AppRun.idle(1500);
        past.start().resume().visible();
        // With no prescriptions the textView_category view is shown and the save action is hidden.
        assertEquals(View.VISIBLE, past.get().findViewById(R.id.textView_category).getVisibility());
        assertFalse(((Toolbar) past.get().findViewById(R.id.toolbar_privacy_policy)).getMenu().findItem(R.id.action_save).isVisible());
        assertOpens(main, R.id.relative_layout_coupon, OffersActivity.class);
        assertOpens(main, R.id.relative_layout_needhelp, FaqlistingActivity.class);
        assertOpens(main, R.id.relative_layout_legal, Legal.class);
        // Opens the settings view from the drawer; the rows below belong to it.
        drawer(main, R.id.setting);
        assertOpens(main, R.id.textView_aboutUs_setting, AboutUsNew.class);
        assertOpens(main, R.id.textView_privacy_policy_setting, PrivacyPolice.class);
        assertOpens(main, R.id.textView_terms_condition_setting, TermsAndCondition.class);
        assertOpens(main, R.id.textView_contactUs_setting, ContactUs.class);
        assertOpens(main, R.id.textView_faq_setting, FaqlistingActivity.class);
        main.findViewById(R.id.textView_shareApp_setting).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        // Sharing wraps a send intent in a chooser, so the text is read from the inner intent.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text itself is the failure message, so a failing run shows what was shared.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains(main.getPackageName()));
    }

    @Test
    public void settingsClearTheCache() throws Exception {
        // Writes 300 KiB (307200 bytes) into the external cache, which is 307200 / 1048576 ≈ 0.293
        // MiB, shown below as "Size 0.29 MB".
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "thumb.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300 * 1024]);
        }
        MainActivity main = AppRun.pharmacy();
        drawer(main, R.id.setting);
        TextView size = main.findViewById(R.id.textView_size_setting);
        assertEquals("Size 0.29 MB", size.getText().toString());
        main.findViewById(R.id.imageView_clear_setting).performClick();
        // The clear button deletes the file and resets the shown size to "Size 0.0 MB".
        assertFalse(cached.exists());
        assertEquals("Size 0.0 MB", size.getText().toString());
    }

    @Test
    public void notificationSwitchInSettingsIsKept() {
        MainActivity main = AppRun.pharmacy();
        drawer(main, R.id.setting);
        View notifications = main.findViewById(R.id.switch_setting);
        notifications.performClick();
        // The default passed here is true, so reading false proves that the tap wrote the setting.
        assertFalse(AppRun.prefs().getBoolean("notification", true));
        // Reopening settings rebuilds the switch from the stored value, which must stay off.
        drawer(main, R.id.setting);
        assertFalse(((android.widget.Checkable) main.findViewById(R.id.switch_setting)).isChecked());
    }

    // ---- helpers ----

    /** The host with its bottom bar's account item tapped. */
    private static MainActivity accountTab() {
        // Builds the host through AppRun.pharmacy, taps the bottom bar item labelled "Account" and
        // idles for its content.
        MainActivity main = AppRun.pharmacy();
        AppRun.tab(main, "Account");
        AppRun.idle(500);
        return main;
    }

    /** Taps this drawer item. */
    private static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Idles so the chosen drawer screen finishes loading before its views are looked up.
        AppRun.idle(500);
    }

    /**
     * Taps the row on the host and checks that the next recorded started activity is the given
     * screen. The intent is returned so a caller can launch that screen itself.
     */
    private static Intent assertOpens(Activity host, int row, Class<?> screen) {
        host.findViewById(row).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        // Uses the screen's simple name as the message, so a row that started nothing says which
        // screen was expected.
        assertNotNull(screen.getSimpleName(), started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }
}
