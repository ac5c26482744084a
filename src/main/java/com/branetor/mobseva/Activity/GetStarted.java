/*
 * Drives the start screen for a recharge: the user picks one of two provider tabs, types a number
 * or opens the contact picker, and is sent on to RechargeScreen or ContactBook with the chosen
 * provider's package details. Those details come from two startup requests that fill the etisalat*
 * and du* fields. While the selected provider's id is still null, operatorDetailsMissing blocks
 * navigation and requests the details again. Two more requests fill the more-recharge and
 * gift-card grids and share pendingListRequests with finishListRequest, so the progress bar stays
 * up until both have answered. A third grid is filled locally with one placeholder, and a string
 * obtained through installReferrer may be shown in referralText.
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

import app.adapter.CountryAdapter;
import app.adapter.RechargeTypeAdapter;
import app.adapter.ServiceTypeAdapter;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import d.a.a.a.c_2;

import app.model.Placeholder;
import app.model.RechargeType;
import app.model.ServiceTypeRecord;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStarted extends AppCompatActivity {
    /**
     * Static, so the last code read from the picker outlives this instance. It is refreshed from
     * countryPicker at startup and on every contact or Next tap.
     */
    public static String selectedCountryCode;
    public Toolbar toolbar;
    String duPromoName, duMinAmount, duMaxAmount;
    CountryCodePicker countryPicker;
    int selectedTab;
    /**
     * Filled by fetchEtisalatOnlineRecharge and fetchDuOnlineRecharge, and null until the matching
     * reply with status "100" arrives.
     */
    String phoneNumber, etisalatId, etisalatPackageId, etisalatName, etisalatPromoName,
            etisalatMinAmount, etisalatMaxAmount, duId, duPackageId, duName;
    /**
     * Starts as "etisalat" to match the first tab. The tab listeners switch it between "etisalat"
     * and "duoonline", and the contact and Next handlers branch on those two exact values,
     * compared ignoring case.
     */
    private String selectedProvider = "etisalat";
    private ProgressBar progressBar;
    private TextView emptyMessage, referralText;
    private EditText phoneInput;
    private InputMethodManager inputManager;
    private AppHelper appUtil;
    private ImageView contactImage;
    private RecyclerView moreRechargeList, internationalList, giftCardList;
    private RechargeTypeAdapter moreRechargeAdapter;
    private CountryAdapter internationalAdapter;
    private ServiceTypeAdapter giftCardAdapter;
    private Button nextButton;
    private List<RechargeType> moreRechargeItems;
    private List<ServiceTypeRecord> giftCardItems;
    private List<Placeholder> internationalItems;
    private Placeholder internationalItem;
    private LayoutAnimationController layoutAnimation;
    private LinearLayout sellTab, vaultTab;
    /**
     * Number of list requests (more recharge, gift cards) still unanswered. Each fetch raises it
     * before posting, and each response path lowers it through finishListRequest.
     */
    private int pendingListRequests;

    /**
     * No timeout is set here, so the library default applies. On status "100" the six du* fields
     * are filled; any other status leaves them as they were without a message, while a transport
     * failure shows a toast.
     */
    private void fetchDuOnlineRecharge() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.du_online_recharge);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() == null)
                    return;
                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String responseStatus = jsonObject.getString("status");
                    if (responseStatus.equalsIgnoreCase("100")) {
                        // Keys are read one by one, so a missing later key throws after the
                        // earlier fields are set. Because duId is set first, it can be non-null
                        // while duName or the amounts are not.
                        duId = jsonObject.getString("id");
                        duPackageId = jsonObject.getString("package_id");
                        duName = jsonObject.getString("name");
                        duPromoName = jsonObject.getString("promo_name");
                        duMinAmount = jsonObject.getString("amount_min");
                        duMaxAmount = jsonObject.getString("amount_max");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Network errors and non-2xx replies show a generic toast and leave the fields
                // unchanged.
                Toast.makeText(GetStarted.this, getResources().getString(R.string.wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same shape as fetchDuOnlineRecharge but fills the etisalat* fields, and a status other than
     * "100" also shows the generic toast.
     */
    private void fetchEtisalatOnlineRecharge() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.etisalat_online_recharge);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() == null)
                    return;
                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String responseStatus = jsonObject.getString("status");
                    if (responseStatus.equalsIgnoreCase("100")) {
                        etisalatId = jsonObject.getString("id");
                        etisalatPackageId = jsonObject.getString("package_id");
                        etisalatName = jsonObject.getString("name");
                        etisalatPromoName = jsonObject.getString("promo_name");
                        etisalatMinAmount = jsonObject.getString("amount_min");
                        etisalatMaxAmount = jsonObject.getString("amount_max");
                    } else {
                        Toast.makeText(GetStarted.this, getResources().getString(R.string.wrong), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Toast.makeText(GetStarted.this, getResources().getString(R.string.wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears the list before posting so a repeat call starts empty. The counter is raised before
     * the request so that each of the three response paths (success, JSON error, failure) can
     * lower it once through finishListRequest.
     */
    private void fetchGiftCards() {
        giftCardItems.clear();
        progressBar.setVisibility(View.VISIBLE);
        pendingListRequests++;
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.gift_cards_recharge);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() == null)
                    return;
                String response = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The status value is not compared; the call only makes a reply without
                    // "status" fall into the catch.
                    jsonObject.getString("status");
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Every item needs "id", "name" and "image". The first item missing a key
                        // aborts the loop, keeping the items already added, and the adapter is not
                        // replaced.
                        JSONObject item = jsonArray.getJSONObject(i);
                        String id = item.getString("id");
                        String name = item.getString("name");
                        String image = item.getString("image");
                        giftCardItems.add(new ServiceTypeRecord(id, name, image));
                    }
                    // This per-list empty check is provisional: once the last pending request
                    // finishes, finishListRequest recomputes the message from both lists.
                    if (giftCardItems.size() == 0) {
                        emptyMessage.setVisibility(View.VISIBLE);
                    } else {
                        emptyMessage.setVisibility(View.GONE);
                        giftCardAdapter = new ServiceTypeAdapter(GetStarted.this, giftCardItems);
                        giftCardList.setAdapter(giftCardAdapter);
                        giftCardList.setLayoutAnimation(layoutAnimation);
                    }
                    finishListRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishListRequest();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                finishListRequest();
            }
        });
    }

    /**
     * Mirrors fetchGiftCards for moreRechargeItems, building RechargeType items and binding them
     * to moreRechargeList, with the same counter handling on all three paths.
     */
    private void fetchMoreRecharge() {
        moreRechargeItems.clear();
        progressBar.setVisibility(View.VISIBLE);
        pendingListRequests++;
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.home_more_recharge);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() == null)
                    return;
                String response = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    jsonObject.getString("status");
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        String id = item.getString("id");
                        String name = item.getString("name");
                        String image = item.getString("image");
                        moreRechargeItems.add(new RechargeType(id, name, image));
                    }
                    if (moreRechargeItems.size() == 0) {
                        emptyMessage.setVisibility(View.VISIBLE);
                    } else {
                        emptyMessage.setVisibility(View.GONE);
                        moreRechargeAdapter = new RechargeTypeAdapter(GetStarted.this, moreRechargeItems);
                        moreRechargeList.setAdapter(moreRechargeAdapter);
                        moreRechargeList.setLayoutAnimation(layoutAnimation);
                    }
                    finishListRequest();
                } catch (JSONException e) {
                    e.printStackTrace();
                    finishListRequest();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                finishListRequest();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Fills internationalList locally without a request: the loop runs once and adds a single
     * Placeholder whose id, name and image are all empty strings, so the adapter gets a one-item
     * list. It also hides the progress bar, which fetchGiftCards, called right after it in
     * onCreate, makes visible again while its request is pending.
     */
    public void setupInternationalList() {
        emptyMessage.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        if (internationalItems != null) {
            internationalItems.clear();
        }

        for (int i = 0; i < 1; i++) {
            String categoryId = "";
            String categoryName = "";
            String categoryImage = "";
            internationalItem = new Placeholder(categoryId, categoryName, categoryImage);
            internationalItems.add(internationalItem);
        }
        internationalAdapter = new CountryAdapter(this, internationalItems);
        internationalList.setAdapter(internationalAdapter);
        internationalList.setLayoutAnimation(layoutAnimation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getstarted_activity);

        // The lists must exist before the fetch methods run, because each of those methods clears
        // its list first.
        moreRechargeItems = new ArrayList<>();
        internationalItems = new ArrayList<>();
        giftCardItems = new ArrayList<>();
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_fall_down);
        appUtil = new AppHelper(this);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        toolbar = findViewById(R.id.toolbar_about_us);
        final TextView toolbarTitle = findViewById(R.id.toolbar_title);
        final TextView sellTxt = findViewById(R.id.etisalat_txt);
        final TextView vaultTxt = findViewById(R.id.du_txt);

        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        emptyMessage = findViewById(R.id.textView_user_rm_fragment);
        moreRechargeList = findViewById(R.id.recyclerView_user_rm_fragment);
        internationalList = findViewById(R.id.recyclerView_internationalrecharge);
        giftCardList = findViewById(R.id.recyclerView_giftvoucher);
        phoneInput = findViewById(R.id.editText_phone);
        countryPicker = findViewById(R.id.ccp);
        nextButton = findViewById(R.id.button_next_activity);
        final ProgressDialog progressDialog = new ProgressDialog(GetStarted.this);
        referralText = findViewById(R.id.referral_txt);
        sellTab = findViewById(R.id.linear_sell);
        vaultTab = findViewById(R.id.linear_vault);
        contactImage = findViewById(R.id.img_contact);
        moreRechargeList.setHasFixedSize(true);
        // Each of the three grids lays its items out three to a row.
        GridLayoutManager moreRechargeLayoutManager = new GridLayoutManager(this, 3);
        moreRechargeList.setLayoutManager(moreRechargeLayoutManager);
        internationalList.setHasFixedSize(true);
        GridLayoutManager internationalLayoutManager = new GridLayoutManager(this, 3);
        internationalList.setLayoutManager(internationalLayoutManager);
        giftCardList.setHasFixedSize(true);
        GridLayoutManager giftCardLayoutManager = new GridLayoutManager(this, 3);
        giftCardList.setLayoutManager(giftCardLayoutManager);

        /*give country code*/
        countryPicker.setCountryForPhoneCode(971);
        // Read back right after the preset, so the static code holds a value even if the user
        // never touches the picker.
        selectedCountryCode = GetStarted.this.countryPicker.getSelectedCountryCode();

        // installReferrer is final so that the anonymous callback below can use it.
        final d.a.a.a.a_2 installReferrer = d.a.a.a.a_2.a(this).a();
        installReferrer.a(new c_2() {
            @Override
            public void a(int responseCode) {
                // 0 means the referrer service connected successfully
                if (responseCode == 0) {
                    try {
                        // The string reached through b() and a() is put into referralText only
                        // when it lacks "utm_source", and it is logged in every case. Any
                        // exception is printed and otherwise ignored.
                        d.a.a.a.d_2 response = installReferrer.b();
                        String referrer = response.a();
                        if (!referrer.contains("utm_source")) {
                            referralText.setText(referrer + "");
                        }
                        Log.e("Referral link get", "+++++++++++: " + referrer);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sits outside the try, so it runs after the read whether or not the read
                    // threw. Codes other than 0 skip both the read and this call.
                    installReferrer.a();
                }
            }

            @Override
            public void a() {
            }
        });

        contactImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-read on each tap because the user may have changed the picker.
                selectedCountryCode = countryPicker.getSelectedCountryCode();
                // If the selected provider's details have not arrived, a fresh fetch is started
                // and an alert shown, and the user has to tap again after it answers.
                if (operatorDetailsMissing()) {
                    return;
                }
                if (selectedProvider.equalsIgnoreCase("etisalat")) {
                    // phone is sent empty; otherwise the extras match those the Next button sends
                    // for the same provider.
                    Intent i = new Intent(GetStarted.this, ContactBook.class);
                    i.putExtra("id", "5");
                    i.putExtra("phone_code", selectedCountryCode);
                    i.putExtra("tab_type", selectedProvider);
                    i.putExtra("phone", "");
                    i.putExtra("id", etisalatId);
                    i.putExtra("name", etisalatName);
                    i.putExtra("package_id", etisalatPackageId);
                    i.putExtra("min_amt", etisalatMinAmount);
                    i.putExtra("max_amt", etisalatMaxAmount);
                    startActivity(i);
                } else if (selectedProvider.equalsIgnoreCase("duoonline")) {
                    Intent i = new Intent(GetStarted.this, ContactBook.class);
                    i.putExtra("id", "16");
                    i.putExtra("phone_code", selectedCountryCode);
                    i.putExtra("tab_type", selectedProvider);
                    i.putExtra("phone", "");
                    i.putExtra("id", duId);
                    i.putExtra("name", duName);
                    i.putExtra("package_id", duPackageId);
                    i.putExtra("min_amt", duMinAmount);
                    i.putExtra("max_amt", duMaxAmount);
                    startActivity(i);
                }
            }
        });

        setSupportActionBar(toolbar);
        // These three calls hide the home, up and title parts of the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // When offline, none of these five calls run, so the grids stay empty and the provider
        // fields stay null. The first contact or Next tap then goes through operatorDetailsMissing
        // and fetches the details.
        if (AppHelper.isNetworkConnected(GetStarted.this)) {
            fetchEtisalatOnlineRecharge();
            fetchDuOnlineRecharge();
            fetchMoreRecharge();
            setupInternationalList();
            fetchGiftCards();
        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }

        sellTab.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                // selectedTab records 1 or 2, but the branch taken by the Next and contact
                // handlers depends only on selectedProvider.
                selectedTab = 1;
                sellTab.setBackgroundResource(R.drawable.gradient_history);
                vaultTab.setBackgroundResource(R.drawable.gradient_unselectedhistory);
                selectedProvider = "etisalat";
            }
        });

        vaultTab.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {
                selectedTab = 2;
                sellTab.setBackgroundResource(R.drawable.gradient_unselectedhistory);
                vaultTab.setBackgroundResource(R.drawable.gradient_history);
                selectedProvider = "duoonline";
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected below; the text is not checked for length or
                // digits before being passed on.
                phoneNumber = phoneInput.getText().toString();
                selectedCountryCode = countryPicker.getSelectedCountryCode();
                phoneInput.clearFocus();
                inputManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                phoneInput.setError(null);
                if (phoneNumber.equals("") || phoneNumber.isEmpty()) {
                    phoneInput.requestFocus();
                    phoneInput.setError(getResources().getString(R.string.please_enter_phone));
                } else {
                    // Checks run in order: non-empty number, application context, network, then
                    // provider details. Each failure stops before any screen is opened.
                    if (getApplicationContext() != null) {
                        if (AppHelper.isNetworkConnected(GetStarted.this)) {
                            if (operatorDetailsMissing()) {
                                return;
                            }
                            if (selectedProvider.equalsIgnoreCase("etisalat")) {
                                Intent i = new Intent(GetStarted.this, RechargeScreen.class);
                                i.putExtra("id", "5");
                                i.putExtra("phone_code", selectedCountryCode);
                                i.putExtra("tab_type", selectedProvider);
                                i.putExtra("phone", phoneNumber);
                                i.putExtra("id", etisalatId);
                                i.putExtra("name", etisalatName);
                                i.putExtra("package_id", etisalatPackageId);
                                i.putExtra("min_amt", etisalatMinAmount);
                                i.putExtra("max_amt", etisalatMaxAmount);
                                startActivity(i);
                            } else if (selectedProvider.equalsIgnoreCase("duoonline")) {
                                Intent i = new Intent(GetStarted.this, RechargeScreen.class);
                                i.putExtra("id", "16");
                                i.putExtra("phone_code", selectedCountryCode);
                                i.putExtra("tab_type", selectedProvider);
                                i.putExtra("phone", phoneNumber);
                                i.putExtra("id", duId);
                                i.putExtra("name", duName);
                                i.putExtra("package_id", duPackageId);
                                i.putExtra("min_amt", duMinAmount);
                                i.putExtra("max_amt", duMaxAmount);
                                startActivity(i);
                            }
                        } else {
                            appUtil.showAlertDialog(getResources().getString(R.string.internet_connection));
                        }
                    } else {
                        appUtil.showAlertDialog(getResources().getString(R.string.wrong));
                    }
                }
            }
        });
    }

    /**
     * Clamped at zero, so an extra call cannot push the count negative. Example: with both list
     * fetches pending the count is 2. Gift cards answer with 3 items, the count drops to 1 and the
     * bar stays. More recharge then answers with none, the count drops to 0, the bar hides, and
     * the empty message stays hidden because the gift card list is not empty.
     */
    private void finishListRequest() {
        if (pendingListRequests > 0) {
            pendingListRequests--;
        }
        if (pendingListRequests == 0) {
            progressBar.setVisibility(View.GONE);
            // The message shows only when both server-fed lists are empty; the local placeholder
            // list is not counted.
            emptyMessage.setVisibility(moreRechargeItems.isEmpty() && giftCardItems.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns true only when the selected provider's id field is still null, after starting a new
     * request for it and showing an alert. It does not wait for the request, so the caller simply
     * returns. A provider with its id set, or a value other than the two known strings, gives
     * false.
     */
    private boolean operatorDetailsMissing() {
        if (selectedProvider.equalsIgnoreCase("etisalat") && etisalatId == null) {
            fetchEtisalatOnlineRecharge();
        } else if (selectedProvider.equalsIgnoreCase("duoonline") && duId == null) {
            fetchDuOnlineRecharge();
        } else {
            return false;
        }
        appUtil.showAlertDialog(getResources().getString(R.string.wrong));
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
