/*
 * Walks the lab test flow against the test backend. A user enters a pincode, searches and carts a
 * test, goes through the cart, the patient and slot form, the payment method and the summary, and
 * then places, pays for, confirms or cancels the booking. The helpers build on each other:
 * openTests answers the pincode dialog, cartWith searches and adds one test and opens the cart,
 * and toSummary fills the form for tomorrow and picks a payment. The rows helper lays
 * RecyclerViews out so their rows can be read. Most steps idle or wait for the next started
 * activity, because the screens load from the server before their views are checked. Results are
 * checked both on screen and in the server's lab orders and enquiries.
 */
package com.branetor.mobseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branetor.mobseva.Activity.DiagnosticActivity;
import com.branetor.mobseva.Activity.Login;
import com.branetor.mobseva.Activity.MainActivity;
import com.branetor.mobseva.Activity.ThyroOrderDetail;
import com.branetor.mobseva.Activity.ThyroOrderInsert;
import com.branetor.mobseva.Activity.ThyrocareActivity;
import com.branetor.mobseva.Activity.ThyrocarePaymentMethod;
import com.branetor.mobseva.Activity.ThyrocareSummary;
import com.branetor.mobseva.Activity.Thyrocare_Cart;
import com.branetor.mobseva.Activity.Thyrocare_addAddress;
import com.branetor.mobseva.Activity.Verification;
import com.branetor.mobseva.Util.ApiConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

import server.BackendServer;

/** Lab tests: find a test, put it in the lab cart, book it for a slot, see and handle the booking. */
@RunWith(RobolectricTestRunner.class)
public class LabTestTest {
    /**
     * Phone number used for the registration, the login form and the OTP lookup, and expected back
     * in the saved enquiry.
     */
    private static final String PHONE = "9812345670";
    /**
     * Backend for the current test; its lab store holds the bookings and enquiries that the
     * assertions read.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = AppRun.backend();
        // Gives the device a fixed Android ID before any screen is built, so every test runs with
        // the same value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "lab-device-1");
    }

    /** Registers PHONE with the server and writes the prefs a phone login writes. */
    private String logIn() throws Exception {
        // Registers the phone through the same endpoint the app's OTP flow calls, so the user
        // exists on the server.
        HttpURLConnection c = (HttpURLConnection) new URL(ApiConfig.baseUrl + "registertime_sendotp?country_code=91&mobile_number=" + PHONE + "&email=asha@example.com").openConnection();
        c.setRequestMethod("POST");
        // The backend expects its API-TOKEN header on this request.
        c.setRequestProperty("API-TOKEN", BackendServer.API_TOKEN);
        String id;
        try (InputStream in = c.getInputStream()) {
            // The "\\A" delimiter makes the scanner return the whole response body as one token,
            // which is parsed as JSON for the new user's id.
            id = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("id");
        }
        // Writes the same keys a phone login leaves behind, so the screens treat the user as
        // logged in without going through Login and Verification.
        prefs().edit().putBoolean("pref_login", true).putString("profileId", id).putString("userName", "Asha Rao")
                .putString("userPhone", PHONE).putString("userEmail", "asha@example.com").commit();
        return id;
    }

