/*
 * Robolectric tests of mobile recharge: the guest and logged-in homes, the amount limits, login
 * returning to the screen that asked for it, payment and its cancellation, history, the
 * international country, operator and package path, gift cards, fixed-price data packs, and
 * numbers picked from the phone's contacts. Each test gets the BackendServer from
 * AppRun.backend(), opens screens with the helpers at the bottom, and moves forward by clicking a
 * view or a list row and taking the activity that click started. Login state lives in the app's
 * preferences: loggedInHome logs in only when pref_login is false, and the guest flows read the
 * verification code and the saved screen_name from the same preferences. The Contacts provider
 * stands in for the phone's address book, and list rows are matched by the joined texts of their
 * bound views.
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
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branetor.mobseva.Activity.AccountActivity;
import com.branetor.mobseva.Activity.ContactBook;
import com.branetor.mobseva.Activity.ContactHistory;
import com.branetor.mobseva.Activity.CountryActivity;
import com.branetor.mobseva.Activity.GetStarted;
import com.branetor.mobseva.Activity.HistoryActivity;
import com.branetor.mobseva.Activity.InternationalContactBook;
import com.branetor.mobseva.Activity.InternationalRechargeScreen;
import com.branetor.mobseva.Activity.Login;
import com.branetor.mobseva.Activity.MoreActivity;
import com.branetor.mobseva.Activity.OperatorActivity;
import com.branetor.mobseva.Activity.RechargeListActivity;
import com.branetor.mobseva.Activity.RechargeScreen;
import com.branetor.mobseva.Activity.RechargeSummary;
import com.branetor.mobseva.Activity.ServiceDetailActivity;
import com.branetor.mobseva.Activity.ServiceProductActivity;
import com.branetor.mobseva.Activity.Verification;
import com.branetor.mobseva.Activity.WebViewLoad;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.BackendServer;

/** Mobile recharge: the guest and logged-in homes, the recharge screens, the summary and payment, history. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * Kept so tests can read the recharge orders the server recorded and replace a route with a
     * failure.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = AppRun.backend();
    }

    @Test
    public void guestRechargeGoesThroughLoginBackToTheSummary() {
        // A guest types a number on the home and presses next; the recharge screen must open with
        // that number already filled in.
        RechargeScreen screen = rechargeFromGuestHome("501234567");
        assertEquals("501234567", text(screen, R.id.editText_phone));
        // The spacing inside the expected limits text must match exactly, since assertEquals
        // compares the whole string.
        assertEquals("Minimum 10 AED  , Maximum 500 AED ", text(screen, R.id.txt_minmax_amt));
        type(screen, R.id.editText_amt, "50");
        // A guest who presses add is sent to Login, and the app must have stored "RechargeSummary"
        // as screen_name, so that after verification it opens the summary rather than the home.
        Activity login = click(screen, R.id.button_cart);
        assertEquals(Login.class, login.getClass());
        assertEquals("RechargeSummary", AppRun.prefs().getString("screen_name", ""));

        type(login, R.id.editText_phonenumber, "501234567");
        Activity verification = click(login, R.id.button_login_activity);
        assertEquals(Verification.class, verification.getClass());
        // The code typed into the pin view is the one the app stored in its preferences, which
        // lets the test pass verification without an SMS.
        type(verification, R.id.firstPinView, AppRun.prefs().getString("verification_code", ""));
        Activity summary = click(verification, R.id.button_verification);
        assertEquals(RechargeSummary.class, summary.getClass());
        // The +971 prefix and the package name come from the recharge screen the guest left, so
        // the summary shows the same recharge after login.
        assertEquals("Mobile : +971 501234567", text(summary, R.id.textView_summary_phone));
        assertEquals("Package : Etisalat Flexi Recharge", text(summary, R.id.textView_summary_package));
        assertEquals("Amount to pay : 50 AED", text(summary, R.id.textView_summary_total));
    }

    @Test
    public void amountMustLieBetweenTheOperatorsMinAndMax() {
        RechargeScreen screen = rechargeFromGuestHome("501234567");
        // For this number the limits are 10 and 500 AED, so 9 lies below the minimum and 501 above
        // the maximum; each must start no activity and show the min/max toast.
        for (String refused : new String[]{"9", "501"}) {
            type(screen, R.id.editText_amt, refused);
            screen.findViewById(R.id.button_cart).performClick();
            // Gives the click handler and its toast time to run before the checks.
            AppRun.idle(100);
            assertNull(refused, shadowOf(screen).getNextStartedActivity());
            assertEquals("Please enter between min and max value", ShadowToast.getTextOfLatestToast());
        }
        // 500 equals the maximum and is accepted, so both limits are inclusive.
        type(screen, R.id.editText_amt, "500");
        assertEquals(Login.class, click(screen, R.id.button_cart).getClass());
    }

    @Test
    public void guestBackFromLoginCanTapAddAgain() {
        RechargeScreen screen = rechargeFromGuestHome("501234567");
        type(screen, R.id.editText_amt, "50");
        // Each click calls AppRun.next, so the second click has to start a new Login; add must
        // still work after a guest comes back from Login.
        assertEquals(Login.class, click(screen, R.id.button_cart).getClass());
        assertEquals(Login.class, click(screen, R.id.button_cart).getClass());
    }

    @Test
    public void loggedInRechargeIsPlacedAndTheUnpaidPaymentCancelsIt() throws Exception {
        ContactHistory home = loggedInHome();
        // The tab clicked before typing makes next open the du recharge, as the title check below
        // shows.
        home.findViewById(R.id.linear_vault).performClick();
        type(home, R.id.editText_phone, "551234567");
        Activity screen = click(home, R.id.button_next_activity);
        assertEquals(RechargeScreen.class, screen.getClass());
        assertEquals("du Prepaid Top-up", text(screen, R.id.textView_title));
        type(screen, R.id.editText_amt, "20");
        Activity summary = click(screen, R.id.button_cart);
        assertEquals(RechargeSummary.class, summary.getClass());

        // Pressing pay must create the order on the server before the payment page opens; the
        // order at index 0 is the only one this test placed.
        Activity payment = click(summary, R.id.button_summary_pay);
        assertEquals(WebViewLoad.class, payment.getClass());
        JSONObject order = server.recharge.orders().get(0);
        assertEquals("551234567", order.getString("mobile_number"));
        assertEquals("du Prepaid Top-up", order.getString("package_name"));

        // the payment page's only link leads back to the cancel address
        WebView page = payment.findViewById(R.id.webview);
        // Sends the page to the cancel address carrying this order's id, which the page's client
        // handles itself instead of loading it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://shop.example/front/cancel?order_id=" + order.getString("id"));
        // Waits for the cancel request and the dialog it leads to.
        AppRun.idle(1500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog.findViewById(R.id.txtDialogMessage)), text(dialog.findViewById(R.id.txtDialogMessage)).endsWith("du Prepaid Top-up 20 AED has been cancelled"));
        // After the cancel the server-side order carries status "2".
        assertEquals("2", server.recharge.orders().get(0).getString("order_status"));
        dialog.findViewById(R.id.txtOk1).performClick();
        // Confirming the dialog leaves the payment page and returns to the logged-in home.
        assertEquals(ContactHistory.class, AppRun.next(payment, 1000).getClass());
    }

    @Test
    public void bottomBarOpensHistoryWithTheRechargesAccountAndMore() throws Exception {
        // logInByPrefs returns the logged-in user as JSON, and its id owns the order created next.
        String user = AppRun.logInByPrefs("509998877", "").getString("id");
        // Creates the order directly on the server, so History has a row without going through the
        // recharge screens.
        AppRun.post("create_recharge_order", "user_id", user, "country_id", "", "country_name", "UAE", "country_code", "971",
                "mobile_number", "501234567", "provider_id", "", "provider_name", "", "package_id", "ETI-FLEXI",
                "package_name", "Etisalat Flexi Recharge", "package_currency", "AED", "package_price", "30", "enter_amt", "30",
                "tab_type", "etisalat", "type", "uae");
        ContactHistory home = open(ContactHistory.class);
        Activity history = click(home, R.id.linear_history);
        assertEquals(HistoryActivity.class, history.getClass());
        // Gives History time to load its orders from the server.
        AppRun.idle(1500);
        String row = rows(history, R.id.recyclerView_user_rm_fragment).get(0);
        // The row joins the package name with the country code and the number, separated by a
        // space.
        assertTrue(row, row.contains("Etisalat Flexi Recharge") && row.contains("971 501234567"));
        // Each bottom-bar button is clicked on the same home, and each click must open its own
        // screen.
        assertEquals(AccountActivity.class, click(home, R.id.linear_account).getClass());
        assertEquals(MoreActivity.class, click(home, R.id.linear_more).getClass());
    }

    @Test
    public void internationalRechargeGoesFromCountryToOperatorToPackage() throws Exception {
        ContactHistory home = loggedInHome();
        // An empty text is contained in every string, so this clicks the first row of the list.
        Activity countries = clickRow(home, R.id.recyclerView_internationalrecharge, "");
        assertEquals(CountryActivity.class, countries.getClass());
        AppRun.idle(1500);
        Activity operators = clickRow(countries, R.id.recyclerView_country, "India");
        assertEquals(OperatorActivity.class, operators.getClass());
        AppRun.idle(1500);
        // The server lists two operators for India before any filter is typed.
        assertEquals(2, rows(operators, R.id.recyclerView_user_rm_fragment).size());
        // the filter ignores the letter case
        type(operators, R.id.button_search_activity, "JIO");
        // "JIO" in capitals still matches one operator.
        assertEquals(1, rows(operators, R.id.recyclerView_user_rm_fragment).size());
        type(operators, R.id.button_search_activity, "air");
        // "air" narrows the list so the Airtel row can be clicked.
        Activity screen = clickRow(operators, R.id.recyclerView_user_rm_fragment, "Airtel India");
        assertEquals(InternationalRechargeScreen.class, screen.getClass());
        AppRun.idle(1500);
        type(screen, R.id.editText_phone, "9876543210");
        // On the international screen, picking the 500 package goes straight to the summary, which
        // carries the typed number with the +91 code.
        Activity summary = clickRow(screen, R.id.recyclerView_user_rm_fragment, "500");
        assertEquals(RechargeSummary.class, summary.getClass());
        assertEquals("Mobile : +91 9876543210", text(summary, R.id.textView_summary_phone));
        assertEquals("Airtel India", text(summary, R.id.textView_summary_provider));
    }

    @Test
    public void guestInternationalPackageAsksForLoginAndReturnsToTheOperator() {
        GetStarted home = open(GetStarted.class);
        Activity countries = clickRow(home, R.id.recyclerView_internationalrecharge, "");
        AppRun.idle(1500);
        Activity operators = clickRow(countries, R.id.recyclerView_country, "India");
        AppRun.idle(1500);
        Activity screen = clickRow(operators, R.id.recyclerView_user_rm_fragment, "Jio");
        AppRun.idle(1500);
        // A guest who picks a package is sent to Login, and "InternationalRechargeScreen" is
        // stored as screen_name, so verification leads back to the same operator.
        Activity login = clickRow(screen, R.id.recyclerView_user_rm_fragment, "199");
        assertEquals(Login.class, login.getClass());
        assertEquals("InternationalRechargeScreen", AppRun.prefs().getString("screen_name", ""));

        type(login, R.id.editText_phonenumber, "501234567");
        Activity verification = click(login, R.id.button_login_activity);
        type(verification, R.id.firstPinView, AppRun.prefs().getString("verification_code", ""));
        Activity back = click(verification, R.id.button_verification);
        assertEquals(InternationalRechargeScreen.class, back.getClass());
        // The screen reopened after login must still be for Jio, the operator picked before
        // logging in.
        assertEquals("Jio", text(back, R.id.textView_title));
        // Gives the reopened screen time to load its packages again before one is picked.
        AppRun.idle(1500);
        type(back, R.id.editText_phone, "9876543210");
        Activity summary = clickRow(back, R.id.recyclerView_user_rm_fragment, "199");
        assertEquals(RechargeSummary.class, summary.getClass());
        assertEquals("Mobile : +91 9876543210", text(summary, R.id.textView_summary_phone));
    }

    @Test
    public void giftCardIsBoughtThroughTheSummary() throws Exception {
        ContactHistory home = loggedInHome();
        // Picking a gift voucher opens its service detail, which lists the voucher's products.
        Activity service = clickRow(home, R.id.recyclerView_giftvoucher, "Amazon Gift Card");
        assertEquals(ServiceDetailActivity.class, service.getClass());
        AppRun.idle(1500);
        // Amazon has two products on the server.
        assertEquals(2, rows(service, R.id.recyclerView_user_rm_fragment).size());
        Activity product = clickRow(service, R.id.recyclerView_user_rm_fragment, "Amazon 100 AED");
        assertEquals(ServiceProductActivity.class, product.getClass());
        Activity summary = click(product, R.id.button_cart);
        assertEquals(RechargeSummary.class, summary.getClass());
        assertEquals("Package : Amazon 100 AED", text(summary, R.id.textView_summary_package));
        // Here the total carries two decimals, whereas the amount typed in the guest test is shown
        // as 50 without any.
        assertEquals("Amount to pay : 100.00 AED", text(summary, R.id.textView_summary_total));
    }

    @Test
    public void moreRechargesOpenDuMoreInternationalAndFixedPriceData() throws Exception {
        ContactHistory home = loggedInHome();
        // Another row on the same home opens a recharge screen whose limits, 20 and 200 AED,
        // differ from those of the guest number in the first test.
        Activity duMore = clickRow(home, R.id.recyclerView_user_rm_fragment, "DU More International");
        assertEquals(RechargeScreen.class, duMore.getClass());
        assertEquals("Minimum 20 AED  , Maximum 200 AED ", text(duMore, R.id.txt_minmax_amt));

        // Data recharge opens a list of packages instead of a recharge screen.
        Activity data = clickRow(home, R.id.recyclerView_user_rm_fragment, "Data Recharge");
        assertEquals(ServiceDetailActivity.class, data.getClass());
        AppRun.idle(1500);
        Activity screen = clickRow(data, R.id.recyclerView_user_rm_fragment, "Data 1 GB");
        assertEquals(RechargeScreen.class, screen.getClass());
        // a fixed-price package: its amount is filled in and locked
        assertEquals("25", text(screen, R.id.editText_amt));
        assertFalse(screen.findViewById(R.id.editText_amt).isEnabled());
    }

    /** Started by nothing (README): given the extras the home screens build for a service, it lists its packages. */
    @Test
    public void rechargeListOfAServiceOpensTheChosenPackage() {
        // Builds the extras a home screen would pass: service id, phone code, number and tab type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeListActivity.class)
                .putExtra("id", "5").putExtra("phone_code", "971").putExtra("phone", "501234567").putExtra("tab_type", "etisalat");
        Activity list = Robolectric.buildActivity(RechargeListActivity.class, intent).setup().get();
        AppRun.idle(1500);
        // Picking a package opens the recharge screen with the number from the extras and that
        // package's limits.
        Activity screen = clickRow(list, R.id.recyclerView_user_rm_fragment, "Etisalat Flexi Recharge");
        assertEquals(RechargeScreen.class, screen.getClass());
        assertEquals("501234567", text(screen, R.id.editText_phone));
        assertEquals("Minimum 10 AED  , Maximum 500 AED ", text(screen, R.id.txt_minmax_amt));
    }

    @Test
    public void contactPickedFromTheBookFillsTheNumber() throws Exception {
        // Grants the permission up front, so the book reads contacts without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers the fake provider under the contacts authority, so the book's query returns
        // these two people.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts("Amal Saeed", "050-123-4567", "Bilal", "+971 50 765 4321"));
        ContactHistory home = loggedInHome();
        Activity book = click(home, R.id.img_contact);
        assertEquals(ContactBook.class, book.getClass());
        AppRun.idle(1000);
        // The book strips the dashes from 050-123-4567 but keeps the spaces of the international
        // number and drops only its plus sign.
        assertEquals(Arrays.asList("Amal Saeed 0501234567", "Bilal 971 50 765 4321"),
                rows(book, R.id.recyclerView_user_rm_fragment));
        // The search ignores letter case, since "bIL" still finds Bilal.
        type(book, R.id.button_search_activity, "bIL");
        Activity screen = clickRow(book, R.id.recyclerView_user_rm_fragment, "Bilal");
        assertEquals(RechargeScreen.class, screen.getClass());
        // The picked +971 50 765 4321 loses its country code, its spaces and the leading zero,
        // leaving 507654321 for the recharge screen.
        assertEquals("507654321", text(screen, R.id.editText_phone));
    }

    /** A contact whose number is not of the country gets an empty number, not the last picked one's. */
    @Test
    public void aContactOfAnotherCountryDoesNotTakeTheLastPickedNumber() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // One UAE and one Indian contact, picked one after the other from the same book.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts("Bilal", "+971 50 765 4321", "Ravi Kumar", "+91 98765 43210"));
        Activity book = click(loggedInHome(), R.id.img_contact);
        AppRun.idle(1000);
        // Bilal's number fills the screen first, so a number left over from that pick is what the
        // second check guards against.
        assertEquals("507654321", text(clickRow(book, R.id.recyclerView_user_rm_fragment, "Bilal"), R.id.editText_phone));
        // The Indian number does not belong to this country, so its screen must show an empty
        // field, not Bilal's number.
        assertEquals("", text(clickRow(book, R.id.recyclerView_user_rm_fragment, "Ravi Kumar"), R.id.editText_phone));
    }

    @Test
    public void contactPickedForAnInternationalRechargeFillsItsNationalNumber() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The number mixes a space and a dash with the +91 code; the book must reduce it to the
        // ten national digits.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new Contacts("Ravi Kumar", "+91 98765-43210"));
        // Opens the international screen with the extras the operator list would pass, so picking
        // a contact returns to this provider.
        Activity screen = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), InternationalRechargeScreen.class)
                .putExtra("country_id", "1").putExtra("country_name", "India").putExtra("country_img", "").putExtra("phone_code", "91")
                .putExtra("provider_id", "11").putExtra("provider_name", "Airtel India").putExtra("provider_img", ""));
        Activity book = click(screen, R.id.img_contact);
        assertEquals(InternationalContactBook.class, book.getClass());
        AppRun.idle(1000);
        // Picking a contact in the international book returns to the recharge screen with the same
        // provider, as the title shows.
        Activity back = clickRow(book, R.id.recyclerView_user_rm_fragment, "Ravi Kumar");
        assertEquals(InternationalRechargeScreen.class, back.getClass());
        assertEquals("Airtel India", text(back, R.id.textView_title));
        assertEquals("9876543210", text(back, R.id.editText_phone));
    }

    @Test
    public void duDetailsThatFailedToLoadKeepNextFromOpeningAnEmptyRecharge() {
        // Makes the du details request fail, so the home has no details to pass on when next is
        // pressed.
        server.route("du_online_recharge", r -> BackendServer.fail("no package"));
        GetStarted home = open(GetStarted.class);
        home.findViewById(R.id.linear_vault).performClick();
        type(home, R.id.editText_phone, "551234567");
        home.findViewById(R.id.button_next_activity).performClick();
        AppRun.idle(500);
        // With no details, next must start no activity and show the generic error dialog instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.wrong), AppRun.dialogMessage());
    }

    @Test
    public void anInterruptedContactsPermissionRequestLeavesTheBookOpen() {
        // The book is opened without the contacts permission granted.
        Activity book = AppRun.open(new Intent(RuntimeEnvironment.getApplication(), InternationalContactBook.class)
                .putExtra("country_id", "1").putExtra("phone_code", "91").putExtra("provider_id", "11"));
        // Empty permission and grant arrays are what the system delivers when a request is
        // interrupted; the book must answer with its toast and stay open.
        book.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals("Until you grant the permission, we canot display the names", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void internationalScreenUnderAnotherOneSendsItsOwnNumber() throws Exception {
        // The login happens through preferences only, so both screens below load their packages as
        // a logged-in user.
        AppRun.logInByPrefs("509998877", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InternationalRechargeScreen.class)
                .putExtra("country_id", "1").putExtra("country_name", "India").putExtra("country_img", "").putExtra("phone_code", "91")
                .putExtra("provider_id", "11").putExtra("provider_name", "Airtel India").putExtra("provider_img", "");
        org.robolectric.android.controller.ActivityController<InternationalRechargeScreen> first =
                Robolectric.buildActivity(InternationalRechargeScreen.class, intent).setup();
        AppRun.idle(1500);
        type(first.get(), R.id.editText_phone, "9876543210");
        // The first screen is paused and stopped, as when another screen opens over it, and keeps
        // the number typed into it.
        first.pause().stop();
        // a second one, as a contact picked from the book opens, closed again with back
        org.robolectric.android.controller.ActivityController<InternationalRechargeScreen> second =
                Robolectric.buildActivity(InternationalRechargeScreen.class, intent).setup();
        // The second screen gets a different number and is then destroyed, as when the user goes
        // back.
        type(second.get(), R.id.editText_phone, "9123456789");
        second.pause().stop().destroy();
        // Bringing the first screen back and picking a package must use its own number, not the
        // one typed into the second screen.
        first.restart().resume();
        Activity summary = clickRow(first.get(), R.id.recyclerView_user_rm_fragment, "500");
        assertEquals("Mobile : +91 9876543210", text(summary, R.id.textView_summary_phone));
    }

    /** The phone contacts the book reads. */
    public static class Contacts extends ContentProvider {
        private final String[] namesAndNumbers;

        Contacts(String... namesAndNumbers) {
            this.namesAndNumbers = namesAndNumbers;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the system the provider started, so the resolver will route
            // queries to it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row has a contact_id column set to the pair's start index (0, 2, 4 and so on),
            // plus the name and the number columns the contacts book reads.
            MatrixCursor cursor = new MatrixCursor(new String[]{"contact_id", "display_name", "data1"});
            for (int i = 0; i < namesAndNumbers.length; i += 2) {
                cursor.addRow(new Object[]{String.valueOf(i), namesAndNumbers[i], namesAndNumbers[i + 1]});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations do nothing: the provider only answers reads.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- helpers ----

    private RechargeScreen rechargeFromGuestHome(String phone) {
        // Opens the guest home, types the number and presses next, and fails unless the recharge
        // screen opens.
        GetStarted home = open(GetStarted.class);
        type(home, R.id.editText_phone, phone);
        Activity next = click(home, R.id.button_next_activity);
        assertEquals(RechargeScreen.class, next.getClass());
        return (RechargeScreen) next;
    }

    private ContactHistory loggedInHome() throws Exception {
        // Logs in only when the preferences show no login, so a test that already logged in keeps
        // its user.
        if (!AppRun.prefs().getBoolean("pref_login", false)) AppRun.logInByPrefs("509998877", "");
        return open(ContactHistory.class);
    }

    private static <T extends Activity> T open(Class<T> type) {
        // setup() takes the activity through create, start and resume, and the idle gives the
        // server requests a screen sends on opening time to finish.
        T activity = Robolectric.buildActivity(type).setup().get();
        AppRun.idle(1500);
        return activity;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static Activity click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Waits up to three seconds for the activity the click started and fails with "nothing
        // opened" when there is none.
        Activity next = AppRun.next(screen, 3000);
        assertNotNull("nothing opened", next);
        return next;
    }

    /** Clicks the first row of the list whose texts contain the given text; returns the screen it opens. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Activity clickRow(Activity screen, int listId, String text) {
        // Rows are created and bound through the adapter directly rather than laid out by the
        // list, so rows beyond the visible area can be clicked too.
        RecyclerView list = screen.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertNotNull("no rows", adapter);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            if (rowText(holder.itemView).contains(text)) {
                // Waits a second before clicking the matching row.
                AppRun.idle(1000);
                holder.itemView.performClick();
                Activity next = AppRun.next(screen, 3000);
                assertNotNull("nothing opened from " + text, next);
                return next;
            }
        }
        // A missing row fails with every row's text, so the message shows what the list held
        // instead.
        throw new AssertionError(text + " not among " + rows(screen, listId));
    }

    /** Each row's texts, joined by spaces. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<String> rows(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // A list without an adapter yields an empty list instead of failing here.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(rowText(holder.itemView));
        }
        return out;
    }

    /**
     * A TextView gives its trimmed text; a group joins the non-empty texts of its children, depth
     * first, with single spaces; any other view gives an empty string. A row with "Bilal" and "971
     * 50 765 4321" thus reads "Bilal 971 50 765 4321".
     */
    private static String rowText(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().trim();
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = rowText(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty()) out.append(out.length() == 0 ? "" : " ").append(t);
            }
        }
        return out.toString();
    }
}
