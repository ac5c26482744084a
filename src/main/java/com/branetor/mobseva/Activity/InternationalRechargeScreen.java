/*
 * Shows the recharge packages of one international provider and holds the phone number to
 * recharge. onCreate copies the country and provider extras of the launching intent into static
 * fields. It clears the saved resume keys in the login preferences and shows, then erases, any
 * phone number left under the phone key. When a network is present it calls loadPackages, which
 * posts to the package-list endpoint, fills the shared packages list and hands that list to a new
 * adapter. The contact icon opens the contact book with the same seven values, and both the
 * change-operator link and the up arrow go back.
 */
package com.branetor.mobseva.Activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import app.adapter.InternationalPackageAdapter;
import app.model.SlotRecord;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InternationalRechargeScreen extends AppCompatActivity {
    public Toolbar toolbar;
    CircleImageView serviceImage;
    TextView countryCodeView, titleView;
    private InputMethodManager inputMethodManager;

    /**
     * Static, so they outlive this instance and can be read from other classes; each onCreate
     * overwrites all seven from the intent extras, and a missing extra leaves null.
     */
    public static String countryId, countryName, countryImg, phoneCode, providerId, providerName, providerImg;

    private RecyclerView packageList;
    private InternationalPackageAdapter packageAdapter;
    /**
     * Rows parsed from the latest response; cleared at the start of every loadPackages call and
     * passed by reference to the adapter.
     */
    private ArrayList<SlotRecord> packages;

    /**
     * Loaded once in onCreate and set on the list again each time a non-empty result is shown.
     */
    private LayoutAnimationController layoutAnimation;

    private TextView emptyView, changeOperatorView;
    private ProgressBar progressBar;
    private ImageView contactImage;

    /**
     * Static so other screens can reach the phone field; it points at the view of the most
     * recently created or resumed instance until that instance is destroyed.
     */
    public static EditText phoneInput;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors act on every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internationalrechargescreen);
        packages = new ArrayList<>();
        AppHelper.applyRtlLayout(getWindow(), this);

        AppHelper appHelper = new AppHelper(InternationalRechargeScreen.this);
        ProgressDialog pDialog = new ProgressDialog(InternationalRechargeScreen.this);
        toolbar = findViewById(R.id.toolbar_privacy_policy);
        phoneInput = findViewById(R.id.editText_phone);
        serviceImage = findViewById(R.id.imageView_service);
        packageList = findViewById(R.id.recyclerView_user_rm_fragment);
        progressBar = findViewById(R.id.progressbar_editPro);
        titleView = findViewById(R.id.textView_title);
        countryCodeView = findViewById(R.id.text_coutry_code);
        TextView txt_minmax_amt = findViewById(R.id.txt_minmax_amt);
        emptyView = findViewById(R.id.textView_user_rm_fragment);
        changeOperatorView = findViewById(R.id.change_operator);
        contactImage = findViewById(R.id.img_contact);

        layoutAnimation = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_fall_down);
        //Keypad stays hidden
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when the window first gains focus,
        // even though the layout has an input field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Intent intent = getIntent();
        countryId = intent.getExtras().getString("country_id");
        countryName = intent.getExtras().getString("country_name");
        countryImg = intent.getExtras().getString("country_img");
        phoneCode = intent.getExtras().getString("phone_code");
        providerId = intent.getExtras().getString("provider_id");
        providerName = intent.getExtras().getString("provider_name");
        providerImg = intent.getExtras().getString("provider_img");

        // Resets the after-login flag and every saved screen, country and provider key to empty;
        // commit writes them synchronously, so code that reads the preferences later sees the
        // cleared values.
        appHelper.loginPrefsEditor.putString(appHelper.afterLoginKey, "false");
        appHelper.loginPrefsEditor.putString(appHelper.screenNameKey, "");
        appHelper.loginPrefsEditor.putString(appHelper.resCountryIdKey, "");
        appHelper.loginPrefsEditor.putString(appHelper.resCountryNameKey, "");
        appHelper.loginPrefsEditor.putString(appHelper.resCountryImgKey, "");
        appHelper.loginPrefsEditor.putString(appHelper.resPhoneCodeKey, "");
        appHelper.loginPrefsEditor.putString(appHelper.resProviderIdKey, "");
        appHelper.loginPrefsEditor.putString(appHelper.resProviderNameKey, "");
        appHelper.loginPrefsEditor.putString(appHelper.resProviderImgKey, "");
        appHelper.loginPrefsEditor.commit();

        packageList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        packageList.setLayoutManager(mLayoutManager);

        // A number stored under the phone key is shown only once: it fills the field here and the
        // key is emptied just below, so the next creation starts with an empty field unless a
        // number is stored again.
        if (appHelper.loginPrefs.getString(appHelper.resPhoneKey, "").equals("") || appHelper.loginPrefs.getString(appHelper.resPhoneKey, "").equals(null) || appHelper.loginPrefs.getString(appHelper.resPhoneKey, "").isEmpty()) {
            phoneInput.setText("");
        } else {
            phoneInput.setText(appHelper.loginPrefs.getString(appHelper.resPhoneKey, ""));
        }

        appHelper.loginPrefsEditor.putString(appHelper.resPhoneKey, "");
        appHelper.loginPrefsEditor.commit();

        // Drops focus, hides any open keyboard and clears a leftover error icon, so the screen
        // opens with the field idle.
        phoneInput.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
        phoneInput.setError(null);

        //Toolbar ...
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        titleView.setText(providerName);
        countryCodeView.setText(phoneCode);

        // A null or empty providerImg falls back to a bundled drawable.
        if (providerImg != null && !providerImg.equalsIgnoreCase("")) {
            Picasso.get().load(providerImg).into(serviceImage);
        } else {
            Picasso.get().load(R.drawable.india).into(serviceImage);
        }

        Log.e("country_id", "+++++++++++" + countryId);
        Log.e("country_name", "+++++++++++" + countryName);
        Log.e("phone_code", "+++++++++++++__________" + phoneCode);
        Log.e("provider_id", "+++++++++++" + providerId);
        Log.e("provider_name", "+++++++++++++" + providerName);
        Log.e("provider_img", "+++++++++++" + providerImg);

        // Packages are requested only while a network is connected; otherwise a toast is shown and
        // the list stays empty.
        if (AppHelper.isNetworkConnected(this)) {
            loadPackages(providerId);
        } else
            Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();

        // Going back returns to the screen that started this one, which is where another operator
        // can be picked.
        changeOperatorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Forwards the seven values this screen received, so the contact book keeps the same
        // country and provider context.
        contactImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contactIntent = new Intent(InternationalRechargeScreen.this, InternationalContactBook.class);
                contactIntent.putExtra("country_id", countryId);
                contactIntent.putExtra("country_name", countryName);
                contactIntent.putExtra("country_img", countryImg);
                contactIntent.putExtra("phone_code", phoneCode);
                contactIntent.putExtra("provider_id", providerId);
                contactIntent.putExtra("provider_name", providerName);
                contactIntent.putExtra("provider_img", providerImg);
                startActivity(contactIntent);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared static field at this instance's view again, so when several instances
        // exist the one in front is the one other screens reach.
        phoneInput = findViewById(R.id.editText_phone);
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only when it still holds this instance's view; destroying an
        // older instance thus leaves alone the field of one that resumed later.
        if (phoneInput == findViewById(R.id.editText_phone)) {
            phoneInput = null;
        }
        super.onDestroy();
    }

    private void loadPackages(String id) {
        // Clearing first makes a repeated call show only the new response instead of appending to
        // earlier rows.
        packages.clear();

        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();

        // The id goes in the query string even though the request is a POST, for example baseUrl
        // + path + "id=12".
        String url = ApiConfig.baseUrl + getString(R.string.get_package_list) + "id=" + id;
        Log.e("Url", "++++++++++++++++++" + url);

        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Stops processing when no application context is available.
                if (getApplicationContext() == null) {
                    return;
                }
                String response = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString and getJSONArray throw JSONException when a key is missing,
                    // sending control to the catch block; rows parsed before that stay in
                    // packages, but no adapter is set.
                    String status = jsonObject.getString("status");
                    JSONArray dataArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataObject = dataArray.getJSONObject(i);
                        String id = dataObject.getString("id");
                        String typeId = dataObject.getString("type_id");
                        String name = dataObject.getString("name");
                        String amount = dataObject.getString("amount");
                        String currency = dataObject.getString("currency");
                        String salePrice = dataObject.getString("sale_price");
                        String saleCurrency = dataObject.getString("sale_currency");
                        String price = dataObject.getString("price");
                        String priceCurrency = dataObject.getString("price_currency");
                        packages.add(new SlotRecord(id, typeId, name, amount, currency, salePrice, saleCurrency, price, priceCurrency));
                    }

                    // An empty data array shows the empty text and keeps whatever adapter was set
                    // before; a non-empty one builds a new adapter over packages and replays the
                    // fall-down animation.
                    if (packages.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        packageAdapter = new InternationalPackageAdapter(InternationalRechargeScreen.this, packages);
                        packageList.setAdapter(packageAdapter);
                        packageList.setLayoutAnimation(layoutAnimation);
                    }
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    // A malformed body or missing field hides the spinner and shows the empty
                    // text, the same outcome as a failed request.
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any HTTP failure, whatever its status code, hides the spinner and shows the
                // empty text; nothing retries the request.
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
