/*
 * Shows this device's cart in three sections (healthcare, medicine and diagnostic), lets the user
 * apply one coupon, and starts checkout. When online, onCreate fires three requests to the same
 * grouped-cart endpoint, keyed by the device's ANDROID_ID. Each response overwrites all three
 * shared JSONArray fields and fills one section's list and adapter. The apply button reads those
 * arrays and the adapters' static totals to choose which subtotal goes to requestCoupon, whose
 * reply rewrites that section's grand total and marks the coupon applied. The checkout button
 * reads the same arrays and coupon state to pick the next screen and its extras, or sends a
 * logged-out user to Login; the static total views are rebound in onResume and released in
 * onDestroy.
 */
package com.branetor.mobseva.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import app.adapter.CartAdapter;
import app.adapter.CartAdapter2;
import app.adapter.CartQuantityAdapter;
import app.model.CartItem;
import app.model.CartItem2;
import app.model.MedicineCartItem;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cart extends AppCompatActivity {
    public Toolbar toolbar;
    private ProgressBar progressBar;
    /**
     * The per-section coupon label and value pairs are made visible only in requestCoupon's
     * success branch for that section; checkoutButton and applyButton are the two actions wired up
     * in onCreate.
     */
    private TextView emptyCartText, addMoreText, checkoutButton, applyButton, couponLabel, couponValue, medicineCouponLabel, diagnosticCouponLabel, medicineCouponValue, diagnosticCouponValue;
    /**
     * Static, so they are reachable as Cart.subtotalText and so on from any class and are shared
     * by every Cart instance; onResume rebinds them to the current screen and onDestroy releases
     * them.
     */
    public static TextView subtotalText, appliedText, grandTotalText, medicineSubtotalText, medicineGrandTotalText, diagnosticSubtotalText, diagnosticGrandTotalText;
    private RecyclerView healthcareRecycler, medicineRecycler, diagnosticRecycler;
    private CartAdapter healthcareAdapter;
    /**
     * Healthcare rows built by loadHealthcareCart; the list is cleared at the start of each load
     * and handed to a new CartAdapter.
     */
    private List<CartItem2> healthcareItems;
    private CardView totalCard, checkoutCard;
    /**
     * Scratch values reused by all three loaders while reading each JSON row, so after a load they
     * hold only the last row read. deviceToken is the ANDROID_ID sent as device_token to the cart
     * endpoint.
     */
    private String cartId, couponType, productId, variantId, productType, title, image, brand, basePrice, discount, offerPrice, quantity, deviceToken;
    private CartQuantityAdapter medicineAdapter;
    private List<MedicineCartItem> medicineItems;
    private CartAdapter2 diagnosticAdapter;   //for diagnostic
    private List<CartItem> diagnosticItems;
    private LayoutAnimationController layoutAnimation;
    /**
     * Latest Healthcare, Medicine and Diagnostic arrays from the cart endpoint. Every loader
     * assigns all three, so they reflect whichever response arrived last, and they stay null until
     * the first response arrives, which the apply and checkout handlers test for.
     */
    private JSONArray healthcareArray, medicineArray, diagnosticArray;
    private EditText couponInput;
    private ImageView emptyCartImage;
    private InputMethodManager inputMethodManager;
    private LinearLayout healthcareLayout, medicineLayout, diagnosticLayout;
    /**
     * couponCode is the text the user typed at the last Apply press; couponOn is set only when the
     * user picks a section in the healthcare-plus-medicine dialog, and it is sent as coupon_on at
     * checkout in that mixed case.
     */
    public String couponOn, couponCode;
    private AppHelper appHelper;
    /**
     * dialogMessage and dialogOk are rebound each time showSavingsDialog builds a new dialog.
     */
    TextView dialogMessage, dialogOk, shoppingButton;
    /**
     * Amount from the last successful coupon reply, kept as the server's string. It is null until
     * then and is passed as coupon_price at checkout; being static, it outlives this instance.
     */
    public static String couponPrice;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for every layout this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // Kept so the keyboard can be hidden after the coupon field loses focus, here at startup
        // and again in the apply handler.
        inputMethodManager = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the keyboard from opening by itself when the screen appears, even though the
        // coupon field can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        AppHelper.applyRtlLayout(getWindow(), Cart.this);

        // The three lists are created once and cleared at the start of each load, so a reload
        // replaces rows instead of appending to them.
        healthcareItems = new ArrayList<>();
        medicineItems = new ArrayList<>();
        diagnosticItems = new ArrayList<>();
        appHelper = new AppHelper(Cart.this);
        toolbar = findViewById(R.id.toolbar_privacy_policy);

        subtotalText = findViewById(R.id.txt_subttotal);
        medicineSubtotalText = findViewById(R.id.txt_subttotal1);
        diagnosticSubtotalText = findViewById(R.id.txt_subttotal_diagnostic);   //for diagnostic

        checkoutButton = findViewById(R.id.sendenq);
        TextView shippingChargesText = findViewById(R.id.txt_shipping_charges);
        grandTotalText = findViewById(R.id.txt_grandtotal);
        diagnosticGrandTotalText = findViewById(R.id.txt_grandtotal_diagnostic);   //for diagnostic
        medicineGrandTotalText = findViewById(R.id.txt_grandtotal1);
        totalCard = findViewById(R.id.card_total);
        checkoutCard = findViewById(R.id.card1new);
        couponLabel = findViewById(R.id.txt_coupon);
        appliedText = findViewById(R.id.txt_applied);
        couponValue = findViewById(R.id.txt_coupon_value);
        medicineCouponLabel = findViewById(R.id.txt_coupon_med);
        medicineCouponValue = findViewById(R.id.txt_coupon_valuemed);
        diagnosticCouponLabel = findViewById(R.id.txt_coupon_diagnostic);     //for diagnostic
        diagnosticCouponValue = findViewById(R.id.txt_coupon_valuediagnostic);     //for diagnostic
        healthcareLayout = findViewById(R.id.hel_layout);
        medicineLayout = findViewById(R.id.med_layout);
        diagnosticLayout = findViewById(R.id.diagnostic_layout);    //for diagnostic
        couponInput = findViewById(R.id.edittext_coupon);
        emptyCartImage = findViewById(R.id.textView_user_rm_fragment);
        shoppingButton = findViewById(R.id.button_shopping);
        applyButton = findViewById(R.id.btn_apply);

        toolbar.setTitle(getResources().getString(R.string.cart));
        setSupportActionBar(toolbar);
        couponInput.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(couponInput.getWindowToken(), 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // ANDROID_ID identifies the cart on the server: all three loaders send it as device_token,
        // so the cart follows the device, while coupons are checked against the stored profile id.
        deviceToken = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        emptyCartText = findViewById(R.id.textView_empty_cart);

        addMoreText = findViewById(R.id.txt_addmore);

        healthcareRecycler = findViewById(R.id.recyclerView_user_rm_fragment);
        healthcareRecycler.setHasFixedSize(true);
        // Each section list gets its own vertical LinearLayoutManager; a RecyclerView needs a
        // layout manager before it can show any adapter rows.
        LinearLayoutManager healthcareLayoutManager = new LinearLayoutManager(this);
        healthcareRecycler.setLayoutManager(healthcareLayoutManager);


        medicineRecycler   = findViewById(R.id.recyclerView_user_rm_fragment_medicine);
        medicineRecycler.setHasFixedSize(true);
        LinearLayoutManager medicineLayoutManager = new LinearLayoutManager(this);
        medicineRecycler.setLayoutManager(medicineLayoutManager);


       diagnosticRecycler = findViewById(R.id.recyclerView_user_rm_fragment_diagnostic);
        medicineRecycler.setHasFixedSize(true);
        LinearLayoutManager diagnosticLayoutManager = new LinearLayoutManager(this);
        diagnosticRecycler.setLayoutManager(diagnosticLayoutManager);



        // With a connection, the three section requests start together and may finish in any
        // order. Without one, only the alert is shown, and the arrays stay null so Apply reports
        // an empty cart.
        if (AppHelper.isNetworkConnected(Cart.this)) {
            loadHealthcareCart();
            loadMedicineCart();
            loadDiagnosticCart();
        } else {
            appHelper.showAlertDialog(getResources()
                    .getString(R.string.internet_connection));
            progressBar.setVisibility(View.GONE);
        }


            // NotApplied is the starting marker that checkout sends as the coupon extra;
            // requestCoupon replaces it with Applied after a successful reply.
            appliedText.setText("NotApplied"
            );

        // A click on the coupon field starts ApplyCouponList on top of this screen.
        couponInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Cart.this,ApplyCouponList.class));

            }
        });


        // Both the add-more link and the shopping button start MainActivity without finishing this
        // screen, so Back returns to the cart.
        addMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Cart.this,MainActivity.class));

            }
        });

        shoppingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Cart.this,MainActivity.class));

            }
        });


        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile id defaults to an empty string when no one has logged in, and it is
                // sent as user_id in that form.
                final String user_id = appHelper.loginPrefs.getString(appHelper.profileIdKey, "");
                // The typed code is stored in the field rather than a local, because checkout
                // later sends the same couponCode as coupon_code.
                couponCode = couponInput.getText().toString();
                couponInput.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(couponInput.getWindowToken(), 0);
                // Any earlier error marker on the field is cleared, so only the result of this
                // press can set a new one.
                couponInput.setError(null);




                 // Null arrays mean no cart response has been parsed yet, or the loaders failed
                 // before assigning them; the press is refused with the empty-cart alert.
                 if (healthcareArray == null || medicineArray == null || diagnosticArray == null) {
                    appHelper.showAlertDialog(getResources().getString(R.string.cart_empty));
                    return;
                 }
                 // With all three sections empty, the button is disabled and stays disabled for
                 // the rest of this screen's life.
                 if (healthcareArray.length() == 0 && medicineArray.length() == 0 && diagnosticArray.length() == 0) {
                    applyButton.setEnabled(false);
                }
                else if (couponCode.equals("") || couponCode.isEmpty()) {
                    // An empty code puts focus back on the field and shows the please-enter
                    // message on it, without sending any request.
                    couponInput.requestFocus();
                    couponInput.setError(getResources().getString(R.string.please_enter_coupon));
                } else if (getApplicationContext() != null) {
                    // The connection is checked again at press time, since it may have changed
                    // since onCreate.
                    if (AppHelper.isNetworkConnected(Cart.this)) {


                        // When exactly one section has items, that section's subtotal is sent
                        // along with a matching page tag that tells requestCoupon which total
                        // views to update. Healthcare uses CartAdapter.cartTotal, medicine uses
                        // CartQuantityAdapter.lastSubtotal and diagnostic uses
                        // CartAdapter2.lastSubtotal, each turned into text with String.valueOf.
                        if (healthcareArray.length()>0 && medicineArray.length()==0 && diagnosticArray.length()==0){
                            requestCoupon(user_id, couponCode,String.valueOf(CartAdapter.cartTotal), "Healthcare");
                        }
                        else if (healthcareArray.length() == 0 && medicineArray.length() > 0 && diagnosticArray.length() == 0) {
                            requestCoupon(user_id, couponCode,String.valueOf(CartQuantityAdapter.lastSubtotal), "Medicine");
                        }else if (healthcareArray.length()==0 && medicineArray.length()==0 && diagnosticArray.length() > 0){
                            requestCoupon(user_id, couponCode,String.valueOf(CartAdapter2.lastSubtotal), "Diagnostic");
                        }
                        else if (healthcareArray.length()>0 && medicineArray.length() > 0 && diagnosticArray.length() == 0){

                            // With healthcare and medicine items but no diagnostic ones, a dialog
                            // asks which section takes the coupon. Any other mix, such as
                            // diagnostic items together with another section, matches no branch,
                            // and the press sends nothing.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Cart.this);

                            alertDialogBuilder.setMessage("In which product you want to apply coupon ");


                            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.alert_health), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The request goes out first; then the button is disabled and
                                    // couponOn records the choice. Both happen without waiting for
                                    // the server's reply.
                                    requestCoupon(user_id, couponCode, String.valueOf(CartAdapter.cartTotal), "Healthcare");
                                    applyButton.setEnabled(false);
                                    couponOn = "Healthcare";
                                }
                            });
                            alertDialogBuilder.setNegativeButton(getResources().getString(R.string.alert_medicine), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Same as the healthcare choice, but with the medicine
                                    // subtotal and the Medicine tag.
                                    requestCoupon(user_id, couponCode, String.valueOf(CartQuantityAdapter.lastSubtotal), "Medicine");
                                    applyButton.setEnabled(false);
                                    couponOn = "Medicine";
                                }
                            });
                            // The dialog has only the two section buttons; dismissing it with Back
                            // or an outside touch sends no request.
                            alertDialogBuilder.create().show();


                        }

                    }
                    else appHelper.showAlertDialog(getResources()
                                .getString(R.string.internet_connection));
                } else appHelper.showAlertDialog(getResources().getString(R.string.wrong));

            }
        });



        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays null only on the paths that return before startActivity.
                Intent intent = null ;

                // The logged-in flag in loginPrefs splits checkout: logged-in users go on to an
                // address or prescription screen, and everyone else goes to Login.
                if (appHelper.loginPrefs.getBoolean(appHelper.loginPrefKey,false)) {
                    if (medicineArray != null && medicineArray.length() > 0) {
                        // The medicine row count is saved as a string (three medicine rows store
                        // "3") and committed synchronously, before the next screen starts.
                        appHelper.loginPrefsEditor.putString(appHelper.cartMedicineValueKey, "" + medicineArray.length());
                        appHelper.loginPrefsEditor.commit();
                    }
                    // Only healthcare and medicine are tested for null here; if either is null,
                    // the empty-cart alert is shown and nothing starts.
                    if (healthcareArray != null && medicineArray != null) {
                         if (healthcareArray.length() > 0 && medicineArray.length() == 0 && diagnosticArray.length() == 0) {
                            // isLoginKey "login" is committed before leaving, so the next screen
                            // knows it was reached from a logged-in checkout.
                            appHelper.loginPrefsEditor.putString(appHelper.isLoginKey, "login");
                            appHelper.loginPrefsEditor.commit();
                                // A healthcare-only cart skips the prescription step and goes
                                // straight to ListingAddress. It carries the healthcare total,
                                // flags healthcare 1 and medicine 0, the applied marker, the code,
                                // a fixed coupon_on of Healthcare and the returned price.
                                intent = new Intent(Cart.this, ListingAddress.class);
                                intent.putExtra("add", "0");
                                intent.putExtra("fulltotal", "" + CartAdapter.cartTotal);
                                intent.putExtra("prescription", "");
                                intent.putExtra("healthcare", "1");
                                intent.putExtra("medicine", "0");
                                intent.putExtra("coupon", appliedText.getText().toString());
                                intent.putExtra("coupon_code", couponCode);
                                intent.putExtra("coupon_on", "Healthcare");
                                intent.putExtra("coupon_price",couponPrice);


                        } else if (medicineArray.length() > 0 && healthcareArray.length() == 0 && diagnosticArray.length() == 0) {

                            appHelper.loginPrefsEditor.putString(appHelper.isLoginKey, "login");
                            appHelper.loginPrefsEditor.commit();
                                // A medicine-only cart goes to CartUploadPrescription with the
                                // medicine subtotal, healthcare 0 and medicine 1, and coupon_on
                                // fixed to Medicine.
                                intent = new Intent(Cart.this, CartUploadPrescription.class);
                                intent.putExtra("add", "0");
                                intent.putExtra("fulltotal", "" + CartQuantityAdapter.lastSubtotal);
                                intent.putExtra("prescription", "");
                                intent.putExtra("healthcare", "0");
                                intent.putExtra("medicine", "1");
                                intent.putExtra("coupon", appliedText.getText().toString());
                                intent.putExtra("coupon_code", couponCode);
                                intent.putExtra("coupon_on", "Medicine");
                                intent.putExtra("coupon_price",couponPrice);

                        }else if (healthcareArray.length() > 0 && medicineArray.length() > 0 && diagnosticArray.length() == 0) {
                            appHelper.loginPrefsEditor.putString(appHelper.isLoginKey, "login");
                            appHelper.loginPrefsEditor.commit();
                            // With both sections present, the total comes from
                            // CartQuantityAdapter.grandTotal instead of a single-section subtotal
                            // and both flags are 1. coupon_on is the section chosen in the apply
                            // dialog, or null if no choice was made there.
                            intent = new Intent(Cart.this, CartUploadPrescription.class);
                            intent.putExtra("add", "0");
                            intent.putExtra("fulltotal", "" + CartQuantityAdapter.grandTotal);
                            intent.putExtra("prescription", "");
                            intent.putExtra("healthcare", "1");
                            intent.putExtra("medicine", "1");
                            intent.putExtra("coupon", appliedText.getText().toString());
                            intent.putExtra("coupon_code", couponCode);
                            intent.putExtra("coupon_on", couponOn);
                            intent.putExtra("coupon_price",couponPrice);

                        }else if (healthcareArray.length() == 0 && medicineArray.length() == 0 && diagnosticArray.length() > 0) {
                            appHelper.loginPrefsEditor.putString(appHelper.isLoginKey, "login");
                            appHelper.loginPrefsEditor.commit();
                            // A diagnostic-only cart also goes to CartUploadPrescription. Its
                            // extras differ from the medicine-only case only in both flags being
                            // 0, the CartAdapter2 total and coupon_on Diagnostic.
                            intent = new Intent(Cart.this, CartUploadPrescription.class);
                            intent.putExtra("add", "0");
                            intent.putExtra("fulltotal", "" + CartAdapter2.lastSubtotal);
                            intent.putExtra("prescription", "");
                            intent.putExtra("healthcare", "0");
                            intent.putExtra("medicine", "0");
                            intent.putExtra("coupon", appliedText.getText().toString());
                            intent.putExtra("coupon_code", couponCode);
                            intent.putExtra("coupon_on", "Diagnostic");
                            intent.putExtra("coupon_price",couponPrice);

                        } else {
                            // Any other combination, including diagnostic items alongside
                            // healthcare or medicine, or all three sections empty, leaves without
                            // starting an activity.
                            return;
                        }
                    } else {
                        appHelper.showAlertDialog(getResources().getString(R.string.cart_empty));
                        return;
                    }
                } else {
                    // For a logged-out user, isLoginKey checkout_page and keyCheckout checkout are
                    // committed before Login starts, recording that the login began from checkout.
                    appHelper.loginPrefsEditor.putString(appHelper.isLoginKey, "checkout_page");
                    appHelper.loginPrefsEditor.putString(appHelper.keyCheckout, "checkout");
                    appHelper.loginPrefsEditor.commit();
                    intent = new Intent(Cart.this, Login.class);
                }
                // Every path that reaches this line has assigned intent, and this screen stays in
                // the back stack beneath the new one.
                startActivity(intent);

            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // A fresh helper reads the shared preferences as they stand at the moment Up is pressed.
        AppHelper navHelper = new AppHelper(Cart.this);
        // "onback_home" in isLoginKey sends Up to MainActivity and clears the flag, so it takes
        // effect once. Any other value, or none, behaves as normal Back.
        if (!TextUtils.isEmpty(navHelper.loginPrefs.getString(navHelper.isLoginKey, null)) && navHelper.loginPrefs.getString(navHelper.isLoginKey, null).equalsIgnoreCase("onback_home")) {
            startActivity(new Intent(Cart.this, MainActivity.class));
            // Putting null into a SharedPreferences.Editor removes the key, so the next Up press
            // behaves as Back.
            navHelper.loginPrefsEditor.putString(navHelper.isLoginKey, null);
            navHelper.loginPrefsEditor.commit();
            Log.e("getvalue1", "value0");
        } else onBackPressed();
        // Returning true reports the Up navigation as handled in both branches.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The static total views are shared by every Cart instance. Rebinding them on each resume
        // points them at the views of the screen now in front, even if another instance bound them
        // to its own views in the meantime.
        subtotalText = findViewById(R.id.txt_subttotal);
        appliedText = findViewById(R.id.txt_applied);
        grandTotalText = findViewById(R.id.txt_grandtotal);
        medicineSubtotalText = findViewById(R.id.txt_subttotal1);
        medicineGrandTotalText = findViewById(R.id.txt_grandtotal1);
        diagnosticSubtotalText = findViewById(R.id.txt_subttotal_diagnostic);
        diagnosticGrandTotalText = findViewById(R.id.txt_grandtotal_diagnostic);
    }

    @Override
    protected void onDestroy() {
        // Each static view is cleared only if it still refers to this screen's view, so a newer
        // Cart that has already rebound it keeps its own reference. The resulting nulls are what
        // requestCoupon's success handler checks before touching the views.
        if (subtotalText == findViewById(R.id.txt_subttotal)) subtotalText = null;
        if (appliedText == findViewById(R.id.txt_applied)) appliedText = null;
        if (grandTotalText == findViewById(R.id.txt_grandtotal)) grandTotalText = null;
        if (medicineSubtotalText == findViewById(R.id.txt_subttotal1)) medicineSubtotalText = null;
        if (medicineGrandTotalText == findViewById(R.id.txt_grandtotal1)) medicineGrandTotalText = null;
        if (diagnosticSubtotalText == findViewById(R.id.txt_subttotal_diagnostic)) diagnosticSubtotalText = null;
        if (diagnosticGrandTotalText == findViewById(R.id.txt_grandtotal_diagnostic)) diagnosticGrandTotalText = null;
        super.onDestroy();
    }

    /**
     * Posts the coupon code and the given subtotal to the coupon endpoint and, on success, shows
     * the reduced total in the section named by page. page must be Healthcare, Medicine or
     * Diagnostic, compared ignoring case; any other value updates no section. subtotal must parse
     * as a double, as String.valueOf of a numeric total does.
     */
    private void requestCoupon(final String user_id, final String coupan_code, final String subtotal, final String page) {
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        // Parameters travel in the query string of the POST URL. Only the user-typed code goes
        // through Uri.encode, so a space or an ampersand in it cannot split the query; the id and
        // the numeric subtotal are appended as they are.
        String url = ApiConfig.baseUrl + getString(R.string.getcoupanprice) + "user_id=" + user_id + "&coupan_code=" + Uri.encode(coupan_code) + "&subtotal=" + subtotal;
        // Each call builds its own AsyncHttpClient and sets the API-TOKEN header from a string
        // resource, as the three loaders also do.
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        Log.e("Error Coupon", "-=-=-=-=-=-=-=" + url);
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                // A network or HTTP error shows a generic alert and hides the spinner; the coupon
                // views and the applied marker keep their earlier state.
                appHelper.showAlertDialog(getResources().getString(R.string.something_went_wrong));
                progressBar.setVisibility(View.GONE);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The static total views are null once no live cart screen holds them.
                if (appliedText != null) {
                    // The body is decoded with the platform default charset before it is parsed as
                    // JSON.
                    String response = new String(responseBody);
                    try {
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        // Status 100 is the only one that reads data. Status 102 shows the
                        // invalid-coupon toast, 103 the low-budget toast, and any other status the
                        // already-applied toast.
                        if (status.equalsIgnoreCase("100")) {
                            JSONObject data = object.getJSONObject("data");
                            // The price is kept as the server's string and parsed separately for
                            // each use below, so it must be numeric for both parseDouble and
                            // parseFloat.
                            couponPrice = data.getString("coupan_price");

                            couponType = data.getString("type");


                            if (page.equalsIgnoreCase("Healthcare")) {

                                // The subtotal minus the coupon price is rounded to a whole number
                                // and printed as a float. For example, subtotal 540.0 and coupon
                                // 45.5 give 494.5; Math.round makes that 495, and the text reads
                                // Rs 495.0.
                                double grandTotal = (Double.parseDouble(subtotal) - Double.parseDouble(couponPrice));
                                grandTotalText.setText("Rs " + Float.valueOf((float) Math.round(grandTotal)));
                                Log.e("Coupon Healthcare", "Coupon-------------------- : " + Float.valueOf((float) Math.round(grandTotal)));
                                couponLabel.setVisibility(View.VISIBLE);
                                couponValue.setVisibility(View.VISIBLE);

                                // The discount line is rounded the same way, so a price of 45.5
                                // shows as - Rs 46.0.
                                couponValue.setText("- Rs " + Float.valueOf((float) Math.round
                                        (Double.parseDouble(couponPrice))));

                                // Applied becomes the coupon extra at checkout; after this the
                                // field is emptied and unfocused.
                                appliedText.setText("Applied");
                                couponInput.setText("");
                                couponInput.setText(null);
                                couponInput.clearFocus();


                                // Math.round on a float returns an int, which widens back to float
                                // for the dialog, so 45.5 arrives there as 46.0.
                                showSavingsDialog(Math.round(Float.parseFloat(couponPrice)));


                            } else if (page.equalsIgnoreCase("Medicine")) {

                                // Same arithmetic as the healthcare branch, written to the
                                // medicine grand total and the medicine coupon views.
                                double grandTotal = (Double.parseDouble(subtotal) - Double.parseDouble(couponPrice));
                                medicineGrandTotalText.setText("Rs " + Float.valueOf((float) Math.round(grandTotal)));
                                Log.e("Coupon Medicine", "Coupon-------------------- : " + Float.valueOf((float) Math.round(grandTotal)));
                                medicineCouponLabel.setVisibility(View.VISIBLE);
                                medicineCouponValue.setVisibility(View.VISIBLE);

                                medicineCouponValue.setText("- Rs " + Float.valueOf((float) Math.round
                                        (Double.parseDouble(couponPrice))));


                                appliedText.setText("Applied");
                                couponInput.setText("");
                                couponInput.setText(null);
                                couponInput.clearFocus();

                                showSavingsDialog(Math.round(Float.parseFloat(couponPrice)));

                            } else if (page.equalsIgnoreCase("Diagnostic")) {

                                // Same arithmetic again, written to the diagnostic grand total and
                                // the diagnostic coupon views.
                                double grandTotal = (Double.parseDouble(subtotal) - Double.parseDouble(couponPrice));  //for diagnostic
                                diagnosticGrandTotalText.setText("Rs " + Float.valueOf((float) Math.round(grandTotal)));
                                Log.e("Coupon Diagnostic", "Coupon-------------------- : " + Float.valueOf((float) Math.round(grandTotal)));
                                diagnosticCouponLabel.setVisibility(View.VISIBLE);
                                diagnosticCouponValue.setVisibility(View.VISIBLE);

                                diagnosticCouponValue.setText("- Rs " + Float.valueOf((float) Math.round(Double.parseDouble(couponPrice))));

                                appliedText.setText("Applied");
                                couponInput.setText("");
                                couponInput.setText(null);
                                couponInput.clearFocus();

                                showSavingsDialog(Math.round(Float.parseFloat(couponPrice)));

                            }
                        } else if (status.equalsIgnoreCase("102")) {
                            // Rejections show a short toast and leave the totals and the applied
                            // marker unchanged.
                            Toast.makeText(getApplicationContext(), R.string.coupon_invalid, Toast.LENGTH_SHORT).show();
                        } else if (status.equalsIgnoreCase("103")) {
                            Toast.makeText(getApplicationContext(), R.string.coupon_low_budget, Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(Cart.this, R.string.coupon_already_applied, Toast.LENGTH_SHORT).show();

                      // Reached for every status, so the spinner hides after a toast as well as
                      // after a success.
                      progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON, or a missing status, data, coupan_price or type field,
                        // lands here and shows a retry alert.
                        appHelper.showAlertDialog(getResources().getString(R.string.failed_try_again));
                        progressBar.setVisibility(View.GONE);

                    }
                }
            }
        });
    }

    /**
     * Fetches the whole grouped cart but builds only the healthcare rows. Of the three loaders,
     * only this one switches the screen to its empty state when all sections are empty.
     */
    private void loadHealthcareCart() {
        // Clearing first keeps a reload from duplicating rows in the list that the new adapter
        // receives.
        healthcareItems.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.getallproductsfromcartgroupby) + "device_token=" + deviceToken;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request shows the empty-cart message and hides checkout, whatever the
                // other loaders have shown.
                progressBar.setVisibility(View.GONE);
                emptyCartText.setVisibility(View.VISIBLE);
                shoppingButton.setVisibility(View.VISIBLE);
                checkoutCard.setVisibility(View.GONE);
                checkoutButton.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The response is handled only while an application context is available.
                if (getApplicationContext() != null) {
                    String response = new String(responseBody);
                    try {
                        JSONObject mainJson = new JSONObject(response);
                        String status = mainJson.getString("status");
                        // A body without a data object throws here and falls through to the catch,
                        // which shows the empty-cart state.
                        JSONObject data = mainJson.getJSONObject("data");

                        // All three arrays are refreshed from this one response, not just
                        // Healthcare; optJSONArray returns null for a missing key.
                        healthcareArray = data.optJSONArray("Healthcare");
                        medicineArray = data.optJSONArray("Medicine");
                        diagnosticArray = data.optJSONArray("Diagnostic");

                        if (healthcareArray.length() != 0) {
                            healthcareLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < healthcareArray.length(); i++) {
                                // These visibility checks give the same result on every pass
                                // through the loop. With only healthcare items, the empty-cart
                                // views are hidden and add-more is shown; with healthcare and
                                // medicine but no diagnostic items, only add-more is shown.
                                if (healthcareArray.length() != 0 && medicineArray.length() == 0 && diagnosticArray.length() == 0) {
                                    emptyCartText.setVisibility(View.GONE);
                                    shoppingButton.setVisibility(View.GONE);
                                    emptyCartImage.setVisibility(View.GONE);

                                    addMoreText.setVisibility(View.VISIBLE);

                                }else if (healthcareArray.length() != 0 && medicineArray.length() != 0 && diagnosticArray.length() == 0){

                                    addMoreText.setVisibility(View.VISIBLE);
                                }

                                checkoutCard.setVisibility(View.VISIBLE);
                                JSONObject object = healthcareArray.getJSONObject(i);
                                // Each row needs all ten string fields; a missing one throws
                                // JSONException and stops the whole list, sending control to the
                                // catch.
                                cartId = object.getString("cart_id");
                                productId = object.getString("prdct_id");
                                variantId = object.getString("var_id");
                                title = object.getString("title");
                                image = object.getString("image");
                                brand = object.getString("brand");
                                basePrice = object.getString("base_price");
                                discount = object.getString("discount");
                                offerPrice = object.getString("offer_price");
                                quantity = object.getString("qty");
                                // The offer price is passed before the base price, and an empty
                                // string fills the sixth slot between image and brand.
                                healthcareItems.add(new CartItem2(cartId, productId, variantId, title, image, "",
                                        brand, offerPrice, basePrice, discount, quantity));
                            }
                        } else {
                            healthcareLayout.setVisibility(View.GONE);
                            // Only when every section is empty does the screen show the empty
                            // image, message and shopping button, and hide checkout and add-more.
                            if (healthcareArray.length() == 0 && medicineArray.length() == 0 && diagnosticArray.length()==0) {
                                emptyCartImage.setVisibility(View.VISIBLE);
                                emptyCartText.setVisibility(View.VISIBLE);
                                shoppingButton.setVisibility(View.VISIBLE);
                                checkoutCard.setVisibility(View.GONE);
                                checkoutButton.setVisibility(View.GONE);
                                addMoreText.setVisibility(View.GONE);
                            }
                        }
                        // A new adapter is set after every load, even when there are no rows,
                        // replacing any earlier one.
                        healthcareAdapter = new CartAdapter(Cart.this, healthcareItems);
                        healthcareRecycler.setAdapter(healthcareAdapter);
                        healthcareAdapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyCartText.setVisibility(View.VISIBLE);
                        shoppingButton.setVisibility(View.VISIBLE);
                        checkoutCard.setVisibility(View.GONE);
                        checkoutButton.setVisibility(View.GONE);
                    }
                }
            }
        });

    }
    /**
     * Fetches the same grouped cart and builds only the medicine rows, shown through
     * CartQuantityAdapter.
     */
    private void loadMedicineCart() {
        medicineItems.clear();
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string
                .getallproductsfromcartgroupby) + "device_token=" + deviceToken;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                emptyCartText.setVisibility(View.VISIBLE);
                shoppingButton.setVisibility(View.VISIBLE);
                checkoutCard.setVisibility(View.GONE);
                checkoutButton.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (getApplicationContext() != null) {
                    String response = new String(responseBody);
                    try {
                        JSONObject mainJson = new JSONObject(response);
                        String status = mainJson.getString("status");
                        JSONObject data = mainJson.getJSONObject("data");

                        // As in the healthcare loader, all three arrays are reassigned from this
                        // response.
                        medicineArray = data.optJSONArray("Medicine");
                        healthcareArray = data.optJSONArray("Healthcare");
                        diagnosticArray = data.optJSONArray("Diagnostic");

                        if (medicineArray.length() != 0) {
                            medicineLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < medicineArray.length(); i++) {
                                // This loader hides the empty-cart views only when medicine is the
                                // sole non-empty section; mixed carts are handled by the
                                // healthcare loader.
                                if (healthcareArray.length() == 0 && medicineArray.length()!=0 && diagnosticArray.length()==0 )
                                {
                                    emptyCartText.setVisibility(View.GONE);
                                    shoppingButton.setVisibility(View.GONE);
                                    emptyCartImage.setVisibility(View.GONE);
                                    addMoreText.setVisibility(View.VISIBLE);
                                }
                                JSONObject object = medicineArray.getJSONObject(i);
                                cartId = object.getString("cart_id");
                                productId = object.getString("prdct_id");
                                variantId = object.getString("var_id");
                                title = object.getString("title");
                                image = object.getString("image");
                                brand = object.getString("brand");
                                basePrice = object.getString("base_price");
                                discount = object.getString("discount");
                                offerPrice = object.getString("offer_price");
                                quantity = object.getString("qty");
                                // MedicineCartItem takes the same argument order as the healthcare
                                // rows: offer before base price, with an empty sixth slot.
                                medicineItems.add(new MedicineCartItem(cartId, productId, variantId, title, image, "",
                                        brand, offerPrice, basePrice, discount, quantity));
                            }
                        } else {
                            // An empty medicine section is hidden, and the totals card gets a
                            // 120-pixel bottom margin. setMargins takes pixels, so the visible gap
                            // depends on screen density.
                            medicineLayout.setVisibility(View.GONE);
                            ((ViewGroup.MarginLayoutParams) totalCard.getLayoutParams()).setMargins
                                    (0, 0, 0, 120);
                            // Changing the layout params object in place does not trigger a new
                            // layout by itself, so one is requested here.
                            totalCard.requestLayout();
                        }
                        // The new adapter is set even when the list is empty, so stale medicine
                        // rows from an earlier load disappear.
                        medicineAdapter = new CartQuantityAdapter(Cart.this, medicineItems);
                        medicineRecycler.setAdapter(medicineAdapter);
                        medicineAdapter.notifyDataSetChanged();
                        medicineRecycler.setLayoutAnimation(layoutAnimation);
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyCartText.setVisibility(View.VISIBLE);
                        shoppingButton.setVisibility(View.VISIBLE);
                        checkoutCard.setVisibility(View.GONE);
                        checkoutButton.setVisibility(View.GONE);
                    }
                }
            }
        });

    }
    /**
     * Fetches the grouped cart once more and builds only the diagnostic rows, shown through
     * CartAdapter2.
     */
    private void loadDiagnosticCart() {  //for diagnostic
        diagnosticItems.clear();
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string
                .getallproductsfromcartgroupby) + "device_token=" + deviceToken;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                emptyCartText.setVisibility(View.VISIBLE);
                shoppingButton.setVisibility(View.VISIBLE);
                checkoutCard.setVisibility(View.GONE);
                checkoutButton.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (getApplicationContext() != null) {
                    // Logs the full response body at debug level before parsing.
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject mainJson = new JSONObject(response);
                        String status = mainJson.getString("status");
                        JSONObject data = mainJson.getJSONObject("data");

                        diagnosticArray = data.optJSONArray("Diagnostic");
                        healthcareArray = data.optJSONArray("Healthcare");
                        medicineArray = data.optJSONArray("Medicine");


                        if (diagnosticArray.length() != 0) {
                            diagnosticLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < diagnosticArray.length(); i++) {

                                // Hides the empty-cart views only when diagnostic is the sole
                                // non-empty section; this loader never changes add-more.
                                if (healthcareArray.length()==0 && medicineArray.length()==0 && diagnosticArray.length()!=0){
                                    emptyCartText.setVisibility(View.GONE);
                                    shoppingButton.setVisibility(View.GONE);
                                    emptyCartImage.setVisibility(View.GONE);


                                }

                                JSONObject object = diagnosticArray.getJSONObject(i);
                                cartId = object.getString("cart_id");
                                productId = object.getString("prdct_id");
                                variantId = object.getString("var_id");
                                // Diagnostic rows also need prdct_type, eleven fields in all, and
                                // it is passed to CartItem right after the variant id.
                                productType = object.getString("prdct_type");
                                title = object.getString("title");
                                image = object.getString("image");
                                brand = object.getString("brand");
                                basePrice = object.getString("base_price");
                                discount = object.getString("discount");
                                offerPrice = object.getString("offer_price");
                                quantity = object.getString("qty");
                                diagnosticItems.add(new CartItem(cartId, productId, variantId,productType, title, image, "",
                                        brand, offerPrice, basePrice, discount, quantity));
                            }
                        } else {
                            // An empty diagnostic section is hidden without any change to margins
                            // or the empty-cart views.
                            diagnosticLayout.setVisibility(View.GONE);
                        }
                        // As in the other loaders, a new adapter replaces the old one after each
                        // successful parse.
                        diagnosticAdapter = new CartAdapter2(Cart.this, diagnosticItems);
                        diagnosticRecycler.setAdapter(diagnosticAdapter);
                        diagnosticAdapter.notifyDataSetChanged();
                        diagnosticRecycler.setLayoutAnimation(layoutAnimation);
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure shows the empty-cart message and hides checkout,
                        // whatever the other sections hold.
                        progressBar.setVisibility(View.GONE);
                        emptyCartText.setVisibility(View.VISIBLE);
                        shoppingButton.setVisibility(View.VISIBLE);
                        checkoutCard.setVisibility(View.GONE);
                        checkoutButton.setVisibility(View.GONE);
                    }
                }
            }
        });

    }


    /**
     * Shows a full-screen translucent dialog with the amount saved. Back closes it, an outside
     * touch does not, and OK dismisses it. The amount is a float, so it prints with a decimal
     * part, such as 46.0.
     */
    public void showSavingsDialog(float set_coupan_discount){
        final Dialog dialog=new Dialog(Cart.this,android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_discount);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        TextView dialogTitle=dialog.findViewById(R.id.dialogTitle);
        dialogMessage=dialog.findViewById(R.id.txtDialogMessage);
        TextView cancelButton=dialog.findViewById(R.id.txtCancel);
        dialogOk=dialog.findViewById(R.id.txtOk1);


        // The message is built in code, not from a string resource, so it stays in English
        // whatever the device locale.
        dialogMessage.setText("Hey , congrats " + " you save Rs " + set_coupan_discount + " on this Order ");

        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }

        });
        // Each call creates and shows a new dialog, so two quick successes would stack two
        // dialogs.
        dialog.show();
    }

}
