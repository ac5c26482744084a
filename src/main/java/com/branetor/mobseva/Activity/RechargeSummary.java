/*
 * Shows a chosen recharge, sends it to the server as an order, and opens the payment page the
 * server returns. onCreate copies every intent extra into fields, clears the after-login return
 * flags, and fills the summary texts. The pay button calls createOrder only when a network is
 * available. createOrder posts those same fields as form parameters. On status "100" it saves the
 * order id and token to the login prefs before it starts WebViewLoad with the returned URL. Up
 * either goes back, or after a login return, restarts at ContactHistory with the task cleared.
 */
package com.branetor.mobseva.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the recharge chosen on RechargeScreen, InternationalPackageAdapter or ServiceProductActivity
 * (or restored from the res_* prefs after a login), places it with the server and opens the
 * Noqodi payment page in WebViewLoad. The order id and token the server returns are stored in the
 * noqodi prefs, which WebViewLoad reads to look the order up after the payment page redirects.
 */
public class RechargeSummary extends AppCompatActivity {

    public Toolbar toolbar;
    private AppHelper session;
    /**
     * A single dialog is reused; createOrder shows it and both request callbacks dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * Each field holds one intent extra as given, null when absent, and is sent to the server
     * unchanged.
     */
    private String countryId, countryName, phone, phoneCode, providerId, providerName, providerImg,
            packageId, packageName, packageCurrency, packagePrice, enterAmount, tabType, type;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rechargesummary);
        AppHelper.applyRtlLayout(getWindow(), this);
        session = new AppHelper(this);
        progressDialog = new ProgressDialog(this);

        Intent intent = getIntent();
        countryId = intent.getStringExtra("country_id");
        countryName = intent.getStringExtra("country_name");
        phone = intent.getStringExtra("phone");
        phoneCode = intent.getStringExtra("phone_code");
        providerId = intent.getStringExtra("provider_id");
        providerName = intent.getStringExtra("provider_name");
        providerImg = intent.getStringExtra("provider_img");
        packageId = intent.getStringExtra("package_id");
        packageName = intent.getStringExtra("package_name");
        packageCurrency = intent.getStringExtra("package_currency");
        packagePrice = intent.getStringExtra("package_price");
        enterAmount = intent.getStringExtra("enter_amt");
        tabType = intent.getStringExtra("tab_type");
        type = intent.getStringExtra("type");

        // The choice has reached its summary, so the saved after-login return is done with.
        session.loginPrefsEditor.putString(session.afterLoginKey, "false");
        // Clearing the stored screen name alongside the flag means a later login will not route
        // back here; commit writes both changes at once, synchronously.
        session.loginPrefsEditor.putString(session.screenNameKey, "");
        session.loginPrefsEditor.commit();

        toolbar = findViewById(R.id.toolbar_recharge_summary);
        toolbar.setTitle(getResources().getString(R.string.recharge_summary));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        CircleImageView providerImage = findViewById(R.id.imageView_summary_provider);
        TextView providerText = findViewById(R.id.textView_summary_provider);
        TextView countryText = findViewById(R.id.textView_summary_country);
        TextView phoneText = findViewById(R.id.textView_summary_phone);
        TextView packageText = findViewById(R.id.textView_summary_package);
        TextView valueText = findViewById(R.id.textView_summary_value);
        TextView totalText = findViewById(R.id.textView_summary_total);
        Button payButton = findViewById(R.id.button_summary_pay);

        // The provider logo is loaded only for a non-empty URL; otherwise the image view is
        // removed from the layout.
        if (providerImg != null && !providerImg.equals("")) {
            Picasso.get().load(providerImg).into(providerImage);
        } else {
            providerImage.setVisibility(View.GONE);
        }
        // When there is no provider name, the package name takes its place.
        providerText.setText(providerName != null && !providerName.equals("") ? providerName : packageName);
        countryText.setText("Country : " + countryName);
        // With phone_code "44" and phone "12345" this reads "Mobile : +44 12345"; a null or empty
        // phone shows "-".
        phoneText.setText("Mobile : " + (phone == null || phone.equals("") ? "-" : "+" + phoneCode + " " + phone));
        packageText.setText("Package : " + packageName);
        valueText.setText("Value : " + packagePrice + " " + packageCurrency);
        // The total always shows enter_amt labelled AED, apart from the package's own currency;
        // with price "10", currency "USD" and enter_amt "37", the screen shows "Value : 10 USD"
        // and "Amount to pay : 37 AED".
        totalText.setText("Amount to pay : " + enterAmount + " AED");

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is only attempted with a network; otherwise the user gets an alert and
                // can tap again.
                if (AppHelper.isNetworkConnected(RechargeSummary.this)) {
                    createOrder();
                } else {
                    session.showAlertDialog(getResources().getString(R.string.internet_connection));
                }
            }
        });
    }

    /*Places the recharge order and opens the payment page the server names*/
    private void createOrder() {
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        // The dialog can't be dismissed by the user, so it stays up until one of the callbacks
        // dismisses it.
        progressDialog.setCancelable(false);

        RequestParams params = new RequestParams();
        // A user who is not logged in sends an empty user_id.
        params.put("user_id", session.loginPrefs.getString(session.profileIdKey, ""));
        params.put("country_id", countryId);
        params.put("country_name", countryName);
        params.put("country_code", phoneCode);
        params.put("mobile_number", phone);
        params.put("provider_id", providerId);
        params.put("provider_name", providerName);
        params.put("package_id", packageId);
        params.put("package_name", packageName);
        params.put("package_currency", packageCurrency);
        params.put("package_price", packagePrice);
        params.put("enter_amt", enterAmount);
        params.put("tab_type", tabType);
        // Together with tab_type, type is the last of the parameters copied from the intent, so
        // the server receives the choice exactly as it was passed in.
        params.put("type", type);

        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.create_recharge_order);
        Log.e("Url------>", url);
        // Every request to the API carries the API-TOKEN header from the string resources.
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The dialog is dismissed first so any alert or the next screen is not covered by
                // it.
                progressDialog.dismiss();
                String res = new String(responseBody);
                try {
                    JSONObject obj = new JSONObject(res);
                    String status = obj.getString("status");
                    if (status.equalsIgnoreCase("100")) {
                        // The id and token are committed before WebViewLoad starts, so that screen
                        // can already read them.
                        session.loginPrefsEditor.putString(session.noqodiOrderIdKey, obj.getString("order_id"));
                        session.loginPrefsEditor.putString(session.noqodiTokenKey, obj.getString("token"));
                        session.loginPrefsEditor.commit();
                        // If "web_url" is missing, the JSONException reaches the catch after the
                        // id and token were already stored. This screen is not finished, so Back
                        // from the payment page returns here.
                        startActivity(new Intent(RechargeSummary.this, WebViewLoad.class)
                                .putExtra("web_url", obj.getString("web_url")));
                    } else {
                        // A reply that parses but has a status other than "100" gets the generic
                        // error alert.
                        session.showAlertDialog(getResources().getString(R.string.something_went_wrong));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                // Network errors and non-2xx replies end the same way: the dialog closes and an
                // alert shows.
                session.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // After a login that returned here, Up goes home as on RechargeScreen.
        if (session.loginPrefs.getString(session.backPressedKey, "").equalsIgnoreCase("true")) {
            // finishAffinity closes this activity and those below it in the task, so
            // ContactHistory becomes the only screen.
            startActivity(new Intent(getApplicationContext(), ContactHistory.class));
            finishAffinity();
            // The flag is reset afterwards so the next Up from this screen goes back normally.
            session.loginPrefsEditor.putString(session.backPressedKey, "false");
            session.loginPrefsEditor.commit();
        } else
            onBackPressed();
        return true;
    }
}
