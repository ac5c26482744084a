/*
 * Lists lab-test products fetched from the backend after the user enters a pincode, filters them
 * as the user types, and links to the cart screen. onCreate prepares the views and, when online,
 * opens the pincode dialog. Each time the dialog opens it starts two separate requests: one stores
 * an API key in apiKey and the other stores the device's cart items in cartItems. OK in the dialog
 * passes apiKey and the pincode to checkPincode, but only after the key has arrived. A "100"
 * status leads to loadProducts, which fills products and attaches a new ThyrocareAdapter; any
 * other status reopens the dialog and repeats both fetches.
 */
package com.branetor.mobseva.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ThyrocareAdapter;
import app.model.CodeRecord;
import app.model.MultiRecord;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThyrocareActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ThyrocareAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * This list is shared: loadProducts clears and refills it, filterProducts reads it, the
     * enquiry button checks its size, and it is handed to each new adapter.
     */
    private List<CodeRecord> products;
    private LayoutAnimationController layoutAnimation;
    private AppHelper session;
    private List<MultiRecord> cartProducts;
    private LinearLayout listLayout;
    /**
     * apiKey stays null until fetchApiKey succeeds, and until then the dialog's OK button does
     * nothing.
     */
    private String apiKey;
    /**
     * pincodeDialog holds the most recently shown dialog so that fetchApiKey's error path can
     * dismiss it.
     */
    private Dialog pincodeDialog;
    EditText searchInput, dialogInput;
    TextView cancelButton, okButton, enquiryButton;
    /**
     * cartItems is set by loadCartProducts and is only read for logging in this class.
     */
    JSONArray cartItems;
    public Toolbar toolbar;

    /**
     * On status "100", this loads the product list and stores the key and pincode in the login
     * preferences. Any other status opens the pincode dialog again with an alert above it.
     */
    private void checkPincode(final String key, final String pincode) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Both values travel in the query string of a POST that has no body parameters. The key is
        // URL-encoded and the pincode is appended as typed.
        String url = ApiConfig.baseUrl + getString(R.string.check_thyrocare_pincode) + "api_key=" + URLEncoder.encode(key) + "&pincode=" + pincode;
        Log.e("Url++++", "}{}{}}{}{}{}{}{} " + url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                session.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Each response handler here does its work only while getApplicationContext()
                // returns non-null.
                if (getApplicationContext() != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");

                        if (status.equalsIgnoreCase("100")) {
                            // The network is checked again here, and the key and pincode are saved
                            // to the login preferences only when the product load is actually
                            // started. commit() writes them synchronously.
                            if (AppHelper.isNetworkConnected(ThyrocareActivity.this)) {
                                loadProducts(key);
                                session.loginPrefsEditor.putString(session.thyroApiKeyPref, key);
                                session.loginPrefsEditor.putString(session.thyroPincodeKey, pincode);
                                session.loginPrefsEditor.commit();
                            } else {
                                session.showAlertDialog(getResources().getString(R.string.internet_connection));
                            }
                        } else {
                            // Reopening the dialog also calls fetchApiKey and loadCartProducts
                            // again, so every rejected pincode triggers two more requests.
                            showPincodeDialog();
                            session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }
            }
        });
    }

    private void loadProducts(final String key) {
        // The list is cleared before the request is sent, so it stays empty if the request fails.
        products.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.get_thyrocare_products_test) + "api_key=" + URLEncoder.encode(key);
        Log.e("Url++++", "}{}{}}{}{}{}{}{} " + url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure the spinner is hidden and the empty view is shown alongside the
                // alert.
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                session.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (getApplicationContext() != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");

                        // The "status" value is not checked, so any response that carries a "data"
                        // array fills the list.
                        JSONArray dataArray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObj = dataArray.getJSONObject(i);
                            // Every element needs "code", "name" and "price". If one is missing, a
                            // JSONException jumps to the catch block: items parsed before it stay
                            // in products, but no adapter is attached for them.
                            String code = dataObj.getString("code");
                            String name = dataObj.getString("name");
                            String price = dataObj.getString("price");

                            products.add(new CodeRecord(code, name,price));
                        }

                        // With no products, the enquiry button and the list layout are hidden
                        // along with showing the empty view.
                        if (products.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            enquiryButton.setVisibility(View.GONE);
                            listLayout.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            // A new adapter is built on each load. filterProducts calls this
                            // adapter and skips the update while it is still null.
                            adapter = new ThyrocareAdapter(ThyrocareActivity.this, products);
                            recyclerView.setAdapter(adapter);
                            enquiryButton.setVisibility(View.VISIBLE);
                            listLayout.setVisibility(View.VISIBLE);
                            // The fall-down animation is set after the adapter, so the newly bound
                            // rows animate in.
                            recyclerView.setLayoutAnimation(layoutAnimation);
                        }

                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }
            }
        });
    }

    /**
     * Only a parse error, such as a non-JSON body or a missing "key", closes the dialog and leaves
     * the activity. An HTTP failure only shows an alert, leaving the dialog open with apiKey still
     * null.
     */
    private void fetchApiKey() {

        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.get_api_key_thyrocare);
        Log.e("Url++++", "}{}{}}{}{}{}{}{} " + url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                session.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (getApplicationContext() != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");

                        apiKey = jsonObject.getString("key");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                        if (pincodeDialog != null && pincodeDialog.isShowing()) {
                            pincodeDialog.dismiss();
                        }
                        onBackPressed();
                    }
                }
            }
        });
    }

    private void loadCartProducts() {
        cartProducts.clear();
        AsyncHttpClient client = new AsyncHttpClient();
        // The device is identified to the cart endpoint by its ANDROID_ID, sent as device_token.
        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        String url = ApiConfig.baseUrl + getString(R.string.get_thyrocare_products_fromcart) + "device_token=" + android_id;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() != null) {
                    String response = new String(responseBody);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");

                        cartItems = jsonObject.getJSONArray("data");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The match is a case-sensitive contains of the text lowercased or uppercased, tested against
     * both label and name. For example, "abc" matches "xabc" or "XABC" but not "Abc". An empty
     * string is contained in every label, so clearing the search restores the full list.
     */
    void filterProducts(String text) {
        List<CodeRecord> filterList = new ArrayList<>();

        for (CodeRecord item : products) {
            if (item.getLabel().contains(text.toLowerCase()) || item.getLabel().contains(text.toUpperCase()) || item.getName().contains(text.toLowerCase()) || item.getName().contains(text.toUpperCase())) {
                if (products.size() != 0) {
                    filterList.add(item);
                    continue;
                }
            }
            // This line is reached only for items that did not match, so any non-matching item
            // hides the empty view.
            emptyView.setVisibility(View.GONE);
        }
        // The adapter is null until the first non-empty load, so typing before then changes
        // nothing.
        if (adapter != null) {
            adapter.updateProducts(filterList);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Every call builds a fresh dialog and starts both fetches. The back key can cancel the
     * dialog, but a touch outside it does not.
     */
    public void showPincodeDialog() {
        fetchApiKey();
        loadCartProducts();
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        pincodeDialog = dialog;
        dialog.setContentView(R.layout.dialog_pincode);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialogInput = dialog.findViewById(R.id.txtDialogMessage);
        cancelButton = dialog.findViewById(R.id.txtCancel);
        okButton = dialog.findViewById(R.id.txtOk1);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the whole screen, because a product list cannot load without a
                // pincode.
                onBackPressed();

                dialog.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pincode = dialogInput.getText().toString();
                // The dialog closes only when the pincode is non-empty and apiKey has loaded. If
                // OK is pressed before the key arrives, nothing happens and no message appears.
                if (!pincode.isEmpty() && !pincode.equalsIgnoreCase("")) {
                    if (apiKey != null && !apiKey.equalsIgnoreCase("")) {
                        checkPincode(apiKey, pincode);
                        dialog.dismiss();
                    }
                } else {
                    dialogInput.requestFocus();
                    dialogInput.setError(getResources().getString(R.string.please_enter_pincode));
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thyrocare);
        products = new ArrayList<>();
        cartProducts = new ArrayList<>();
        session = new AppHelper(this);
        layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        progressBar = findViewById(R.id.progressbar_sub_category);
        enquiryButton = findViewById(R.id.sendenq);
        searchInput = findViewById(R.id.edt_search);
        emptyView = findViewById(R.id.textView_sub_category);
        listLayout = findViewById(R.id.lat1);

        toolbar = findViewById(R.id.toolbar_privacy_policy);
        toolbar.setTitle(getResources().getString(R.string.thyrocare_packages));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = findViewById(R.id.recyclerView_sub_category);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // When offline only an alert is shown and no dialog opens, so the list stays empty until
        // the activity is started again.
        if (AppHelper.isNetworkConnected(this)) {
            showPincodeDialog();
        } else {
            session.showAlertDialog(getResources().getString(R.string.internet_connection));
        }
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The filter runs after every edit, over the full products list rather than the
                // previous result.
                filterProducts(s.toString());
            }
        });

        enquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cartItems is null until loadCartProducts succeeds; the log line then shows 0.
                Log.e("Array Cart", "-------+++++++++ " + (cartItems != null ? cartItems.length() : 0));
                // The cart screen opens only when products exist, and no data is passed to it in
                // the intent.
                if (products.size() > 0) {
                    startActivity(new Intent(ThyrocareActivity.this, Thyrocare_Cart.class));
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back key.
        onBackPressed();
        return true;
    }
}
