/*
 * Walks the order path under Robolectric against the in-process backend. Cart lines, addresses and
 * prescriptions are posted straight to the server with AppRun.post, and each screen is built with
 * the extras its caller would send. The screens are the prescription upload, past prescriptions,
 * the address list and form, refill choice, checkout, payment method, summary, order detail and
 * the order lists. setUp fixes the device id the server keys the cart on and logs a known user in
 * through preferences; its userId goes with each user-scoped post. Helpers rebuild the steps
 * before a screen: fromCart gives Cart's extras, paymentFrom and summary walk the address list on,
 * and payThroughCashfree runs GooglePayActivity and hands its result back. Outcomes are checked on
 * screen texts and on the server's stored orders, carts and addresses.
 */
package com.branetor.mobseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branetor.mobseva.Activity.AddingAddress;
import com.branetor.mobseva.Activity.CartUploadPrescription;
import com.branetor.mobseva.Activity.Checkout;
import com.branetor.mobseva.Activity.ListingAddress;
import com.branetor.mobseva.Activity.MainActivity;
import com.branetor.mobseva.Activity.OneTypeRefils;
import com.branetor.mobseva.Activity.OrderDetail;
import com.branetor.mobseva.Activity.OrderSummary;
import com.branetor.mobseva.Activity.PastUploadedPrescription;
import com.branetor.mobseva.Activity.PaymentMethod;
import com.branetor.mobseva.Activity.RefilsOrder;
import com.branetor.mobseva.Activity.UploadPrescriptionActivity;
import com.dorlera.cashfreesdk.GooglePayActivity;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * The server keys carts on this id; cart() posts it as device_token and generateorder sends it
     * under device_tocken.
     */
    private static final String DEVICE = "device-h10b";
    private BackendServer server;
    private String userId;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        app = RuntimeEnvironment.getApplication();
        // Set before any screen is built. The user record returned by the login below gives the id
        // sent as user_id in every prescription, address and order post of this class.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        // a user the server knows, logged in through the prefs the login writes
        userId = AppRun.logInByPrefs("509870001", "").getString("id");
    }

    /** Medicine cart: the upload screen's sheet takes a camera photo through the picker and uploads it. */
    @Test
    public void cartPrescriptionFromTheCameraIsUploadedAndListed() throws Exception {
        // The upload screen's "1 item" count comes from this preference.
        AppRun.prefs().edit().putString("cart_medicine_value", "1").commit();
        Activity upload = Robolectric.buildActivity(CartUploadPrescription.class,
                fromCart(CartUploadPrescription.class, "54.0", "0", "1")).setup().get();
        assertTrue(AppRun.texts(upload).contains("1 item in cart Require Prescription"));
        // Granted before the upload tap, so the camera path runs with the storage permission
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        upload.findViewById(R.id.button_upload_prescription).performClick();
        sheet(upload).findViewById(R.id.linearLayout_camera).performClick();

        // Robolectric records a for-result start in two queues. The next call drains the same
        // intent from the plain queue, so AppRun.next afterwards sees only the screen started
        // after the upload.
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        shadowOf(upload).getNextStartedActivity();
        // Answers the picker with a photo named rx.jpg, which the screen uploads before opening
        // the past prescriptions list.
        AppRun.pickPhoto(upload, pick, "rx.jpg");

        Activity past = AppRun.next(upload, 10000);
        assertTrue(past instanceof PastUploadedPrescription);
        AppRun.idle(1500);
        assertEquals(1, ((RecyclerView) past.findViewById(R.id.recyclerView_category)).getAdapter().getItemCount());
        JSONArray stored = AppRun.post("getuploadedprescriptionbyuserid", "user_id", userId).getJSONArray("data");
        assertEquals(1, stored.length());
        // The stored record's prescription URL must be served by the backend, checked by an HTTP
        // 200 on it.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(stored.getJSONObject(0).getString("prescription")).openConnection()).getResponseCode());
    }

    /** Without a cart: two past prescriptions chosen reach the address list as "2,1" and the order as both. */
    @Test
    public void chosenPastPrescriptionsArePlacedAsAPrescriptionOrder() throws Exception {
        // Posted in this order, they become ids 1 and 2. The grid lists the later upload first, so
        // checking rows 0 and 1 gives "2,1".
        AppRun.post("uploadprescriptionbyuserid", "user_id", userId, "prescription", "first.jpg");
        AppRun.post("uploadprescriptionbyuserid", "user_id", userId, "prescription", "second.jpg");
        address("Home", "110001");
        Activity home = Robolectric.buildActivity(UploadPrescriptionActivity.class).setup().get();
        home.findViewById(R.id.button_upload_prescription).performClick();
        sheet((AppCompatActivity) home).findViewById(R.id.linearLayout_past_prescription).performClick();
        Activity past = AppRun.next(home, 3000);
        AppRun.idle(1500);
        RecyclerView grid = past.findViewById(R.id.recyclerView_category);
        grid.getChildAt(0).findViewById(R.id.checkbox1).performClick();
        grid.getChildAt(1).findViewById(R.id.checkbox1).performClick();
        ((Toolbar) past.findViewById(R.id.toolbar_privacy_policy)).getMenu().performIdentifierAction(R.id.action_save, 0);

        // The toolbar's save item sent the checked ids on, and the address list is the screen it
        // started.
        Intent toAddresses = AppRun.started(past, 2000);
        assertEquals(ListingAddress.class.getName(), toAddresses.getComponent().getClassName());
        assertEquals("2,1", toAddresses.getStringExtra("prescription"));
        // -1 means the only address stays chosen without a radio tap.
        Activity payment = paymentFrom(AppRun.open(toAddresses), -1);
        // With no cart total the button reads PLACE ORDER, and the order is placed from the
        // payment screen, with no summary step.
        assertTrue(AppRun.texts(payment).contains("PLACE ORDER"));
        payment.findViewById(R.id.radio_cashondelivery).performClick();
        payment.findViewById(R.id.sendenq).performClick();
        AppRun.idle(2000);
        assertEquals(payment.getString(R.string.prescription_order_confirm), AppRun.dialogMessage());
        JSONObject order = server.shop.order("1");
        // The server stores this prescription-only order with status "7" and both prescription
        // ids.
        assertEquals("7", order.getString("status"));
        assertEquals(2, order.getJSONArray("prescription").length());
    }

    /** A past prescription chosen before the grid scrolls is still sent with one chosen after it. */
    @Test
    public void aPastPrescriptionChosenBeforeScrollingStaysChosen() throws Exception {
        // Twelve uploads, so reaching position 11 needs a scroll. Row 0's view may then be reused,
        // and the choice made on it must still be sent.
        for (int i = 1; i <= 12; i++) AppRun.post("uploadprescriptionbyuserid", "user_id", userId, "prescription", i + ".jpg");
        Activity home = Robolectric.buildActivity(UploadPrescriptionActivity.class).setup().get();
        home.findViewById(R.id.button_upload_prescription).performClick();
        sheet((AppCompatActivity) home).findViewById(R.id.linearLayout_past_prescription).performClick();
        Activity past = AppRun.next(home, 3000);
        AppRun.idle(1500);
        RecyclerView grid = past.findViewById(R.id.recyclerView_category);
        grid.getChildAt(0).findViewById(R.id.checkbox1).performClick();
        grid.scrollToPosition(11);
        AppRun.idle(500);
        grid.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.checkbox1).performClick();
        ((Toolbar) past.findViewById(R.id.toolbar_privacy_policy)).getMenu().performIdentifierAction(R.id.action_save, 0);
        // Row 0 holds upload 12 and position 11 holds upload 1, so both choices give "12,1".
        assertEquals("12,1", AppRun.started(past, 2000).getStringExtra("prescription"));
    }

    /** Healthcare cart: no address yet; one added from the list is listed, chosen and its pincode checked. */
    @Test
    public void anAddressAddedFromTheListIsChosenForDelivery() throws Exception {
        // No address exists yet, so the list shows its empty message (textView_user_rm_fragment).
        Activity listing = Robolectric.buildActivity(ListingAddress.class,
                fromCart(ListingAddress.class, "306.0", "1", "0")).setup().get();
        AppRun.idle(1500);
        assertEquals(View.VISIBLE, listing.findViewById(R.id.textView_user_rm_fragment).getVisibility());
        listing.findViewById(R.id.button_addaddress).performClick();
        Activity adding = AppRun.next(listing, 3000);
        type(adding, R.id.editText_name_editPro, "Asha Rao");
        type(adding, R.id.editText_phone_editPro, "9876543210");
        type(adding, R.id.editText_building_editPro, "12 Rose Court");
        type(adding, R.id.editText_street_editPro, "MG Road");
        type(adding, R.id.editText_pincode, "110001");
        ((Toolbar) adding.findViewById(R.id.toolbar_about_us)).getMenu().performIdentifierAction(R.id.action_save, 0);

        // Saving posts the form and starts the list again, which joins building, street and
        // pincode with spaces.
        Activity relisted = AppRun.next(adding, 5000);
        assertTrue(relisted instanceof ListingAddress);
        AppRun.idle(1500);
        assertTrue(AppRun.texts(relisted).contains("12 Rose Court MG Road 110001"));
        // With one address and no radio tap, checkout sends address 1 on to OneTypeRefils along
        // with the cart total.
        relisted.findViewById(R.id.sendenq).performClick();
        Activity refills = AppRun.next(relisted, 3000);
        assertTrue(refills instanceof OneTypeRefils);
        assertEquals("1", refills.getIntent().getStringExtra("address_id"));
        assertEquals("306.0", refills.getIntent().getStringExtra("fulltotal"));
        AppRun.idle(1000);
        // The refills screen runs the pincode check and leaves its answer in checkpin_code; for
        // 110001 that answer is "100".
        assertEquals("100", AppRun.prefs().getString("checkpin_code", null));
    }

    /** Editing an Office address opens the form on Office and saves it as Office. */
    @Test
    public void editingAnAddressKeepsItsType() throws Exception {
        // The type stored on the server is what the edit form must open on.
        address("Office", "110001");
        Activity listing = Robolectric.buildActivity(ListingAddress.class,
                fromCart(ListingAddress.class, "306.0", "1", "0")).setup().get();
        AppRun.idle(1500);
        // getChildAt(0) is the first row on screen, the only address here.
        row(listing, 0).findViewById(R.id.imageView_edit_address).performClick();
        Activity editing = AppRun.next(listing, 3000);
        assertTrue(editing instanceof AddingAddress);
        assertEquals("Office", ((Spinner) editing.findViewById(R.id.spinner_addresstype)).getSelectedItem().toString());
        type(editing, R.id.editText_street_editPro, "Ring Road");
        ((Toolbar) editing.findViewById(R.id.toolbar_about_us)).getMenu().performIdentifierAction(R.id.action_save, 0);
        // Saving leaves address 1 as the one record, now with the new street and its type kept.
        AppRun.idle(1500);
        JSONObject saved = AppRun.post("getlistofaddressbyuserid", "user_id", userId).getJSONArray("data").getJSONObject(0);
        assertEquals("Ring Road", saved.getString("street_name"));
        assertEquals("Office", saved.getString("address_type"));
    }

    /** The second address's radio chooses it; its pincode is not served, so cash on delivery is not offered. */
    @Test
    public void cashOnDeliveryIsOfferedOnlyWhereThePincodeIsServed() throws Exception {
        // cart(2) is Healthcare product 1 at qty 2, matching the 306 total sent through fromCart.
        cart(2);
        address("Home", "110001");
        address("Office", "999999");
        Activity listing = Robolectric.buildActivity(ListingAddress.class,
                fromCart(ListingAddress.class, "306.0", "1", "0")).setup().get();
        // Row 1's radio chooses the Office address. Its id 2 and pincode reach PaymentMethod
        // through the address list, refills and checkout screens.
        Activity payment = paymentFrom(listing, 1);
        assertEquals("2", payment.getIntent().getStringExtra("address_id"));
        assertEquals("999999", payment.getIntent().getStringExtra("pincode"));
        // Pincode 999999 is not served, so cash on delivery is hidden; the 110001 address below
        // shows it.
        assertEquals(View.GONE, payment.findViewById(R.id.radio_cashondelivery).getVisibility());

        // A fresh list is built to walk the path again with row 0 chosen.
        listing = Robolectric.buildActivity(ListingAddress.class, fromCart(ListingAddress.class, "306.0", "1", "0")).setup().get();
        payment = paymentFrom(listing, 0);
        assertEquals("1", payment.getIntent().getStringExtra("address_id"));
        assertEquals(View.VISIBLE, payment.findViewById(R.id.radio_cashondelivery).getVisibility());
    }

    /** Of two addresses the first stands chosen until another radio is tapped. */
    @Test
    public void theFirstOfTwoAddressesIsChosenWithoutATap() throws Exception {
        cart(2);
        address("Home", "110001");
        address("Office", "999999");
        Activity listing = Robolectric.buildActivity(ListingAddress.class,
                fromCart(ListingAddress.class, "306.0", "1", "0")).setup().get();
        AppRun.idle(1500);
        // No radio is tapped, yet the first address (id 1, pincode 110001) goes on.
        listing.findViewById(R.id.sendenq).performClick();
        Activity refills = AppRun.next(listing, 3000);
        assertTrue(refills instanceof OneTypeRefils);
        assertEquals("1", refills.getIntent().getStringExtra("address_id"));
        assertEquals("110001", refills.getIntent().getStringExtra("pincode"));
    }

    /** A cart of all three sections with a prescription chosen, to the summary; cash on delivery places the order. */
    @Test
    public void cashOnDeliveryOrderIsPlacedFromTheCart() throws Exception {
        // Total 306 (Healthcare qty 2) + 27 (Medicine) + 1200 (lab package) = 1533, and
        // prescription 1 is the upload posted next.
        cart(2);
        AppRun.post("addproductintocart", "device_token", DEVICE, "prdct_id", "1", "var_id", "1", "prdct_type", "Medicine", "qty", "1");
        AppRun.post("addproductintocart", "device_token", DEVICE, "prdct_id", "1", "var_id", "0", "prdct_type", "Diagnostic", "qty", "1");
        AppRun.post("uploadprescriptionbyuserid", "user_id", userId, "prescription", "rx.jpg");
        address("Home", "110001");
        Activity summary = summary("Cash On Delivery", fromCart(ListingAddress.class, "1533.0", "1", "1").putExtra("prescription", "1"));
        List<String> texts = AppRun.texts(summary);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Neem Face Wash", "Paracetamol 500 mg Strip of 15", "Full Body Checkup", "Rs 1533.0")));
        summary.findViewById(R.id.sendenq).performClick();
        AppRun.idle(2000);
        JSONObject order = server.shop.order("1");
        assertEquals("Cash On Delivery", order.getString("payment_type"));
        // The server keeps the grand total without the decimal part.
        assertEquals("1533", order.getString("grand_total"));
        assertEquals(1, order.getJSONArray("prescription").length());
        JSONObject left = AppRun.post("getallproductsfromcartgroupby", "device_token", DEVICE).getJSONObject("data");
        // Placing the order empties all three cart sections for this device.
        assertEquals(0, left.getJSONArray("Healthcare").length() + left.getJSONArray("Medicine").length() + left.getJSONArray("Diagnostic").length());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogMessage);
        assertTrue(message.getText().toString().startsWith("Hey Tester !"));
    }

    /** A lab package put in the cart twice stands on the summary as one line of Qty 2. */
    @Test
    public void summaryListsALabPackageOfQuantityTwo() throws Exception {
        // 153 + 27 + 2 × 1200 = 2580, and the lab package shows as one line with Qty 2.
        cart(1);
        AppRun.post("addproductintocart", "device_token", DEVICE, "prdct_id", "1", "var_id", "1", "prdct_type", "Medicine", "qty", "1");
        AppRun.post("addproductintocart", "device_token", DEVICE, "prdct_id", "1", "var_id", "0", "prdct_type", "Diagnostic", "qty", "2");
        AppRun.post("uploadprescriptionbyuserid", "user_id", userId, "prescription", "rx.jpg");
        address("Home", "110001");
        Activity summary = summary("Cash On Delivery", fromCart(ListingAddress.class, "2580.0", "1", "1").putExtra("prescription", "1"));
        List<String> texts = AppRun.texts(summary);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Full Body Checkup", "Qty 2")));
    }

    /** Paying online with a coupon: the Cashfree stand-in answers unpaid, the failure is reported and the order waits for payment. */
    @Test
    public void onlinePaymentEndsUnpaidAndIsReported() throws Exception {
        cart(2);
        address("Home", "110001");
        // The coupon extras are those Cart sends after HEALTH10 is applied: 306 − 31 = 275 on the
        // summary.
        Activity summary = summary("Net Banking", fromCart(ListingAddress.class, "306.0", "1", "0")
                .putExtra("coupon", "Applied").putExtra("coupon_code", "HEALTH10").putExtra("coupon_price", "31"));
        assertTrue(AppRun.texts(summary).contains("Rs 275.0"));
        summary.findViewById(R.id.sendenq).performClick();
        AppRun.idle(2000);
        // The order is placed first, then the payment screen it started is run out. Its FAILED
        // answer goes back to the summary, which opens OrderDetail.
        payThroughCashfree(summary);

        Activity detail = AppRun.next(summary, 3000);
        assertTrue(detail instanceof OrderDetail);
        AppRun.idle(1500);
        JSONObject order = server.shop.order("1");
        assertEquals("failed", order.getString("payment_status"));
        // The unpaid online order is kept at status "8" with the discounted total, and the detail
        // offers PAY NOW.
        assertEquals("8", order.getString("status"));
        assertEquals("275", order.getString("grand_total"));
        assertTrue(AppRun.texts(detail).contains("PAY NOW"));
    }

    /** A gift wallet larger than the total, with a coupon: the wallet pays only what the coupon leaves, the total is nil. */
    @Test
    public void giftWalletWithACouponPaysOnlyWhatIsLeft() throws Exception {
        // A gift balance of 100 on the user, more than the 80 total.
        server.account.credit(userId, "gift", 100, "", "Gift");
        Activity checkout = Robolectric.buildActivity(Checkout.class, fromCart(Checkout.class, "80", "1", "0")
                .putExtra("coupon", "Applied").putExtra("coupon_code", "FLAT10").putExtra("coupon_price", "10")).setup().get();
        AppRun.idle(1500);
        checkout.findViewById(R.id.radio_gift_wallet).performClick();
        // 80 − 10 coupon leaves 70, which the wallet covers in full. The wallet line shows 70, not
        // 100, and the total 0.
        assertEquals("-  Rs 70.0", ((TextView) checkout.findViewById(R.id.textview_giftwallet_value)).getText().toString());
        assertEquals("Rs 0.0", ((TextView) checkout.findViewById(R.id.textview_total_value)).getText().toString());
    }

    /** An online order waiting for payment: pay now goes through the stand-in, ends unpaid and says so. */
    @Test
    public void payNowOnAnOrderEndsUnpaid() throws Exception {
        cart(1);
        address("Home", "110001");
        // Places a one-time Net Banking order straight on the server so it waits for payment; the
        // server numbers it 1.
        JSONObject placed = AppRun.post("generateorder", "device_tocken", DEVICE, "user_id", userId, "payment_type",
                "Net Banking", "address_id", "1", "repeat_order", "1");
        Intent open = new Intent(app, OrderDetail.class).putExtra("Order_id", placed.getString("order_id"))
                .putExtra("Order_no", placed.getString("invoice_id"));
        Activity detail = Robolectric.buildActivity(OrderDetail.class, open).setup().get();
        AppRun.idle(1500);
        // PAY NOW, found by its text, starts the payment screen. Its failure gives the
        // failed_try_again dialog and leaves the order at status "8".
        AppRun.find(detail, "PAY NOW").performClick();
        AppRun.idle(1500);
        payThroughCashfree(detail);
        AppRun.idle(1500);
        assertEquals(detail.getString(R.string.failed_try_again), AppRun.dialogMessage());
        assertEquals("failed", server.shop.order("1").getString("payment_status"));
        assertEquals("8", server.shop.order("1").getString("status"));
    }

    /** Another screen's result with SUCCESS in it places no order; the payment screen's txStatus SUCCESS places it. */
    @Test
    public void onlyThePaymentResultsSuccessPlacesTheOrder() throws Exception {
        cart(1);
        address("Home", "110001");
        Activity checkout = Robolectric.buildActivity(Checkout.class, fromCart(Checkout.class, "153", "1", "0").putExtra("address_id", "1")).setup().get();
        // Request code 1 stands for another screen's result; even with SUCCESS in txMsg it must
        // place no order.
        shadowOf(checkout).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("txMsg", "SUCCESS"));
        AppRun.idle(2000);
        assertNull(server.shop.order("1"));
        // This request code with txStatus SUCCESS is the result that posts the order, as order 1
        // appearing shows.
        shadowOf(checkout).callOnActivityResult(com.dorlera.cashfreesdk.a_2.c, Activity.RESULT_OK, new Intent().putExtra("txStatus", "SUCCESS"));
        AppRun.waitFor(() -> server.shop.order("1") != null, 3000);
        assertNotNull(server.shop.order("1"));
    }

    /** A second tap on place order while the prescription order is sent does not post it again. */
    @Test
    public void aSecondTapPlacesThePrescriptionOrderOnce() throws Exception {
        // tap() goes through touch dispatch, so each tap posts its click as a finger would. The
        // second tap comes while the first order is being sent, and only order 1 may exist.
        Activity payment = prescriptionPayment();
        tap(payment.findViewById(R.id.sendenq));
        tap(payment.findViewById(R.id.sendenq));
        AppRun.idle(2000);
        assertNotNull(server.shop.order("1"));
        assertNull(server.shop.order("2"));
    }

    /** The prescription order's answer, come after the user left the payment screen, shows no dialog on it. */
    @Test
    public void thePrescriptionOrdersAnswerAfterLeavingShowsNoDialog() throws Exception {
        Activity payment = prescriptionPayment();
        payment.findViewById(R.id.sendenq).performClick();
        // Finished before the server answers. The order still lands, but no dialog may open on the
        // finished screen.
        payment.finish();
        AppRun.waitFor(() -> server.shop.order("1") != null, 3000);
        AppRun.idle(1000);
        assertNull(AppRun.dialogMessage());
    }

    /** My orders lists a placed cash order; its detail confirms it. */
    @Test
    public void ordersListOpensTheDetailThatConfirmsACashOrder() throws Exception {
        cart(1);
        address("Home", "110001");
        JSONObject placed = AppRun.post("generateorder", "device_tocken", DEVICE, "user_id", userId, "payment_type",
                "Cash On Delivery", "address_id", "1", "repeat_order", "1");
        // generateorder answers a cash on delivery order with status "100".
        assertEquals("100", placed.getString("status"));
        RecyclerView list = myOrders();
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        // The list's context is MainActivity, which starts the detail.
        Activity detail = AppRun.next((Activity) list.getContext(), 3000);
        assertTrue(detail instanceof OrderDetail);
        AppRun.idle(1500);
        List<String> texts = AppRun.texts(detail);
        assertTrue(texts.toString(), texts.contains("Order No  : " + placed.getString("invoice_id")));
        // On this order, which has not gone through updateorder, the button acts without a confirm
        // dialog and the server status becomes "1".
        detail.findViewById(R.id.button_cancel_order).performClick();
        AppRun.idle(1500);
        assertEquals("1", server.shop.order("1").getString("status"));
    }

    /** A confirmed order with a prescription: its detail lists the prescription, which the arrow hides; cancel cancels it. */
    @Test
    public void anOrderIsCancelledFromItsDetail() throws Exception {
        cart(1);
        address("Home", "110001");
        AppRun.post("uploadprescriptionbyuserid", "user_id", userId, "prescription", "rx.jpg");
        JSONObject placed = AppRun.post("generateorder", "device_tocken", DEVICE, "user_id", userId, "payment_type",
                "Cash On Delivery", "address_id", "1", "repeat_order", "1", "prescription", "1");
        // updateorder moves the order on, so its detail's cancel button asks for confirmation.
        AppRun.post("updateorder", "order_id", placed.getString("order_id"));
        Intent open = new Intent(app, OrderDetail.class).putExtra("Order_id", placed.getString("order_id"))
                .putExtra("Order_no", placed.getString("invoice_id"));
        Activity detail = Robolectric.buildActivity(OrderDetail.class, open).setup().get();
        AppRun.idle(1500);
        RecyclerView prescriptions = detail.findViewById(R.id.recyclerView_portrait_home_fragment_prescription);
        assertEquals(1, prescriptions.getAdapter().getItemCount());
        // The arrow toggles the prescription list; one tap hides it.
        detail.findViewById(R.id.drop_down_prescription).performClick();
        assertEquals(View.GONE, prescriptions.getVisibility());
        detail.findViewById(R.id.button_cancel_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk1).performClick();
        AppRun.idle(1500);
        // OK in the dialog cancels the order, leaving status "5".
        assertEquals("5", server.shop.order("1").getString("status"));
    }

    /** A delivered order's reorder puts its items back in this device's cart on the server. */
    @Test
    public void reorderPutsADeliveredOrdersItemsBackInTheCart() throws Exception {
        cart(2);
        address("Home", "110001");
        AppRun.post("generateorder", "device_tocken", DEVICE, "user_id", userId, "payment_type",
                "Cash On Delivery", "address_id", "1", "repeat_order", "1");
        // Sets status "4" on the server's stored object, so the list shows the order with its
        // reorder button.
        server.shop.order("1").put("status", "4");
        RecyclerView list = myOrders();
        list.getChildAt(0).findViewById(R.id.button_reorder).performClick();
        AppRun.idle(1500);
        JSONArray cart = AppRun.post("getallproductsfromcartgroupby", "device_token", DEVICE).getJSONObject("data").getJSONArray("Healthcare");
        assertEquals(1, cart.length());
        // The reorder puts Healthcare product 1 back as one line at its ordered qty 2.
        assertEquals("2", cart.getJSONObject(0).getString("qty"));
    }

    /** A repeat order is listed under refills; its refill places a new order from it. */
    @Test
    public void refillOfARepeatOrderPlacesANewOrder() throws Exception {
        cart(1);
        address("Home", "110001");
        // repeat_order "30" makes this a repeat order, which RefilsOrder lists.
        AppRun.post("generateorder", "device_tocken", DEVICE, "user_id", userId, "payment_type",
                "Cash On Delivery", "address_id", "1", "repeat_order", "30");
        Activity refills = Robolectric.buildActivity(RefilsOrder.class).setup().get();
        AppRun.idle(1500);
        View row = ((RecyclerView) refills.findViewById(R.id.recyclerView_user_rm_fragment)).getChildAt(0);
        TextView refill = row.findViewById(R.id.button_reorder);
        assertEquals("Refills Order", refill.getText().toString());
        refill.performClick();
        AppRun.idle(1500);
        // The refill becomes order 2, pointing back to order 1.
        assertEquals("1", server.shop.order("2").getString("refill_of"));
    }

    // ---- the screens before, as their callers start them ----

    /** MainActivity's drawer: My orders; its list. */
    private RecyclerView myOrders() {
        // The drawer item R.id.upload opens the fragment tagged with the myorder string. Its list
        // is read after 2000 ms of idle for the orders request.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppRun.idle(1000);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.upload, 0);
        AppRun.idle(2000);
        View orders = main.getSupportFragmentManager().findFragmentByTag(main.getString(R.string.myorder)).getView();
        return orders.findViewById(R.id.recyclerView_user_rm_fragment);
    }

    /**
     * The extras Cart's checkout sends: the total as a string, healthcare and medicine as "1"/"0"
     * flags, and no prescription or coupon. coupon_on is Medicine when the medicine flag is "1",
     * else Healthcare; tests that need a coupon or prescription override extras after the call.
     */
    private Intent fromCart(Class<?> screen, String total, String healthcare, String medicine) {
        Intent intent = new Intent(app, screen);
        intent.putExtra("add", "0");
        intent.putExtra("fulltotal", total);
        intent.putExtra("prescription", "");
        intent.putExtra("healthcare", healthcare);
        intent.putExtra("medicine", medicine);
        intent.putExtra("coupon", "NotApplied");
        intent.putExtra("coupon_code", "");
        intent.putExtra("coupon_on", medicine.equals("1") ? "Medicine" : "Healthcare");
        intent.putExtra("coupon_price", "");
        return intent;
    }

    /** The payment screen of a prescription-only order (no cart total), cash on delivery chosen. */
    private Activity prescriptionPayment() throws Exception {
        // One upload and one address, both id 1, are the order's contents and destination.
        AppRun.post("uploadprescriptionbyuserid", "user_id", userId, "prescription", "rx.jpg");
        address("Home", "110001");
        // The pincode answer the refills screen would have stored for 110001, written here because
        // PaymentMethod is built without that screen.
        AppRun.prefs().edit().putString("checkpin_code", "100").commit();
        // An empty total and both flags "0": no cart, only the prescription.
        Activity payment = Robolectric.buildActivity(PaymentMethod.class, fromCart(PaymentMethod.class, "", "0", "0")
                .putExtra("address_id", "1").putExtra("prescription", "1")).setup().get();
        payment.findViewById(R.id.radio_cashondelivery).performClick();
        return payment;
    }

    /** A finger's tap on the view: down and up, then the click it posts is run. */
    private static void tap(View view) {
        // Both events share one uptime and point (1, 1). The view posts its click on ACTION_UP,
        // and idling the main looper runs that post before returning.
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void cart(int quantity) throws Exception {
        // Healthcare product 1, variant 0, at the given qty; at 153 each, cart(2) is 306.
        AppRun.post("addproductintocart", "device_token", DEVICE, "prdct_id", "1", "var_id", "0", "prdct_type", "Healthcare", "qty", "" + quantity);
    }

    private void address(String type, String pincode) throws Exception {
        // Each call adds one address, and ids count from 1 in call order, as the address_id checks
        // show.
        AppRun.post("addaddressofuser", "user_id", userId, "patient_name", "Asha Rao", "building_name", "12 Rose Court",
                "street_name", "MG Road", "pincode", pincode, "mobile_number", "9876543210", "address_type", type);
    }

    /** From the address list: the address in this row (-1: the only one), one-time delivery, checkout: the payment screen. */
    private static Activity paymentFrom(Activity listing, int row) {
        // Lets the address list load before its rows are used.
        AppRun.idle(1500);
        // getChildAt counts rows on screen, enough for the one or two addresses these tests post.
        if (row >= 0) row(listing, row).findViewById(R.id.imageView_edit_radio).performClick();
        listing.findViewById(R.id.sendenq).performClick();
        Activity refills = AppRun.next(listing, 3000);
        // Chooses one-time delivery by its text before going on to Checkout.
        AppRun.find(refills, "One Time Order").performClick();
        refills.findViewById(R.id.sendenq).performClick();
        Activity checkout = AppRun.next(refills, 3000);
        assertTrue(checkout instanceof Checkout);
        AppRun.idle(1000);
        View panel = checkout.findViewById(R.id.relativeLayout_payment_method);
        // The arrow toggles the payment method panel; the two taps open it and close it again
        // before checkout goes on.
        checkout.findViewById(R.id.payment_method_hide_image).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        checkout.findViewById(R.id.payment_method_hide_image).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        checkout.findViewById(R.id.sendenq).performClick();
        Activity payment = AppRun.next(checkout, 3000);
        assertTrue(payment instanceof PaymentMethod);
        return payment;
    }

    /**
     * Walks from the address list with its only address to PaymentMethod, picks the payment type
     * by its text, and opens OrderSummary, idling 2000 ms for its order data.
     */
    private Activity summary(String paymentType, Intent toAddresses) {
        Activity listing = Robolectric.buildActivity(ListingAddress.class, toAddresses).setup().get();
        Activity payment = paymentFrom(listing, -1);
        AppRun.find(payment, paymentType).performClick();
        payment.findViewById(R.id.sendenq).performClick();
        Activity summary = AppRun.next(payment, 3000);
        assertTrue(summary instanceof OrderSummary);
        AppRun.idle(2000);
        return summary;
    }

    /** The Cashfree stand-in's screen the host started, run out; its answer handed back to the host. */
    private static void payThroughCashfree(Activity host) {
        // Takes the for-result start from the host and drains the same intent from the plain
        // queue, so a following AppRun.next sees the next screen.
        ShadowActivity.IntentForResult pay = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).getNextStartedActivity();
        assertEquals(GooglePayActivity.class.getName(), pay.intent.getComponent().getClassName());
        Activity gpay = Robolectric.buildActivity(GooglePayActivity.class, pay.intent).setup().get();
        // The payment screen finishes by itself; the loop idles in 100 ms steps for up to 10 s
        // while waiting.
        long end = System.currentTimeMillis() + 10000;
        while (!gpay.isFinishing() && System.currentTimeMillis() < end) AppRun.idle(100);
        Intent result = shadowOf(gpay).getResultIntent();
        assertEquals("FAILED", result.getStringExtra("txStatus"));
        // receiveResult matches the original intent to its request code and calls the host's
        // onActivityResult with the code and intent GooglePayActivity set.
        shadowOf(host).receiveResult(pay.intent, shadowOf(gpay).getResultCode(), result);
    }

    private static View sheet(Activity host) {
        // The sheet is shown through a fragment transaction, which the idle lets commit before the
        // lookup by tag.
        AppRun.idle(500);
        DialogFragment sheet = (DialogFragment) ((AppCompatActivity) host).getSupportFragmentManager()
                .findFragmentByTag("Bottom Sheet Dialog Fragment");
        assertNotNull(sheet);
        return sheet.getView();
    }

    private static View row(Activity activity, int position) {
        // Picks a row by its on-screen child index in the address list.
        return ((RecyclerView) activity.findViewById(R.id.recyclerView_user_rm_fragment)).getChildAt(position);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
