/*
 * Each test logs in a new number through AppRun.logInByPrefs and seeds the backend's account
 * records directly. It then opens the screen under test and compares what it shows, or what a
 * click changes on the server, with the seeded values. The wallet is reached by opening
 * MainActivity and triggering the toolbar's ic_wallet item. Other screens are built directly or
 * reached from the drawer, the toolbar or the bottom tabs. List contents are read through rows,
 * which forces a layout so the RecyclerView has child views to read.
 */
package com.branetor.mobseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branetor.mobseva.Activity.MainActivity;
import com.branetor.mobseva.Activity.MessageCenterActivity;
import com.branetor.mobseva.Activity.OffersActivity;
import com.branetor.mobseva.Activity.PointListActivity;
import com.branetor.mobseva.Activity.ReferActivity;
import com.branetor.mobseva.Activity.RefferalHistory;
import com.branetor.mobseva.Activity.RewardPointClaim;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.fragments.GiftCouponFragment;
import server.BackendServer;

/** Wallet, rewards, referrals, offers, reminders, notifications and messages of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Used to seed points, wallet credits, reminders and messages, and read back to check claims
     * and redemptions.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = AppRun.backend();
    }

    @Test
    public void theWalletShowsThePointsAndBothWalletBalances() throws Exception {
        // A new number starts with 10 points, as the 80 to 90 check in
        // aClaimBelowTheMinimumIsRefused shows, so adding 140 displays 150.
        String id = AppRun.logInByPrefs("509990001", "").getString("id");
        server.account.addPoints(id, 140, "Bonus");
        server.account.credit(id, "gift", 40, "", "Gift");
        server.account.credit(id, "ewallet", 25, "", "Refund");
        MainActivity main = openWallet();
        assertEquals("150", text(main, R.id.textView_total_reward_point_fragment));
        assertEquals("40", text(main, R.id.txt_total_points_gift));
        TabLayout tabs = main.findViewById(R.id.tablayout_reward_point_fragment);
        // The same view id first showed the gift balance, 40; selecting the second tab switches it
        // to the ewallet balance, 25.
        tabs.getTabAt(1).select();
        assertEquals("25", text(main, R.id.txt_total_points_gift));
    }

    @Test
    public void aClaimDeductsThePointsOnTheServer() throws Exception {
        String id = AppRun.logInByPrefs("509990002", "").getString("id");
        server.account.addPoints(id, 110, "Bonus");
        MainActivity main = openWallet();
        main.findViewById(R.id.button_reward_point_fragment).performClick();
        Activity claim = AppRun.next(main, 2000);
        assertEquals(RewardPointClaim.class, claim.getClass());
        ((EditText) claim.findViewById(R.id.editText_details_reward_point_claim)).setText("UPI tester@bank");
        claim.findViewById(R.id.button_reward_point_claim).performClick();
        AppRun.idle(1500);
        // 110 added to the starting 10 gives 120. The claim is expected to take all of it, leaving
        // 0, and to close the claim screen.
        assertEquals(0, server.account.points(id));
        assertTrue(claim.isFinishing());
    }

    @Test
    public void aClaimBelowTheMinimumIsRefused() throws Exception {
        String id = AppRun.logInByPrefs("509990003", "").getString("id");
        server.account.addPoints(id, 80, "Bonus");
        MainActivity main = openWallet();
        main.findViewById(R.id.button_reward_point_fragment).performClick();
        AppRun.idle(500);
        // 80 plus the starting 10 is 90, below the 100 minimum, so a dialog appears and the server
        // balance stays at 90.
        assertEquals("Minimum 100 points required to claim", AppRun.dialogMessage());
        assertEquals(90, server.account.points(id));
    }

    @Test
    public void aGiftCouponRedeemedCreditsTheGiftWallet() throws Exception {
        String id = AppRun.logInByPrefs("509990004", "").getString("id");
        MainActivity main = openWallet();
        Fragment wallet = main.getSupportFragmentManager().findFragmentById(R.id.frameLayout_main);
        // The wallet fragment in frameLayout_main holds the gift coupon list as its first child
        // fragment.
        Fragment gifts = wallet.getChildFragmentManager().getFragments().get(0);
        assertEquals(GiftCouponFragment.class, gifts.getClass());
        RecyclerView list = gifts.getView().findViewById(R.id.recyclerView_user_rm_fragment);
        assertEquals(Arrays.asList("WELCOME50"), rows(list, R.id.textView_promocode_offer));
        list.getChildAt(0).findViewById(R.id.button_viewdetails_offer).performClick();
        AppRun.idle(1500);
        assertEquals(main.getString(R.string.coupon_redeemed), AppRun.dialogMessage());
        // Redeeming WELCOME50 is expected to credit 50 to the gift wallet.
        assertEquals(50.0, server.account.balance(id, "gift"), 0.001);
    }

    @Test
    public void theReferenceCodeScreenShowsTheCodeAndTheEarnings() throws Exception {
        JSONObject user = AppRun.logInByPrefs("509990005", "");
        // The second number signs up with the first one's referral code. Logging the first number
        // in again makes it the current user for the screen.
        AppRun.logInByPrefs("509990006", user.getString("referral"));
        AppRun.logInByPrefs("509990005", "");
        MainActivity main = openMain();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.reference_code, 0);
        AppRun.idle(1500);
        assertEquals(user.getString("referral"), text(main, R.id.textView_reference_code));
        // Compared character for character, including the double space before the colon.
        assertEquals("MY EARNING  : RS  25", text(main, R.id.total_earning_points));
        assertEquals(View.GONE, main.findViewById(R.id.progressbar_reference_code).getVisibility());
    }

    @Test
    public void theReferralHistoryListsTheReferredUsersAndInvitesMore() throws Exception {
        JSONObject user = AppRun.logInByPrefs("509990007", "");
        AppRun.logInByPrefs("509990008", user.getString("referral"));
        AppRun.logInByPrefs("509990007", "");
        RefferalHistory history = Robolectric.buildActivity(RefferalHistory.class).setup().get();
        AppRun.idle(1500);
        RecyclerView list = history.findViewById(R.id.recyclerView_user_rm_fragment);
        // The referred user's row shows country code, a space and the number.
        assertEquals(Arrays.asList("971 509990008"), rows(list, R.id.textView_referral_phone));
        // This screen is expected to total 50 points for the same single referral that the
        // reference code screen shows as RS 25.
        assertEquals("TOTAL EARNING POINTS  50 ", text(history, R.id.total_referralearning));
        history.findViewById(R.id.button_invitation).performClick();
        Activity refer = AppRun.next(history, 1000);
        assertEquals(ReferActivity.class, refer.getClass());
        assertEquals(user.getString("referral"), text(refer, R.id.code));
    }

    @Test
    public void thePointListShowsThePointsLog() throws Exception {
        String id = AppRun.logInByPrefs("509990009", "").getString("id");
        server.account.addPoints(id, 30, "Bonus");
        PointListActivity points = Robolectric.buildActivity(PointListActivity.class).setup().get();
        AppRun.idle(1500);
        RecyclerView list = points.findViewById(R.id.recyclerView_user_rm_fragment);
        // The later 30-point Bonus is listed before the Sign-up bonus, and each entry keeps the
        // leading space and EXCLUSIVE prefix as shown.
        assertEquals(Arrays.asList(" EXCLUSIVE Bonus", " EXCLUSIVE Sign-up bonus"), rows(list, R.id.txt_texttype));
    }

    @Test
    public void theOffersAreListedForTheUser() throws Exception {
        AppRun.logInByPrefs("509990010", "");
        MainActivity main = openMain();
        // toolbar is a static field on MainActivity, so this reaches the toolbar of the activity
        // opened just above.
        MainActivity.toolbar.getMenu().performIdentifierAction(R.id.ic_offers, 0);
        AppRun.idle(1500);
        RecyclerView list = main.findViewById(R.id.recyclerView_user_rm_fragment);
        assertEquals(Arrays.asList("HEALTH10", "FLAT50"), rows(list, R.id.textView_promocode_offer));
    }

    @Test
    public void theProfileCouponsRowListsTheLuckyDrawCoupons() throws Exception {
        AppRun.logInByPrefs("509990011", "");
        MainActivity main = openMain();
        AppRun.tab(main, "Account");
        AppRun.idle(1000);
        main.findViewById(R.id.relative_layout_coupon).performClick();
        Activity coupons = AppRun.next(main, 1000);
        assertEquals(OffersActivity.class, coupons.getClass());
        AppRun.idle(1500);
        RecyclerView list = coupons.findViewById(R.id.recyclerView_user_rm_fragment);
        assertTrue(rows(list, R.id.textView_title_offer).contains("Monthly lucky draw: win a smartphone"));
    }

    @Test
    public void theBottomBarListsRemindersAndNotifications() throws Exception {
        String id = AppRun.logInByPrefs("509990012", "").getString("id");
        // One reminder and one order notification are seeded, and each bottom tab must list only
        // its own kind.
        server.account.remind(id, "7", "Time to refill your order 7");
        server.account.notifyOrder(id, "7", "Your order 7 is on its way");
        MainActivity main = openMain();
        AppRun.tab(main, "Reminder");
        AppRun.idle(1500);
        assertEquals(Arrays.asList("Time to refill your order 7"), rows(main.findViewById(R.id.recyclerView_user_rm_fragment), R.id.textView_desc_offer));
        AppRun.tab(main, "Notifications");
        AppRun.idle(1500);
        assertEquals(Arrays.asList("Your order 7 is on its way"), rows(main.findViewById(R.id.recyclerView_user_rm_fragment), R.id.textView_desc_offer));
    }

    @Test
    public void theMessageCenterListsTheUsersMessages() throws Exception {
        String id = AppRun.logInByPrefs("509990013", "").getString("id");
        server.account.message(id, "Your claim was paid");
        MessageCenterActivity messages = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        AppRun.idle(1500);
        List<String> rows = rows(messages.findViewById(R.id.recyclerView_user_rm_fragment), R.id.textView_desc_offer);
        // The seeded message comes before the welcome message the account already had.
        assertEquals(Arrays.asList("Your claim was paid", "Welcome to MobSeva!"), rows);
    }

    /**
     * The 2000 idle lets the main screen finish its start before the test acts.
     */
    private MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.idle(2000);
        return main;
    }

    private MainActivity openWallet() {
        MainActivity main = openMain();
        MainActivity.toolbar.getMenu().performIdentifierAction(R.id.ic_wallet, 0);
        AppRun.idle(2000);
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> rows(RecyclerView list, int textId) {
        // An exact 1080 by 4000 measure and layout makes the RecyclerView create child views;
        // otherwise the child count can stay zero. Only rows that fit within 4000 pixels are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return out;
    }
}