    private static SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE; this is the "login" preference file the app reads.
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
    }

    /** Opens the lab tests screen and answers its pincode dialog. */
    private ThyrocareActivity openTests(String pincode) {
        ThyrocareActivity screen = Robolectric.buildActivity(ThyrocareActivity.class).setup().get();
        // Waits for the screen's start-up work so the pincode dialog is showing when it is
        // fetched.
        AppRun.idle(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtDialogMessage)).setText(pincode);
        dialog.findViewById(R.id.txtOk1).performClick();
        // Gives the pincode check and the test list time to load after OK.
        AppRun.idle(1500);
        return screen;
    }

    /** The lab tests screen for a served pincode, the test found by code added, the cart opened. */
    private Thyrocare_Cart cartWith(String code) {
        // 110001 is the pincode the backend serves, so the search list is filled.
        ThyrocareActivity screen = openTests("110001");
        RecyclerView list = screen.findViewById(R.id.recyclerView_sub_category);
        ((EditText) screen.findViewById(R.id.edt_search)).setText(code);
        // Called only to lay the list out after the search text changes, so its first child
        // exists; the returned titles are not needed.
        rows(list, R.id.textView_search_title);
        list.getChildAt(0).findViewById(R.id.search_product_cart_btn).performClick();
        AppRun.idle(1000);
        screen.findViewById(R.id.sendenq).performClick();
        // The cast fails the test at once if the cart button opened some other screen.
        Thyrocare_Cart cart = (Thyrocare_Cart) AppRun.next(screen, 2000);
        AppRun.idle(1000);
        return cart;
    }

    private static List<String> rows(RecyclerView list, int textId) {
        // Forces a measure and layout pass at a fixed 1080 by 4000 size so the RecyclerView binds
        // its rows. Only rows that fit in that height become children and are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        // Reads the given text view of each laid-out row, in screen order.
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return out;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        // Formats as yyyy-MM-dd, which is both what fillForm splits and how the booking's
        // appoint_date is compared.
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Fills the patient form, picks the date in the date picker and waits for its slots. */
    private void fillForm(Thyrocare_addAddress form, int fromToday) {
        ((EditText) form.findViewById(R.id.editText_name_editPro)).setText("Asha Rao");
        ((EditText) form.findViewById(R.id.editText_email_editPro)).setText("asha@example.com");
        ((EditText) form.findViewById(R.id.editText_phone_editPro)).setText(PHONE);
        ((EditText) form.findViewById(R.id.editText_building_editPro)).setText("12 Lake View");
        ((EditText) form.findViewById(R.id.editText_street_editPro)).setText("MG Road");
        form.findViewById(R.id.editText_appointdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The day is split into year, month and day-of-month parts for the date picker.
        String[] d = day(fromToday).split("-");
        // The picker counts months from zero, so a month part "04" becomes 3.
        picker.updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
        // Confirming through the positive button is what triggers the slot request for that date.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle(1500);
    }

    /** Cart → checkout → form with slot 2 of tomorrow → payment method → summary. */
    private ThyrocareSummary toSummary(Thyrocare_Cart cart, boolean hardCopy, int paymentRadio) {
        cart.findViewById(R.id.sendenq).performClick();
        Thyrocare_addAddress form = (Thyrocare_addAddress) AppRun.next(cart, 2000);
        // The pincode entered on the list screen comes through to the form.
        assertEquals("110001", text(form, R.id.editText_pincode));
        fillForm(form, 1);
        ((Spinner) form.findViewById(R.id.spinner_addresstype)).setSelection(1);
        ((CheckBox) form.findViewById(R.id.check)).setChecked(hardCopy);
        form.findViewById(R.id.sendenq).performClick();
        ThyrocarePaymentMethod method = (ThyrocarePaymentMethod) AppRun.next(form, 2000);
        // The caller passes the id of a radio button on the payment method screen, such as cash on
        // delivery or net banking.
        method.findViewById(paymentRadio).performClick();
        method.findViewById(R.id.sendenq).performClick();
        ThyrocareSummary summary = (ThyrocareSummary) AppRun.next(method, 2000);
        AppRun.idle(1000);
        return summary;
    }

    @Test
    public void aTestFoundBySearchGoesIntoTheLabCartAndOutAgain() {
        ThyrocareActivity screen = openTests("110001");
        RecyclerView list = screen.findViewById(R.id.recyclerView_sub_category);
        // Before any search, the served pincode lists three tests.
        assertEquals(3, rows(list, R.id.textView_search_title).size());

        ((EditText) screen.findViewById(R.id.edt_search)).setText("LIPID");
        // Searching "LIPID" narrows the list to its one match.
        assertEquals(Arrays.asList("Lipid Profile"), rows(list, R.id.textView_search_title));
        list.getChildAt(0).findViewById(R.id.search_product_cart_btn).performClick();
        AppRun.idle(1000);
        assertEquals(screen.getString(R.string.addproduct_cart), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.sendenq).performClick();
        Activity cart = AppRun.next(screen, 2000);
        assertEquals(Thyrocare_Cart.class, cart.getClass());
        AppRun.idle(1000);
        RecyclerView cartList = cart.findViewById(R.id.recyclerView_user_rm_fragment);
        assertEquals(Arrays.asList("Lipid Profile"), rows(cartList, R.id.textView_product_name));
        // The cart total is read from a static view on the cart class, here the single 450 test.
        assertEquals("Rs 450.0", Thyrocare_Cart.grandTotalView.getText().toString());

        cartList.getChildAt(0).findViewById(R.id.imageView_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk1).performClick();
        // Removing the last item reopens the cart, so the empty state is checked on the new
        // screen.
        Activity after = AppRun.next(cart, 2000);
        AppRun.idle(1000);
        assertEquals(View.VISIBLE, after.findViewById(R.id.textView_empty_cart).getVisibility());
        assertEquals(0, rows(after.findViewById(R.id.recyclerView_user_rm_fragment), R.id.textView_product_name).size());
    }

    @Test
    public void aPincodeWithoutHomeCollectionListsNothing() {
        ThyrocareActivity screen = openTests("999999");
        // For 999999 no adapter is ever set and no pincode is stored.
        assertNull(((RecyclerView) screen.findViewById(R.id.recyclerView_sub_category)).getAdapter());
        assertEquals("", prefs().getString("thyro_pincode", ""));
        screen.findViewById(R.id.sendenq).performClick();
        // With nothing listed, the checkout button starts no screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void checkoutLoggedOutGoesThroughLoginAndBackToTheLabCart() {
        // No logIn here, so checking out must go through the login screens.
        Thyrocare_Cart cart = cartWith("TSH");
        cart.findViewById(R.id.sendenq).performClick();
        Activity login = AppRun.next(cart, 2000);
        assertEquals(Login.class, login.getClass());
        ((EditText) login.findViewById(R.id.editText_phonenumber)).setText(PHONE);
        login.findViewById(R.id.button_login_activity).performClick();
        Activity verification = AppRun.next(login, 5000);
        assertEquals(Verification.class, verification.getClass());
        ((EditText) verification.findViewById(R.id.firstPinView)).setText(server.account.lastOtp(PHONE));
        verification.findViewById(R.id.button_verification).performClick();
        Activity back = AppRun.next(verification, 3000);
        // After verification the user lands back on the lab cart, not on the host.
        assertEquals(Thyrocare_Cart.class, back.getClass());
        AppRun.idle(1000);
        back.findViewById(R.id.sendenq).performClick();
        assertEquals(Thyrocare_addAddress.class, AppRun.next(back, 2000).getClass());
    }

    @Test
    public void aCashBookingForASlotWithAHardCopyIsPlaced() throws Exception {
        String userId = logIn();
        ThyrocareSummary summary = toSummary(cartWith("LIPID"), true, R.id.radio_cashondelivery);
        // The summary lists the 450 test, a 50 hard copy charge, and a grand total of 450 + 50 =
        // 500.
        assertEquals("Lipid Profile  Rs 450", text(summary, R.id.textView_tests));
        assertEquals("Hard Copy Charges  : 50", text(summary, R.id.textView_shippingcharge));
        assertEquals("Grand Total  : Rs 500.0", text(summary, R.id.textView_grandtotal));

        summary.findViewById(R.id.sendenq).performClick();
        AppRun.idle(1500);
        Dialog done = ShadowDialog.getLatestDialog();
        // The first booking of a fresh backend gets the number shown here.
        assertEquals("Order No  : MSL100001", ((TextView) done.findViewById(R.id.dialogTitle)).getText().toString());

        // Order "1" is the first booking the fresh backend stored.
        JSONObject booking = server.lab.order("1");
        assertEquals(userId, booking.getString("user_id"));
        // Tomorrow's date with the second slot, 08:00 - 09:00, chosen in toSummary.
        assertEquals(day(1) + " 08:00 - 09:00", booking.getString("appoint_date") + " " + booking.getString("appoint_time"));
        assertEquals("Cash On Delivery", booking.getString("payment_type"));
        assertEquals("500", booking.getString("final_amount"));
        assertEquals("1", booking.getString("status"));
    }

    @Test
    public void anOnlineBookingThePaymentStandInLeavesUnpaidWaitsForPayment() throws Exception {
        logIn();
        // No hard copy here, so the charge line is hidden.
        ThyrocareSummary summary = toSummary(cartWith("TSH"), false, R.id.radio_netbanking);
        assertEquals(View.GONE, summary.findViewById(R.id.textView_shippingcharge).getVisibility());
        summary.findViewById(R.id.sendenq).performClick();
        AppRun.idle(1500);
        Intent pay = shadowOf(summary).getNextStartedActivityForResult().intent;
        // startActivityForResult is also recorded as a plain started activity, so both queues hold
        // the same payment intent.
        assertEquals(pay, shadowOf(summary).getNextStartedActivity());
        Activity payment = AppRun.open(pay);
        AppRun.idle(1000);
        // The payment screen finishes on its own, leaving a result to pass back.
        assertTrue(payment.isFinishing());
        // Hands the payment screen's result code and data to the summary, as the system would
        // after it finished.
        shadowOf(summary).receiveResult(pay, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        Activity detail = AppRun.next(summary, 3000);
        assertEquals(ThyroOrderDetail.class, detail.getClass());
        AppRun.idle(1000);
        // An unpaid online booking offers PAY NOW on its detail screen.
        assertEquals("PAY NOW", text(detail, R.id.button_cancel_order));
        assertEquals("2", server.lab.order("1").getString("status"));
        // The server marks the booking status "2" with a failed payment.
        assertEquals("failed", server.lab.order("1").getString("payment_status"));
    }

    @Test
    public void aDayWithoutFreeSlotsMustBeChangedBeforeContinuing() {
        Thyrocare_addAddress form = Robolectric.buildActivity(Thyrocare_addAddress.class).setup().get();
        ((EditText) form.findViewById(R.id.editText_pincode)).setText("110001");
        // A date of yesterday is refused: the date field is emptied with an error and the slot
        // area stays hidden.
        fillForm(form, -1);
        EditText date = form.findViewById(R.id.editText_appointdate);
        assertEquals("", date.getText().toString());
        assertEquals(form.getString(R.string.please_choose_anotherdate), date.getError().toString());
        assertEquals(View.GONE, form.findViewById(R.id.linear_appointment).getVisibility());
        form.findViewById(R.id.sendenq).performClick();
        // Continuing without a valid date starts no screen.
        assertNull(shadowOf(form).getNextStartedActivity());

        fillForm(form, 2);
        Spinner slots = form.findViewById(R.id.spinner_addresstype);
        // Two days ahead offers three slots.
        assertEquals(3, slots.getCount());
    }

    @Test
    public void aDayWhoseSlotsFailToLoadKeepsNoSlotOfTheDayBefore() {
        Thyrocare_addAddress form = Robolectric.buildActivity(Thyrocare_addAddress.class).setup().get();
        ((EditText) form.findViewById(R.id.editText_pincode)).setText("110001");
        // Loads tomorrow's slots first, so there is a list that the failed request could leave
        // behind.
        fillForm(form, 1);
        ApiConfig.baseUrl += "offline/"; // the next slot request fails
        fillForm(form, 2);
        // After the failed load the spinner is empty rather than keeping the earlier day's slots.
        assertEquals(0, ((Spinner) form.findViewById(R.id.spinner_addresstype)).getCount());
        form.findViewById(R.id.sendenq).performClick();
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void searchingBeforeAnyTestIsListedKeepsTheScreen() {
        ThyrocareActivity screen = Robolectric.buildActivity(ThyrocareActivity.class).setup().get();
        AppRun.idle(1000);
        // Dismisses the pincode dialog with back, so no test list is ever loaded.
        ShadowDialog.getLatestDialog().onBackPressed();
        ((EditText) screen.findViewById(R.id.edt_search)).setText("TSH");
        // Typing a search with nothing listed leaves the screen open and still without an adapter.
        assertFalse(screen.isFinishing());
        assertNull(((RecyclerView) screen.findViewById(R.id.recyclerView_sub_category)).getAdapter());
    }

    @Test
    public void theLabCartUpArrowGoesBackWhileAShopLoginReturnIsPending() {
        // Marks a shop checkout login as pending before the lab cart is built.
        prefs().edit().putString("is_login", "checkout_page_login").commit();
        Thyrocare_Cart cart = Robolectric.buildActivity(Thyrocare_Cart.class).setup().get();
        AppRun.idle(1000);
        // The up arrow reports that it handled the navigation and closes the cart.
        assertTrue(cart.onSupportNavigateUp());
        assertTrue(cart.isFinishing());
    }

    @Test
    public void aCashBookingIsConfirmedOrCancelledFromItsDetail() throws Exception {
        logIn();
        toSummary(cartWith("CBC"), true, R.id.radio_cashondelivery).findViewById(R.id.sendenq).performClick();
        AppRun.idle(1500);
        // Opens the detail directly for order 1 with the extras it reads, rather than through the
        // orders list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThyroOrderDetail.class).putExtra("Order_id", "1").putExtra("Order_no", "MSL100001");
        Activity detail = Robolectric.buildActivity(ThyroOrderDetail.class, intent).setup().get();
        AppRun.idle(1000);
        assertEquals("Hard Copy Charges  : 50", text(detail, R.id.textView_shippingcharge));
        // The charge line must be visible on screen, not just hold the right text.
        assertTrue(detail.findViewById(R.id.textView_shippingcharge).isShown());
        RecyclerView tests = detail.findViewById(R.id.recyclerView_portrait_home_fragment);
        assertEquals(Arrays.asList("Complete Blood Count"), rows(tests, R.id.textView_search_title));
        // The cart button on a listed test of the booking adds that test to the lab cart, shown by
        // the toast.
        tests.getChildAt(0).findViewById(R.id.search_product_cart_btn).performClick();
        AppRun.idle(1000);
        assertEquals(detail.getString(R.string.addproduct_cart), ShadowToast.getTextOfLatestToast());
        // A newly placed cash booking (status "1") offers CONFIRM ORDER.
        assertEquals("CONFIRM ORDER", text(detail, R.id.button_cancel_order));
        detail.findViewById(R.id.button_cancel_order).performClick();
        AppRun.idle(1000);
        // Confirming sets the server status to "0".
        assertEquals("0", server.lab.order("1").getString("status"));

        // A fresh detail screen is built so that it shows the status the server now holds.
        detail = Robolectric.buildActivity(ThyroOrderDetail.class, intent).setup().get();
        AppRun.idle(1000);
        // The label is trimmed before comparing, so spaces around it do not matter.
        assertEquals("CANCEL ORDER", text(detail, R.id.button_cancel_order).trim());
        detail.findViewById(R.id.button_cancel_order).performClick();
        // Cancelling needs the OK in the confirmation dialog; the server status then becomes "4".
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk1).performClick();
        AppRun.idle(1000);
        assertEquals("4", server.lab.order("1").getString("status"));
        assertEquals("Your Order Cancel Successfully !", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogMessage)).getText().toString());

        detail = Robolectric.buildActivity(ThyroOrderDetail.class, intent).setup().get();
        AppRun.idle(1000);
        // A cancelled booking shows no action button.
        assertEquals(View.GONE, detail.findViewById(R.id.button_cancel_order).getVisibility());

        // Sets order 1 on the server to status "7" with zero totals, then reopens the detail.
        server.lab.order("1").put("status", "7").put("sub_total", "0").put("final_amount", "0");
        detail = Robolectric.buildActivity(ThyroOrderDetail.class, intent).setup().get();
        AppRun.idle(1000);
        assertTrue(detail.findViewById(R.id.textView_medicine_verify).isShown());
        assertEquals(View.GONE, detail.findViewById(R.id.button_cancel_order).getVisibility());
        // In that state the verification text is shown and both the action button and the grand
        // total are hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.textView_grandtotal).getVisibility());
    }

    @Test
    public void aBookingIsListedInTheLabOrdersAndOpensItsDetail() throws Exception {
        logIn();
        ThyrocareSummary summary = toSummary(cartWith("LIPID"), true, R.id.radio_cashondelivery);
        summary.findViewById(R.id.sendenq).performClick();
        AppRun.idle(1500);
        // OK on the order-placed dialog leads to the host, where the account tab lists lab orders.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk1).performClick();
        MainActivity main = (MainActivity) AppRun.next(summary, 2000);
        AppRun.idle(2000);
        AppRun.tab(main, "Account");
        AppRun.idle(1000);
        main.findViewById(R.id.relativelayout_thyroorders).performClick();
        AppRun.idle(1500);
        // The orders list is in the fragment tagged with the thyrocare_order string.
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.thyrocare_order)).getView()
                .findViewById(R.id.recyclerView_user_rm_fragment);
        assertEquals(Arrays.asList("Order No : MSL100001"), rows(list, R.id.textView_OrderNo));
        // The listed total is the 500 of the hard copy cash booking.
        assertEquals("Rs 500.0", ((TextView) list.getChildAt(0).findViewById(R.id.textView_TotalPrice)).getText().toString());
        list.getChildAt(0).performClick();
        Activity detail = AppRun.next(main, 2000);
        assertEquals(ThyroOrderDetail.class, detail.getClass());
        AppRun.idle(1000);
        assertEquals("Order No  : MSL100001", text(detail, R.id.textView_OrderNo));
        assertEquals("CONFIRM ORDER", text(detail, R.id.button_cancel_order));
    }

    @Test
    public void aDiagnosticPackageIsExpandedAndAnEnquirySent() throws Exception {
        logIn();
        DiagnosticActivity screen = Robolectric.buildActivity(DiagnosticActivity.class).setup().get();
        AppRun.idle(1500);
        RecyclerView list = screen.findViewById(R.id.recyclerView_sub_category);
        // The backend serves two diagnostic packages, in this order.
        assertEquals(Arrays.asList("Full Body Checkup", "Diabetes Care"), rows(list, R.id.textView_search_title));
        View row = list.getChildAt(0);
        // The arrow expands the first package's row to show its tests in a nested list.
        row.findViewById(R.id.right_arrow1).performClick();
        RecyclerView tests = row.findViewById(R.id.recyclerView_variant_category);
        assertTrue(tests.isShown());
        // The nested list is laid out the same way and lists three tests.
        assertEquals(Arrays.asList("Liver Function Test", "Kidney Function Test", "Thyroid Profile"), rows(tests, R.id.textview_test_name));

        // The row's cart button opens the enquiry form rather than adding to a cart.
        row.findViewById(R.id.search_product_cart_btn).performClick();
        Activity form = AppRun.next(screen, 2000);
        assertEquals(ThyroOrderInsert.class, form.getClass());
        // The form is prefilled with the name the login stored.
        assertEquals("Asha Rao", text(form, R.id.editText_name_contact_us));
        ((EditText) form.findViewById(R.id.editText_email_contact_us)).setText("400001");
        form.findViewById(R.id.button_contact_us).performClick();
        AppRun.idle(1500);
        assertEquals(form.getString(R.string.inquiry_submitted), ShadowToast.getTextOfLatestToast());
        JSONObject enquiry = server.lab.inquiries().get(0);
        // Joins the name, pincode, phone and package fields so one assertion checks all four.
        assertEquals("Asha Rao 400001 " + PHONE + " Full Body Checkup", enquiry.getString("name") + " " + enquiry.getString("pincode")
                + " " + enquiry.getString("mobile_number") + " " + enquiry.getString("dignostic_name"));
    }
}
