/*
 * Drives AccountActivity under Robolectric against a fresh backend. setUp prefills the login prefs
 * so the screen opens as it would for a logged-in user. One test taps each account row and checks
 * which activity it starts. The other test cancels the logout dialog and checks that nothing
 * happens, then confirms it and checks that the login is wiped, Login starts and the account
 * screen finishes.
 */
package com.branetor.mobseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.branetor.mobseva.Activity.AccountActivity;
import com.branetor.mobseva.Activity.EditProfile;
import com.branetor.mobseva.Activity.Login;
import com.branetor.mobseva.Activity.OffersActivity;
import com.branetor.mobseva.Activity.PointListActivity;
import com.branetor.mobseva.Activity.ReferActivity;
import com.branetor.mobseva.Activity.RefferalHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account hub: the user's name, its pages, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The same "login" prefs file the app reads, kept so the logout test can check which keys were
     * cleared.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Starts the backend and points the app's API URLs at it, so this must run before any
        // activity is built.
        AppRun.backend();
        // what a login leaves in the prefs
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
        // Marks the user as logged in with profile id 1 and gives a name that the hub must show.
        prefs.edit().putBoolean("firstTime", true).putBoolean("pref_login", true).putString("profileId", "1")
                .putString("userName", "Asha Rao").putString("userPhone", "9876543210").commit();
    }

    @Test
    public void hubShowsTheUserAndOpensItsPages() {
        Activity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertTrue(AppRun.texts(account).contains("Asha Rao"));
        // rows and screens are parallel arrays, so rows[i] must start screens[i]. Both the
        // personal row and the profile picture lead to EditProfile.
        int[] rows = {R.id.relative_personal, R.id.imageView_pro, R.id.relative_referandearn, R.id.relative_referralhistory,
                R.id.relative_totalcoins, R.id.relative_luckydraw};
        Class<?>[] screens = {EditProfile.class, EditProfile.class, ReferActivity.class, RefferalHistory.class,
                PointListActivity.class, OffersActivity.class};
        for (int i = 0; i < rows.length; i++) {
            account.findViewById(rows[i]).performClick();
            // started takes one intent per call, so each click's intent is checked before the next
            // click. If no intent arrives within 1000 ms, the null intent makes this line fail.
            assertEquals(screens[i].getName(), AppRun.started(account, 1000).getComponent().getClassName());
        }
    }

    @Test
    public void logoutWipesTheLoginAndOpensLogin() {
        Activity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.relative_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel must start nothing within 300 ms and must leave pref_login true.
        confirm.findViewById(R.id.txtCancel).performClick();
        assertNull(AppRun.started(account, 300));
        assertTrue(prefs.getBoolean("pref_login", false));

        account.findViewById(R.id.relative_logout).performClick();
        // The latest dialog is fetched again because the second logout tap shows a new one.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk1).performClick();
        Intent next = AppRun.started(account, 1000);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertFalse(prefs.getBoolean("pref_login", false));
        assertNull(prefs.getString("profileId", null));
        assertNull(prefs.getString("userName", null));
        // A confirmed logout also finishes the account screen.
        assertTrue(account.isFinishing());
    }
}
