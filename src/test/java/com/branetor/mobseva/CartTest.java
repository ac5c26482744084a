/*
 * Drives the Cart screen under Robolectric against the in-process BackendServer from
 * AppRun.backend(), which keeps each cart under the device id written into
 * Settings.Secure.ANDROID_ID. Each test seeds that cart with putInCart, opens Cart through open(),
 * then acts on rows, spinners, the coupon field or the checkout button. It checks both the
 * screen's texts and what the server holds afterwards. Screen changes are followed with
 * AppRun.next and AppRun.started, which return the activity or intent the current screen started.
 * The helpers at the end find rows, read server quantities and open the login preferences.
 */
package com.branetor.mobseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.branetor.mobseva.AppRun.waitFor;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branetor.mobseva.Activity.ApplyCouponList;
import com.branetor.mobseva.Activity.Cart;
import com.branetor.mobseva.Activity.CartUploadPrescription;
import com.branetor.mobseva.Activity.ListingAddress;
import com.branetor.mobseva.Activity.Login;
import com.branetor.mobseva.Activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.BackendServer;

/** Cart: its three sections from the server's cart, quantity and delete, coupons, checkout routing. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * Seeding calls use this same key, so the app and the seeded cart meet, unless a test switches
     * ANDROID_ID to another device first.
     */
    private static final String DEVICE = "cart-device-1";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.backend();
        // Set before any Cart is built, so the screen asks the server for the cart seeded under
        // this id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    @Test
    public void toolbarCartShowsHealthcareMedicineAndDiagnosticSections() throws Exception {
        // Unit prices follow from the totals checked below: Healthcare product 1 at qty 2 shows Rs
        // 306.0 (153 each), Medicine product 1 variant 1 at qty 3 shows Rs 81.0 (27 each), and
        // Diagnostic product 1 shows Rs 1200.0.
        server.shop.putInCart(DEVICE, "Healthcare", "1", "0", 2);
        server.shop.putInCart(DEVICE, "Medicine", "1", "1", 3);
        server.shop.putInCart(DEVICE, "Diagnostic", "1", "0", 1);
        MainActivity main = AppRun.pharmacy();
        main.findViewById(R.id.ic_cart).performClick();
        // The toolbar icon starts Cart, and AppRun.next waits up to 3000 ms for that started
        // activity.
        Activity cart = AppRun.next(main, 3000);
        assertTrue(String.valueOf(cart), cart instanceof Cart);
        // The diagnostic title marks the last section as bound, so all texts are read only after
        // it shows.
        waitFor(() -> AppRun.texts(cart).contains("Full Body Checkup"), 5000);
        List<String> texts = AppRun.texts(cart);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Healthcare", "Neem Face Wash", "Rs 306.0",
                "Medicine", "Paracetamol 500 mg Strip of 15", "Rs 81.0", "Diagnostic", "Full Body Checkup", "Rs 1200.0")));
    }

    /** A lab package put in the cart twice: one line, Qty 2, twice its price. */
    @Test
    public void diagnosticLineShowsItsQuantity() throws Exception {
        server.shop.putInCart(DEVICE, "Diagnostic", "1", "0", 2);
        Cart cart = open();
        // Diagnostic product 1 at qty 2: the spinner shows the server's quantity and the line
        // total is 2 × 1200 = 2400.
        View line = row(cart.findViewById(R.id.recyclerView_user_rm_fragment_diagnostic), 0);
        assertEquals("Qty 2", ((Spinner) line.findViewById(R.id.spinner_upload)).getSelectedItem().toString());
        assertEquals("Rs 2400.0", ((TextView) line.findViewById(R.id.txt_total_price)).getText().toString());
    }

    @Test
    public void changedQuantityAndDeletedLineReachServerAndTotal() throws Exception {
        server.shop.putInCart(DEVICE, "Healthcare", "1", "0", 1);
        // Product 3 adds one line of 239, since 153 + 239 gives the 392 subtotal checked next.
        server.shop.putInCart(DEVICE, "Healthcare", "3", "0", 1);
        Cart cart = open();
        TextView subtotal = cart.findViewById(R.id.txt_subttotal);
        assertEquals("Rs 392.0", subtotal.getText().toString());
        RecyclerView rows = cart.findViewById(R.id.recyclerView_user_rm_fragment);
        // Rebinding every row must leave the subtotal at 392; a binder that added its line to the
        // total again would double-count here.
        rows.getAdapter().notifyDataSetChanged();
        AppRun.idle(300);
        assertEquals("Rs 392.0", subtotal.getText().toString());

        ((Spinner) row(rows, 0).findViewById(R.id.spinner_upload)).setSelection(2);
        // Spinner index 2 is Qty 3, as the server qty check below confirms for row 0, Neem Face
        // Wash. The change starts a new Cart, so the checks that follow use again, not cart.
        Cart again = (Cart) AppRun.next(cart, 5000);
        assertNotNull(again);
        // 3 × 153 + 239 = 698; subtotal and grand total agree because no coupon is applied.
        waitFor(() -> "Rs 698.0".contentEquals(((TextView) again.findViewById(R.id.txt_subttotal)).getText()), 5000);
        assertEquals("Rs 698.0", ((TextView) again.findViewById(R.id.txt_grandtotal)).getText().toString());
        assertEquals(3, qty("Neem Face Wash"));

        // Row 1 is product 3. Its delete asks for confirmation, only the dialog's OK sends the
        // removal, and Cart then starts anew.
        row(again.findViewById(R.id.recyclerView_user_rm_fragment), 1).findViewById(R.id.imageView_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk1).performClick();
        Cart last = (Cart) AppRun.next(again, 5000);
        // What is left is 3 × 153 = 459, and the server cart holds a single line.
        waitFor(() -> "Rs 459.0".contentEquals(((TextView) last.findViewById(R.id.txt_subttotal)).getText()), 5000);
        assertEquals("Rs 459.0", ((TextView) last.findViewById(R.id.txt_subttotal)).getText().toString());
        assertEquals(1, server.shop.cart(DEVICE).size());
    }

    @Test
    public void couponFromTheListIsCheckedAgainstTheSubtotal() throws Exception {
        // Subtotal is 2 × 153 = 306.
        server.shop.putInCart(DEVICE, "Healthcare", "1", "0", 2);
        Cart cart = open();
        // Tapping the coupon field opens ApplyCouponList instead of editing. Both screens stay
        // alive, so the list is used again below.
        cart.findViewById(R.id.edittext_coupon).performClick();
        Activity list = AppRun.next(cart, 3000);
        assertTrue(String.valueOf(list), list instanceof ApplyCouponList);
        waitFor(() -> AppRun.texts(list).contains("HEALTH10"), 5000);

        EditText code = cart.findViewById(R.id.edittext_coupon);
        // Typed straight into the still-live Cart field, this code is refused for this subtotal
        // with the coupon_low_budget toast, and the grand total stays at 306.
        code.setText("FLAT50");
        cart.findViewById(R.id.btn_apply).performClick();
        waitFor(() -> cart.getString(R.string.coupon_low_budget).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(cart.getString(R.string.coupon_low_budget), ShadowToast.getTextOfLatestToast());
        assertEquals("Rs 306.0", ((TextView) cart.findViewById(R.id.txt_grandtotal)).getText().toString());

        RecyclerView offers = list.findViewById(R.id.recyclerView_sub_category);
        // Tapping the HEALTH10 offer copies its code to the clipboard, which is then pasted into
        // the Cart field as a user would.
        for (int i = 0; i < offers.getAdapter().getItemCount(); i++) {
            TextView promo = row(offers, i).findViewById(R.id.textView_promocode_offer);
            if (promo.getText().toString().equals("HEALTH10")) promo.performClick();
        }
        ClipboardManager clipboard = (ClipboardManager) cart.getSystemService(Context.CLIPBOARD_SERVICE);
        code.setText(clipboard.getPrimaryClip().getItemAt(0).getText());
        cart.findViewById(R.id.btn_apply).performClick();
        waitFor(() -> "Applied".contentEquals(((TextView) cart.findViewById(R.id.txt_applied)).getText()), 5000);
        // 306 − 31 = 275, with the 31 shown on the coupon line.
        assertEquals("Rs 275.0", ((TextView) cart.findViewById(R.id.txt_grandtotal)).getText().toString());
        assertEquals("- Rs 31.0", ((TextView) cart.findViewById(R.id.txt_coupon_value)).getText().toString());

        // A second device id starts from an empty cart, so the healthcare line above does not mix
        // into the diagnostic case.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "cart-device-2");
        server.shop.putInCart("cart-device-2", "Diagnostic", "1", "0", 1);
        Cart diagnostic = open();
        ((EditText) diagnostic.findViewById(R.id.edittext_coupon)).setText("FLAT50");
        diagnostic.findViewById(R.id.btn_apply).performClick();
        waitFor(() -> "Applied".contentEquals(((TextView) diagnostic.findViewById(R.id.txt_applied)).getText()), 5000);
        // Here FLAT50 is accepted: the diagnostic total of 1200 falls to 1150, shown in the
        // diagnostic grand total view.
        assertEquals("Rs 1150.0", ((TextView) diagnostic.findViewById(R.id.txt_grandtotal_diagnostic)).getText().toString());
    }

    @Test
    public void checkoutGoesToAddressesOrPrescriptionBySections() throws Exception {
        // Logged-in prefs make the checkout button route by cart sections instead of to Login.
        prefs().edit().putBoolean("pref_login", true).putString("profileId", "1").commit();
        server.shop.putInCart(DEVICE, "Healthcare", "1", "0", 2);
        // Healthcare only, at 306, goes straight to the address list.
        Intent healthcare = checkout(open());
        assertEquals(ListingAddress.class.getName(), healthcare.getComponent().getClassName());
        assertEquals("306.0", healthcare.getStringExtra("fulltotal"));

        // Adding a medicine line (27) makes 333 and sends checkout to the prescription upload,
        // with the medicine flag "1".
        server.shop.putInCart(DEVICE, "Medicine", "1", "1", 1);
        Intent mixed = checkout(open());
        assertEquals(CartUploadPrescription.class.getName(), mixed.getComponent().getClassName());
        assertEquals("333.0", mixed.getStringExtra("fulltotal"));
        assertEquals("1", mixed.getStringExtra("medicine"));


        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "cart-device-2");
        // A diagnostic-only cart on a fresh device (product 2 at 600) also goes to the
        // prescription screen.
        server.shop.putInCart("cart-device-2", "Diagnostic", "2", "0", 1);
        Intent diagnostic = checkout(open());
        assertEquals(CartUploadPrescription.class.getName(), diagnostic.getComponent().getClassName());
        assertEquals("600.0", diagnostic.getStringExtra("fulltotal"));
    }

    @Test
    public void loggedOutCheckoutLogsInAndComesBackToCart() throws Exception {
        // No login prefs are written, so the checkout button opens Login instead of checking out.
        server.shop.putInCart(DEVICE, "Healthcare", "1", "0", 1);
        Cart cart = open();
        cart.findViewById(R.id.sendenq).performClick();
        Activity login = AppRun.next(cart, 3000);
        assertTrue(String.valueOf(login), login instanceof Login);
        ((TextView) login.findViewById(R.id.editText_phonenumber)).setText("9876543210");
        login.findViewById(R.id.button_login_activity).performClick();
        // Login sends the number and waits up to 15 s for the verification screen, whose pin is
        // filled with the OTP the server last issued for that number.
        Activity verification = AppRun.next(login, 15000);
        ((TextView) verification.findViewById(R.id.firstPinView)).setText(server.account.lastOtp("9876543210"));
        verification.findViewById(R.id.button_verification).performClick();
        Activity back = AppRun.next(verification, 15000);
        assertTrue(String.valueOf(back), back instanceof Cart);
        // Verification writes pref_login and returns to Cart, which loads the same line again.
        assertTrue(prefs().getBoolean("pref_login", false));
        waitFor(() -> AppRun.texts(back).contains("Neem Face Wash"), 5000);
        assertTrue(AppRun.texts(back).contains("Neem Face Wash"));
        ((Cart) back).onSupportNavigateUp();
        // Up from a Cart reached this way starts MainActivity.
        assertEquals(MainActivity.class.getName(), AppRun.started(back, 1000).getComponent().getClassName());
    }

    /** Apply tapped while the cart could not be loaded: the user is told the cart is empty and the screen stays. */
    @Test
    public void applyWithoutALoadedCartSaysItIsEmpty() throws Exception {
        server.shop.putInCart(DEVICE, "Healthcare", "1", "0", 1);
        // Stopping the server before Cart is built makes its cart request fail, so no lines are
        // loaded.
        server.stop();
        Cart cart = Robolectric.buildActivity(Cart.class).setup().get();
        // Gives the failed request time to come back before Apply is tapped.
        AppRun.idle(1000);
        ((EditText) cart.findViewById(R.id.edittext_coupon)).setText("FLAT50");
        cart.findViewById(R.id.btn_apply).performClick();
        assertEquals(cart.getString(R.string.cart_empty), AppRun.dialogMessage());
    }

    /**
     * Builds Cart through its whole lifecycle and waits up to 5000 ms until any of the three
     * section lists has a row. The 300 ms idle lets totals set after binding land before the
     * caller reads them.
     */
    private static Cart open() {
        Cart cart = Robolectric.buildActivity(Cart.class).setup().get();
        waitFor(() -> ((RecyclerView) cart.findViewById(R.id.recyclerView_user_rm_fragment)).getChildCount() > 0
                || ((RecyclerView) cart.findViewById(R.id.recyclerView_user_rm_fragment_medicine)).getChildCount() > 0
                || ((RecyclerView) cart.findViewById(R.id.recyclerView_user_rm_fragment_diagnostic)).getChildCount() > 0, 5000);
        AppRun.idle(300);
        return cart;
    }

    /**
     * Returns the intent Cart starts from its checkout button, so tests check the target class and
     * extras without building the next screen.
     */
    private static Intent checkout(Cart cart) {
        cart.findViewById(R.id.sendenq).performClick();
        return AppRun.started(cart, 3000);
    }

    /**
     * The holder lookup is by adapter position and yields null for a row that is not laid out.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Finds the server's cart line by title and parses its qty string; returns 0 when no line has
     * that title.
     */
    private int qty(String title) throws Exception {
        for (JSONObject line : server.shop.cart(DEVICE)) if (line.getString("title").equals(title)) return Integer.parseInt(line.getString("qty"));
        return 0;
    }

    /**
     * The "login" preferences file, where pref_login and profileId are kept.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
    }
}
