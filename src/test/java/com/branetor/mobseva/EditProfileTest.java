/*
 * Drives the profile edit screen against the test backend. It logs a phone number in, builds the
 * screen, checks that the phone field is prefilled, fills name, email and birth date, and taps
 * save. Once the success toast appears, it checks the server's user record and the cached name and
 * email in the "login" preferences.
 */
package com.branetor.mobseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.branetor.mobseva.Activity.EditProfile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

/** Edit profile: name, email and date of birth saved to the server and the cached profile. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Test
    public void saveSendsTheProfileAndUpdatesTheCachedOne() throws Exception {
        BackendServer server = AppRun.backend();
        AppRun.login("9876543210");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("pref_login", false));

        Activity edit = Robolectric.buildActivity(EditProfile.class).setup().get();
        // Lets the screen's start-up work finish so the phone field is filled before it is read.
        AppRun.idle(300);
        assertEquals("9876543210", ((EditText) edit.findViewById(R.id.editText_phone_editPro)).getText().toString());
        ((EditText) edit.findViewById(R.id.editText_name_editPro)).setText("Asha Rao");
        ((EditText) edit.findViewById(R.id.editText_email_editPro)).setText("asha@example.com");
        ((EditText) edit.findViewById(R.id.editText_birthday_editPro)).setText("1990-04-12");
        ((Toolbar) edit.findViewById(R.id.toolbar_privacy_policy)).getMenu().performIdentifierAction(R.id.action_save, 0);
        // Polls for up to 10 seconds, idling 100 ms at a time, until the latest toast is the
        // update_profile text. The assertion after the loop then reports the actual toast if it
        // never came.
        long end = System.currentTimeMillis() + 10000;
        while (!edit.getString(R.string.update_profile).equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            AppRun.idle(100);
        }

        assertEquals(edit.getString(R.string.update_profile), ShadowToast.getTextOfLatestToast());
        // The record is looked up by the profileId that the login stored, which is the account the
        // save should have changed.
        JSONObject user = server.account.user(prefs.getString("profileId", null));
        assertEquals("Asha Rao", user.getString("full_name"));
        assertEquals("asha@example.com", user.getString("email"));
        assertEquals("1990-04-12", user.getString("date_of_birth"));
        assertEquals("Asha Rao", prefs.getString("userName", null));
        assertEquals("asha@example.com", prefs.getString("userEmail", null));
    }
}
