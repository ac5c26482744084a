/*
 * Runs a recharge start screen where the user picks one of two operator tabs ("etisalat" or
 * "duoonline"), types a phone number under a country-code picker that starts at 971, and moves on
 * to RechargeScreen or, through the contact icon, to ContactBook. When the network is up at
 * creation, onCreate starts two single-product requests that only fill the etisalat* and du*
 * fields, and two list requests that fill three-column grids sharing one spinner and one
 * empty-state text. It also shows a one-entry international grid without any request. The Next and
 * contact handlers both go through operatorDetailsMissing, which blocks navigation and asks again
 * while the chosen tab's product id is still null. Bottom-bar layouts open the History, Account
 * and More screens.
 */
package com.branetor.mobseva.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import d.a.a.a.c_2;
import app.adapter.RechargeTypeAdapter;
import app.adapter.ServiceTypeAdapter;
import app.adapter.CountryAdapter;
import app.model.RechargeType;
import app.model.ServiceTypeRecord;
import app.model.Placeholder;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactHistory extends AppCompatActivity {
    /**
     * Rows for moreRecycler; loadMoreRecharge clears this list and refills it from the response,
     * then passes it to a new RechargeTypeAdapter.
     */
    private List<RechargeType> moreRechargeItems;
    private List<Placeholder> internationalItems;
    private List<ServiceTypeRecord> giftItems;
    /**
     * Shared by loadMoreRecharge and loadGiftCards: each turns it on when it starts and off when
     * its own response or failure arrives, so the last callback to run decides what is left on
     * screen.
     */
    private ProgressBar progressBar;
    private TextView emptyText;
    private RecyclerView moreRecycler, internationalRecycler, giftRecycler;
    private EditText phoneEditText;
    private Button nextButton;
    CountryCodePicker countryCodePicker;
    public Toolbar toolbar;
    private CountryAdapter internationalAdapter;
    private Placeholder internationalItem;
    private RechargeTypeAdapter moreRechargeAdapter;
    private ServiceTypeAdapter giftAdapter;
    /**
     * Loaded once in onCreate and reused for every grid each time a new adapter is set.
     */
    private LayoutAnimationController layoutAnimation;
    private AppHelper connectionHelper;
    private LinearLayout historyLayout, accountLayout, moreLayout, sellLayout, vaultLayout;
    private TextView referralText;
    private ImageView contactImage;
    /**
     * Set to 1 by the sell layout and 2 by the vault layout, alongside selectedTabType.
     */
    int selectedTab;
    String phoneNumber;
    private InputMethodManager inputMethodManager;
    /**
     * Decides which operator's fields the Next and contact handlers send. Only the two tab
     * handlers change it, and only to "etisalat" or "duoonline"; a value matching neither would
     * make both handlers do nothing after the missing-details check.
     */
    private String selectedTabType = "etisalat";
    /**
     * Static, so the value persists across instances of this activity. It is read after the picker
     * is set to 971, and again from the picker when Next or the contact icon is tapped.
     */
    public static String phoneCode;
    /**
     * Filled from the top-level keys of the etisalat response when its status is "100". They are
     * null until then, and operatorDetailsMissing treats a null etisalatRechargeId as "not loaded
     * yet".
     */
    String etisalatRechargeId, etisalatPackageId, etisalatName, etisalatPromoName, etisalatAmountMin, etisalatAmountMax;
    /**
     * Same contract as the etisalat fields, filled by loadDuOnlineRecharge; a null duRechargeId
     * blocks navigation on the "duoonline" tab.
     */
    String duRechargeId, duPackageId, duName, duPromoName, duAmountMin, duAmountMax;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes views inflated by this activity pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Makes no request. Because onCreate calls it after loadMoreRecharge and loadGiftCards, it
     * turns off the spinner those two just turned on while their responses are still pending.
     */
    public void loadInternationalRecharge() {

        emptyText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        if (internationalItems != null) {
            internationalItems.clear();
        }

        // the international grid shows a single empty entry
        for (int i = 0; i < 1; i++) {
            internationalItem = new Placeholder("", "", "");
            internationalItems.add(internationalItem);
        }

        // A fresh adapter is built on every call, and the list is cleared first, so repeated calls
        // keep the grid at one entry instead of appending.
        internationalAdapter = new CountryAdapter(ContactHistory.this, internationalItems);
        internationalRecycler.setAdapter(internationalAdapter);
        internationalRecycler.setLayoutAnimation(layoutAnimation);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacthistory_activity);
        // All three lists must exist before the load calls further down, because the loaders clear
        // and fill them.
        moreRechargeItems = new ArrayList<>();
        internationalItems = new ArrayList<>();
        giftItems = new ArrayList<>();
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_fall_down);
        connectionHelper = new AppHelper(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the keyboard from opening for phoneEditText when the screen first appears.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        toolbar = findViewById(R.id.toolbar_about_us);
        TextView textTitle = findViewById(R.id.toolbar_title);
        TextView etisalatText = findViewById(R.id.etisalat_txt);
        TextView duText = findViewById(R.id.du_txt);
        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        emptyText = findViewById(R.id.textView_user_rm_fragment);
        moreRecycler = findViewById(R.id.recyclerView_user_rm_fragment);
        internationalRecycler = findViewById(R.id.recyclerView_internationalrecharge);
        giftRecycler = findViewById(R.id.recyclerView_giftvoucher);
        phoneEditText = findViewById(R.id.editText_phone);
        countryCodePicker = findViewById(R.id.ccp);
        nextButton = findViewById(R.id.button_next_activity);
        ProgressDialog progressDialog = new ProgressDialog(this);
        referralText = findViewById(R.id.referral_txt);
        historyLayout = findViewById(R.id.linear_history);
        accountLayout = findViewById(R.id.linear_account);
        moreLayout = findViewById(R.id.linear_more);
        sellLayout = findViewById(R.id.linear_sell);
        vaultLayout = findViewById(R.id.linear_vault);
        contactImage = findViewById(R.id.img_contact);
        moreRecycler.setHasFixedSize(true);
        // Each of the three grids gets its own three-column GridLayoutManager; a layout manager
        // cannot be shared between RecyclerViews.
        RecyclerView.LayoutManager moreLayoutManager = new GridLayoutManager(this, 3);
        moreRecycler.setLayoutManager(moreLayoutManager);
        internationalRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager internationalLayoutManager = new GridLayoutManager(this, 3);
        internationalRecycler.setLayoutManager(internationalLayoutManager);
        giftRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager giftLayoutManager = new GridLayoutManager(this, 3);
        giftRecycler.setLayoutManager(giftLayoutManager);

        // The picker is forced to 971 before the first read, so phoneCode holds that country's
        // code until a handler reads the picker again.
        countryCodePicker.setCountryForPhoneCode(971);
        phoneCode = countryCodePicker.getSelectedCountryCode();

        final d.a.a.a.a_2 referralClient = d.a.a.a.a_2.a(ContactHistory.this).a();
        // The listener acts only when a() reports a response code of 0; any other code, and the
        // no-argument a() callback, do nothing.
        referralClient.a(new c_2() {
            @Override
            public void a(int responseCode) {
                if (responseCode == 0) {
                    try {
                        d.a.a.a.d_2 referrerDetails = referralClient.b();
                        // The string from referrerDetails.a() goes into referralText only when it
                        // lacks "utm_source", but it is logged either way.
                        if (!referrerDetails.a().contains("utm_source")) {
                            referralText.setText("" + referrerDetails.a());
                        }
                        Log.e("Referral link get", "+++++++++++: " + referrerDetails.a());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Still inside the code-0 branch and after the try, so it runs even when
                    // reading the details threw.
                    referralClient.a();
                }
            }

            @Override
            public void a() {

            }


        });

        // Bottom-bar taps start the target activity without finishing this one, so Back returns
        // here.
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ContactHistory.this, HistoryActivity.class));
            }
        });

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ContactHistory.this, AccountActivity.class));
            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ContactHistory.this, MoreActivity.class));
            }
        });

        // Reads the picker again so a country changed after creation is used, then opens
        // ContactBook with an empty "phone" extra and the chosen tab's product fields.
        contactImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneCode = countryCodePicker.getSelectedCountryCode();
                // When this returns true, a new product request is already on its way and an alert
                // is showing; the user has to tap again once it arrives.
                if (operatorDetailsMissing()) {
                    return;
                }
                if (selectedTabType.equalsIgnoreCase("etisalat")) {
                    Intent intent = new Intent(ContactHistory.this, ContactBook.class);
                    intent.putExtra("id", "5");
                    intent.putExtra("phone_code", phoneCode);
                    intent.putExtra("tab_type", selectedTabType);
                    intent.putExtra("phone", "");
                    // A second putExtra with the same key replaces the first, so the target
                    // receives etisalatRechargeId here, not "5".
                    intent.putExtra("id", etisalatRechargeId);
                    intent.putExtra("name", etisalatName);
                    intent.putExtra("package_id", etisalatPackageId);
                    intent.putExtra("min_amt", etisalatAmountMin);
                    intent.putExtra("max_amt", etisalatAmountMax);
                    startActivity(intent);
                } else if (selectedTabType.equalsIgnoreCase("duoonline")) {
                    Intent intent = new Intent(ContactHistory.this, ContactBook.class);
                    intent.putExtra("id", "16");
                    intent.putExtra("phone_code", phoneCode);
                    intent.putExtra("tab_type", selectedTabType);
                    intent.putExtra("phone", "");
                    // This replaces the "16" put above, so duRechargeId is what arrives.
                    intent.putExtra("id", duRechargeId);
                    intent.putExtra("name", duName);
                    intent.putExtra("package_id", duPackageId);
                    intent.putExtra("min_amt", duAmountMin);
                    intent.putExtra("max_amt", duAmountMax);
                    startActivity(intent);
                }

            }
        });
        // The toolbar becomes the action bar with home, up and title hidden, so
        // getSupportActionBar() is non-null for the calls below.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Checked once at creation. Without a network none of the lists or operator fields load;
        // only a tap on Next or the contact icon retries the operator fields.
        if (AppHelper.isNetworkConnected(ContactHistory.this)) {

            // Every call here except loadInternationalRecharge is asynchronous, and responses may
            // come back in any order; the grid loaders check each other's adapters for that
            // reason.
            loadEtisalatRecharge();
            loadDuOnlineRecharge();
            loadMoreRecharge();
            loadInternationalRecharge();
            loadGiftCards();
        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }

        // The two tab layouts swap their gradient backgrounds and set both selectedTab and
        // selectedTabType; the operator data for both tabs is already requested, so switching
        // makes no request.
        sellLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                selectedTab = 1;
                sellLayout.setBackgroundResource(R.drawable.gradient_history);
                vaultLayout.setBackgroundResource(R.drawable.gradient_unselectedhistory);
                selectedTabType = "etisalat";

            }
        });
        vaultLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                selectedTab = 2;
                sellLayout.setBackgroundResource(R.drawable.gradient_unselectedhistory);
                vaultLayout.setBackgroundResource(R.drawable.gradient_history);
                selectedTabType = "duoonline";
            }
        });
        // Reads the number and the picker code, hides the keyboard, clears any old error, then
        // either flags an empty field or checks the network and operator fields before opening
        // RechargeScreen.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumber = phoneEditText.getText().toString();
                phoneCode = countryCodePicker.getSelectedCountryCode();
                phoneEditText.clearFocus();
                inputMethodManager.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
                phoneEditText.setError(null);
                // Both checks test the same thing. Only a zero-length string is rejected, so input
                // of only spaces passes on to the next screen.
                if (phoneNumber.equals("") || phoneNumber.isEmpty()) {
                    phoneEditText.requestFocus();
                    phoneEditText.setError(getResources().getString(R.string.please_enter_phone));
                } else {
                    if (getApplicationContext() != null) {
                        // Unlike onCreate, the network is checked again on every tap; when it is
                        // down an alert is shown and nothing loads.
                        if (AppHelper.isNetworkConnected(ContactHistory.this)) {
                            if (operatorDetailsMissing()) {
                                return;
                            }
                            // Only "etisalat" and "duoonline" lead anywhere; each branch sends its
                            // own operator's id, name, package and amount range together with the
                            // typed phone and code.
                            if (selectedTabType.equalsIgnoreCase("etisalat")) {
                                Intent intent = new Intent(ContactHistory.this, RechargeScreen.class);
                                intent.putExtra("id", "5");
                                intent.putExtra("phone_code", phoneCode);
                                intent.putExtra("tab_type", selectedTabType);
                                intent.putExtra("phone", phoneNumber);
                                // Overrides the "5" above.
                                intent.putExtra("id", etisalatRechargeId);
                                intent.putExtra("name", etisalatName);
                                intent.putExtra("package_id", etisalatPackageId);
                                intent.putExtra("min_amt", etisalatAmountMin);
                                intent.putExtra("max_amt", etisalatAmountMax);
                                startActivity(intent);
                            } else if (selectedTabType.equalsIgnoreCase("duoonline")) {
                                Intent intent = new Intent(ContactHistory.this, RechargeScreen.class);
                                intent.putExtra("id", "16");
                                intent.putExtra("phone_code", phoneCode);
                                intent.putExtra("tab_type", selectedTabType);
                                intent.putExtra("phone", phoneNumber);
                                // Overrides the "16" above.
                                intent.putExtra("id", duRechargeId);
                                intent.putExtra("name", duName);
                                intent.putExtra("package_id", duPackageId);
                                intent.putExtra("min_amt", duAmountMin);
                                intent.putExtra("max_amt", duAmountMax);
                                startActivity(intent);
                            }

                        } else {

                            connectionHelper.showAlertDialog(getResources().getString(R.string.internet_connection));
                        }
                    } else {
                        connectionHelper.showAlertDialog(getResources().getString(R.string.wrong));

                    }

                }
            }
        });

    }

    /**
     * Gift cards and "more" recharges share progressBar and emptyText. The empty text is shown
     * only while the other grid has no adapter, so one empty list does not cover the other's
     * results.
     */
    private void loadGiftCards() {

        // Clearing before the request means the list holds only this response's rows once parsing
        // ends.
        giftItems.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.gift_cards_recharge);

        // The token from resources travels as the API-TOKEN header, and the POST carries no body
        // parameters.
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The handler is created on the main thread, so AsyncHttpClient delivers these
                // callbacks there and they can touch views directly.
                if (getApplicationContext() != null) {
                    String response = new String(responseBody);
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        // A missing "data" array throws and is handled as a failure in the catch
                        // below.
                        JSONArray array = jsonObject.getJSONArray("data");

                        // Each entry needs "id", "name" and "image"; one missing key throws,
                        // leaving earlier rows in giftItems but setting no adapter. For example,
                        // data [{"id":"3","name":"A","image":"u"}] adds a single record and shows
                        // a one-cell grid.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject recharge_details = array.getJSONObject(i);
                            String id = recharge_details.getString("id");
                            String serviceTypeName = recharge_details.getString("name");
                            String serviceTypeImage = recharge_details.getString("image");

                            giftItems.add(new ServiceTypeRecord(id, serviceTypeName, serviceTypeImage));
                        }

                        // An empty "data" array keeps the previous adapter, if any, and shows the
                        // empty text unless the other grid has an adapter.
                        if (giftItems.size() == 0) {
                            emptyText.setVisibility(moreRechargeAdapter == null ? View.VISIBLE : View.GONE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            giftAdapter = new ServiceTypeAdapter(ContactHistory.this, giftItems);
                            giftRecycler.setAdapter(giftAdapter);
                            giftRecycler.setLayoutAnimation(layoutAnimation);
                        }
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();

                        // A parse failure is treated like a network failure: spinner off, empty
                        // text on unless the other grid is shown.
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(moreRechargeAdapter == null ? View.VISIBLE : View.GONE);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network or HTTP failure does the same as a parse failure, leaving any earlier
                // gift adapter in place.
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(moreRechargeAdapter == null ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Same request and parse shape as loadGiftCards, on the home_more_recharge endpoint, building
     * RechargeType rows for moreRecycler.
     */
    private void loadMoreRecharge() {
        moreRechargeItems.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.home_more_recharge);

        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (getApplicationContext() != null) {
                    String response = new String(responseBody);
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        JSONArray array = jsonObject.getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject recharge_details = array.getJSONObject(i);
                            String id = recharge_details.getString("id");
                            String serviceTypeName = recharge_details.getString("name");
                            String serviceTypeImage = recharge_details.getString("image");

                            moreRechargeItems.add(new RechargeType(id, serviceTypeName, serviceTypeImage));
                        }

                        // Example: if gift cards came back with four rows first, giftAdapter is
                        // set, so an empty list here leaves emptyText hidden and the gift grid in
                        // view; if gift cards had not loaded, the text shows.
                        if (moreRechargeItems.size() == 0) {
                            emptyText.setVisibility(giftAdapter == null ? View.VISIBLE : View.GONE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            moreRechargeAdapter = new RechargeTypeAdapter(ContactHistory.this, moreRechargeItems);
                            moreRecycler.setAdapter(moreRechargeAdapter);
                            moreRecycler.setLayoutAnimation(layoutAnimation);
                        }
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();

                        // Parse errors end like a failed request: spinner off, and empty text only
                        // while no gift adapter exists.
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(giftAdapter == null ? View.VISIBLE : View.GONE);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(giftAdapter == null ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Loads one Etisalat product whose fields sit at the top level of the response, not under
     * "data". Nothing is shown in the UI but a toast on failure. Failure or a status other than
     * "100" leaves the fields as they were, null on first load, and a tap then asks again.
     */
    private void loadEtisalatRecharge() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.etisalat_online_recharge);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (getApplicationContext() != null) {
                    // The raw body is logged under the "Response" tag before parsing.
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        // getString turns a numeric status into text, so both "100" and 100 in the
                        // JSON match; any other status leaves the fields unchanged.
                        if (status.equalsIgnoreCase("100")) {
                            JSONObject recharge_details = jsonObject;
                            // Keys are read in this order and each assignment happens right away.
                            // If "promo_name" is missing, for example, id, package_id and name
                            // take the new values while the amount fields keep their old ones, and
                            // the catch only prints the error.
                            etisalatRechargeId = recharge_details.getString("id");
                            etisalatPackageId = recharge_details.getString("package_id");
                            etisalatName = recharge_details.getString("name");
                            etisalatPromoName = recharge_details.getString("promo_name");
                            etisalatAmountMin = recharge_details.getString("amount_min");
                            etisalatAmountMax = recharge_details.getString("amount_max");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Only the toast reports a failure. The fields stay as they were, and the next tap
                // on Next or the contact icon asks again.
                Toast.makeText(ContactHistory.this, getResources().getString(R.string.wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mirrors loadEtisalatRecharge for the "duoonline" tab, on its own endpoint, filling the du*
     * fields under the same "100" status rule.
     */
    private void loadDuOnlineRecharge() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.du_online_recharge);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (getApplicationContext() != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("100")) {
                            JSONObject recharge_details = jsonObject;
                            duRechargeId = recharge_details.getString("id");
                            duPackageId = recharge_details.getString("package_id");
                            duName = recharge_details.getString("name");
                            duPromoName = recharge_details.getString("promo_name");
                            duAmountMin = recharge_details.getString("amount_min");
                            duAmountMax = recharge_details.getString("amount_max");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Toast.makeText(ContactHistory.this, getResources().getString(R.string.wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true and starts a reload when the selected tab's id is still null. Example: tab
     * "duoonline" with duRechargeId null calls loadDuOnlineRecharge, shows the "wrong" alert and
     * returns true. Only the id is checked, so if a response set the id but threw on a later key,
     * the other fields go out as they are.
     */
    private boolean operatorDetailsMissing() {
        if (selectedTabType.equalsIgnoreCase("etisalat") && etisalatRechargeId == null) {
            loadEtisalatRecharge();
        } else if (selectedTabType.equalsIgnoreCase("duoonline") && duRechargeId == null) {
            loadDuOnlineRecharge();
        } else {
            return false;
        }
        // Reached only through one of the two reload branches above; the request runs in the
        // background while the alert is up.
        connectionHelper.showAlertDialog(getResources().getString(R.string.wrong));
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
