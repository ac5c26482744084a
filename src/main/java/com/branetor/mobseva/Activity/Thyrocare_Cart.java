/*
 * Shows this device's diagnostic-test cart. On creation it reads the device's ANDROID_ID and posts
 * it to a cart endpoint with an API-TOKEN header. It fills a RecyclerView with one MultiRecord per
 * returned row, or shows the empty-cart views when the array is empty or the request fails.
 * Checkout goes to the address screen for a logged-in user once cart data has loaded, and
 * otherwise to Login after storing marker strings in shared preferences. Up navigation reads those
 * markers to choose between opening MainActivity and going back.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import app.adapter.ThyrocareCartAdapter;
import app.model.MultiRecord;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Thyrocare_Cart extends AppCompatActivity {
    /**
     * Static so code outside this activity can reach the total views while it exists; onDestroy
     * clears both fields only if they still point at this instance's views.
     */
    public static TextView subtotalView;
    public static TextView grandTotalView;
    public Toolbar toolbar;
    TextView shoppingButton;
    private RecyclerView cartRecyclerView;
    private ThyrocareCartAdapter cartAdapter;
    private List<MultiRecord> cartItems;
    private ProgressBar progressBar;
    private TextView emptyCartText;
    private AppHelper session;
    private String deviceToken;
    /**
     * Stays null until a response parses far enough to read "data"; checkout treats null as not
     * loaded, while an empty array counts as loaded.
     */
    private JSONArray cartData;
    private TextView checkoutButton;
    private CardView totalCard;
    private TextView addMoreText;
    private ImageView emptyCartImage;
    private LinearLayout helLayout;

    /**
     * Clears the shared list first so a repeated call does not duplicate rows. The device token is
     * sent as a query parameter on a POST that has no body.
     */
    private void loadCartItems() {
        cartItems.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.get_thyrocare_products_fromcart) + "device_token=" + deviceToken;
        httpClient.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        httpClient.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                progressBar.setVisibility(View.GONE);
                emptyCartText.setVisibility(View.VISIBLE);
                shoppingButton.setVisibility(View.VISIBLE);
                totalCard.setVisibility(View.GONE);
                checkoutButton.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // The UI is touched only when an application context is still available.
                if (getApplicationContext() != null) {
                    String result = new String(response);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws JSONException when "status" is absent, which sends
                        // control to the catch block below, as a non-array "data" does on the next
                        // line.
                        String status = jsonObject.getString("status");
                        cartData = jsonObject.getJSONArray("data");
                        if (cartData.length() != 0) {
                            helLayout.setVisibility(View.VISIBLE);
                            for (int i = 0; i < cartData.length(); i++) {
                                JSONObject cartItem = cartData.getJSONObject(i);
                                String cartId = cartItem.getString("id");
                                String cartDeviceToken = cartItem.getString("device_token");
                                String productId = cartItem.getString("prdct_id");
                                String productTitle = cartItem.getString("prdct_title");
                                String price = cartItem.getString("price");
                                // A row missing any of these keys throws, which stops parsing;
                                // earlier rows stay in cartItems, but the adapter below is never
                                // set in that case.
                                cartItems.add(new MultiRecord(cartId, cartDeviceToken, productId, productTitle, price));
                            }
                        } else {
                            helLayout.setVisibility(View.GONE);
                            if (cartData.length() == 0) {
                                emptyCartImage.setVisibility(View.VISIBLE);
                                emptyCartText.setVisibility(View.VISIBLE);
                                shoppingButton.setVisibility(View.VISIBLE);
                                checkoutButton.setVisibility(View.GONE);
                                addMoreText.setVisibility(View.GONE);
                            }
                        }
                        // Both branches reach here, so an empty response still installs an adapter
                        // over an empty list. A new adapter wraps the same list object on every
                        // load.
                        cartAdapter = new ThyrocareCartAdapter(Thyrocare_Cart.this, cartItems);
                        cartRecyclerView.setAdapter(cartAdapter);
                        cartAdapter.notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);


                    } catch (JSONException e) {
                        // After a parse error cartData may already hold the array, so checkout can
                        // still proceed.
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyCartText.setVisibility(View.VISIBLE);
                        shoppingButton.setVisibility(View.VISIBLE);
                        checkoutButton.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thyrocare_cart);

        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is kept hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        AppHelper.applyRtlLayout(getWindow(), this);

        cartItems = new ArrayList<>();
        session = new AppHelper(this);

        toolbar = findViewById(R.id.toolbar_privacy_policy);
        subtotalView = findViewById(R.id.txt_subttotal);
        TextView subtotaldiv = findViewById(R.id.txt_subttotal1);
        TextView subtotal_diadnostic_tv = findViewById(R.id.txt_subttotal_diagnostic);
        checkoutButton = findViewById(R.id.sendenq);
        addMoreText = findViewById(R.id.txt_addmore);
        TextView shippingCharges = findViewById(R.id.txt_shipping_charges);
        grandTotalView = findViewById(R.id.txt_grandtotal);
        TextView grandTotalView_diagnostic = findViewById(R.id.txt_grandtotal_diagnostic);
        TextView grandtotaldiv = findViewById(R.id.txt_grandtotal1);
        totalCard = findViewById(R.id.card_total);
        helLayout = findViewById(R.id.hel_layout);
        LinearLayout med_layout = findViewById(R.id.med_layout);
        LinearLayout diagnostic_layout = findViewById(R.id.diagnostic_layout);
        emptyCartImage = findViewById(R.id.textView_user_rm_fragment);
        shoppingButton = findViewById(R.id.button_shopping);

        toolbar.setTitle(getResources().getString(R.string.cart));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // ANDROID_ID identifies the cart: the same value goes into the request URL, so carts are
        // per device, not per login.
        deviceToken = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        emptyCartText = findViewById(R.id.textView_empty_cart);

        cartRecyclerView = findViewById(R.id.recyclerView_user_rm_fragment);
        cartRecyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        cartRecyclerView.setLayoutManager(layoutManager);

        // The cart loads only when a network is available; otherwise an alert is shown, the
        // spinner is hidden, and the other views keep their layout state.
        if (AppHelper.isNetworkConnected(this)) {
            loadCartItems();
        } else {
            session.showAlertDialog(getResources().getString(R.string.internet_connection));
            progressBar.setVisibility(View.GONE);
        }

        shoppingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue shopping simply leaves the cart and returns to the previous screen.
                onBackPressed();

            }
        });

        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Example: logged in with a loaded cart stores "login" and opens the address
                // screen; logged out stores two markers and opens Login instead.
                if (session.loginPrefs.getBoolean(session.loginPrefKey, false)) {
                    if (cartData == null) {
                        session.showAlertDialog(getResources().getString(R.string.cart_empty));
                    } else {
                        // The "login" marker is committed before the address screen starts, so it
                        // is stored by the time that screen opens.
                        session.loginPrefsEditor.putString(session.isThyroLoginKey, "login");
                        session.loginPrefsEditor.commit();
                        intent = new Intent(Thyrocare_Cart.this, Thyrocare_addAddress.class);
                        startActivity(intent);
                    }
                } else {
                    // Both markers record that login began from checkout, so the login flow can
                    // return the user here; they are committed before Login starts.
                    session.loginPrefsEditor.putString(session.isThyroLoginKey, "checkout_page_thyro");
                    session.loginPrefsEditor.putString(session.isLoginKey, "checkout_page_login");
                    session.loginPrefsEditor.commit();
                    intent = new Intent(Thyrocare_Cart.this, Login.class);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // A fresh AppHelper is created here, separate from the session field, but it reads the
        // same preference keys.
        final AppHelper session = new AppHelper(this);
        // With no isLoginKey value the user just goes back; every branch returns true because
        // navigation is handled here.
        if (TextUtils.isEmpty(session.loginPrefs.getString(session.isLoginKey, null))) {
            onBackPressed();
            return true;
        } else {
            // The value is non-empty here, so the comparison cannot meet a null.
            if (session.loginPrefs.getString(session.isLoginKey, null).equalsIgnoreCase("onback_home")) {
                startActivity(new Intent(this, MainActivity.class));
                session.loginPrefsEditor.putString(session.isLoginKey, null);
                session.loginPrefsEditor.commit();
                Log.e("getvalue1", "value0");
                return true;
            } else if ("onback_home".equalsIgnoreCase(session.loginPrefs.getString(session.isThyroLoginKey, null))) {
                startActivity(new Intent(this, MainActivity.class));
                session.loginPrefsEditor.putString(session.isLoginKey, null);
                session.loginPrefsEditor.commit();
                Log.e("getvalue1", "value0");
                return true;
            } else {
                // Any other stored marker falls back to ordinary back navigation.
                onBackPressed();
                return true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Identity comparison: the static fields are cleared only when they still point at this
        // instance's views. Another cart activity that has since replaced them keeps its
        // references.
        if (subtotalView == findViewById(R.id.txt_subttotal)) {
            subtotalView = null;
        }
        if (grandTotalView == findViewById(R.id.txt_grandtotal)) {
            grandTotalView = null;
        }
        super.onDestroy();
    }
}
