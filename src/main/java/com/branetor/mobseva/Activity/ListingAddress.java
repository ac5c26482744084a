/*
 * Shows the signed-in user's saved addresses so one can be picked before the order goes on.
 * onCreate copies the order extras (total, prescription, healthcare, medicine and four coupon
 * values) into static fields. When a network is present it calls loadAddresses, which posts the
 * stored profile id and fills the RecyclerView from the response's "data" array. The send button
 * forwards those extras plus the adapter's static selection to OneTypeRefils and fires
 * updatePincode, which stores the server's "status" in preferences. The add button and the "Add"
 * menu item both forward the extras to AddingAddress with "add" set to "0".
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AddressAdapter;
import app.model.ContactDetails;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListingAddress extends AppCompatActivity {
    private RecyclerView recyclerView;
    private AddressAdapter adapter;
    private List<ContactDetails> addressList;
    private AppHelper prefs;
    private ProgressBar progressBar;
    /**
     * emptyView's visibility also serves as the "addresses loaded" flag that the send button
     * reads. Only a successful load with at least one address sets it to GONE.
     */
    private TextView emptyView, sendEnquiryButton, addAddressButton;
    private LayoutAnimationController layoutAnimation;
    public Toolbar toolbar;

    /**
     * These are static, so they outlive this activity instance and are overwritten by every
     * onCreate of ListingAddress. The click listeners and the menu handler read them back when
     * they build the next Intent.
     */
    public static String fullTotal, prescription, healthcare, medicine, coupon, couponCode, couponOn, couponPrice;

    /**
     * Posts the given value as the "pincode" query parameter with the API-TOKEN header. The call
     * returns at once and the handler runs later. A failed request does nothing, and unparsable
     * JSON is only printed, so in both cases the previously stored value stays.
     */
    private void updatePincode(final String pincode) {
        AsyncHttpClient client = new AsyncHttpClient();
        String URL = ApiConfig.baseUrl + getString(R.string.availablepincode) + "pincode=" + pincode;
        Log.e("Url--------------", "+++++++++-----------------" + URL);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));

        client.post(URL, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes) {
                if (getApplicationContext() != null) {
                    Log.d("Response", new String(bytes));
                    String resp = new String(bytes);

                    try {

                        JSONObject jsonObject = new JSONObject(resp);

                        String status_type = jsonObject.getString("status");
                        // The raw "status" string is stored under checkpinCodeKey as-is; no check
                        // is made on its value. A response without "status" throws here and skips
                        // the store.
                        prefs.loginPrefsEditor.putString(prefs.checkpinCodeKey, status_type);
                        prefs.loginPrefsEditor.commit();

                        Log.e("yyyyyyyyyyyy", "tttttttttttttttt" + status_type);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }

            @Override
            public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes, Throwable throwable) {
            }
        });

    }
    /**
     * Clearing first keeps a repeated call from appending duplicates to the list the adapter was
     * given. If no profile id is stored, the default "" is sent, giving "user_id=" with an empty
     * value.
     */
    private void loadAddresses() {

        addressList.clear();
        progressBar.setVisibility(View.VISIBLE);

        String user_id = prefs.loginPrefs.getString(prefs.profileIdKey,"");
        AsyncHttpClient client = new AsyncHttpClient();
        String URL = ApiConfig.baseUrl + getString(R.string.getlistofaddressbyuserid) + "user_id=" + user_id;
        Log.e("Url------>", URL);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(URL, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] bytes, Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] bytes) {
                if (getApplicationContext() != null) {
                    Log.d("Response", new String(bytes));
                    String resp = new String(bytes);
                    try {
                        JSONObject jsonObject = new JSONObject(resp);
                        // The value is discarded, but the key must exist: a response without
                        // "status" throws JSONException and ends in the catch branch below.
                        jsonObject.getString("status");

                        JSONArray jsonarray = jsonObject.getJSONArray("data");
                        // Each element needs all eight keys. If, say, the third of five elements
                        // lacks "pincode", the loop stops there with two entries already in
                        // addressList, but the catch branch shows the empty view and no adapter is
                        // set.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject addressObject = jsonarray.getJSONObject(i);

                            String address_id = addressObject.getString("id");
                            String user_id = addressObject.getString("user_id");
                            String patient_name = addressObject.getString("patient_name");
                            String building_name = addressObject.getString("building_name");
                            String street_name = addressObject.getString("street_name");
                            String pincode = addressObject.getString("pincode");
                            String address_type = addressObject.getString("address_type");
                            String mobile_number = addressObject.getString("mobile_number");

                            // The constructor takes address_type before building_name, which is
                            // not the order the fields were read in. Keep this argument order when
                            // editing.
                            ContactDetails address = new ContactDetails(address_id, user_id, patient_name, address_type, building_name, street_name, pincode, mobile_number);
                            addressList.add(address);
                        }
                        if (addressList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);

                        } else {
                            emptyView.setVisibility(View.GONE);
                            // A new adapter is built on each successful load rather than notifying
                            // the old one. It shares addressList by reference.
                            adapter = new AddressAdapter(ListingAddress.this, addressList);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutAnimation(layoutAnimation);

                        }
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    /**
     * Wraps the base context with ViewPump so that view inflation for this activity goes through
     * its interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listing_address);
        AppHelper.applyRtlLayout(getWindow(), this);
        addressList = new ArrayList<>();
        // prefs must exist before loadAddresses runs, since it reads the profile id from it.
        prefs = new AppHelper(this);
        toolbar = findViewById(R.id.toolbar_privacy_policy);
        toolbar.setTitle(getResources().getString(R.string.select_Address));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        emptyView = findViewById(R.id.textView_user_rm_fragment);
        addAddressButton = findViewById(R.id.button_addaddress);
        sendEnquiryButton = findViewById(R.id.sendenq);
        recyclerView = findViewById(R.id.recyclerView_user_rm_fragment);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        Intent intent = getIntent();
        // getExtras() must be non-null, or this line throws when the activity is started without
        // extras. Any single missing key just yields null, which is stored and forwarded as null.
        fullTotal = intent.getExtras().getString("fulltotal");
        prescription = intent.getExtras().getString("prescription");
        healthcare = intent.getExtras().getString("healthcare");
        medicine = intent.getExtras().getString("medicine");
        coupon = intent.getExtras().getString("coupon");
        couponCode = intent.getExtras().getString("coupon_code");
        couponOn = intent.getExtras().getString("coupon_on");
        couponPrice = intent.getExtras().getString("coupon_price");

        Log.e("Intent full_total ", "--------->" + fullTotal);
        Log.e("Listing prescription ", "--------->" + prescription);
        Log.e("Healthcare ", "--------->" + healthcare);
        Log.e("Medcine", "--------->" + medicine);
        Log.e("Applied coupon ", "--------->" + coupon);
        Log.e("Applied coupon_code ", "--------->" + couponCode);
        Log.e("Applied coupon_on ", "--------->" + couponOn);
        Log.e("Applied coupon_price ", "--------->" + couponPrice);

        //if there is a network
        if (AppHelper.isNetworkConnected(this)) {
            //then loading the addresses
            loadAddresses();
        } else
            Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        sendEnquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("=======", "-------------" + emptyView.getVisibility());
                Log.e("=======1", "-------------" + 10);


                // A visible or INVISIBLE empty view means no address list was shown, whether the
                // load was empty, failed or has not finished. Only GONE lets the flow continue.
                if (!(emptyView.getVisibility()==View.GONE) || getApplicationContext() == null) {
                    Toast.makeText(ListingAddress.this,"Please Add Address",Toast.LENGTH_LONG).show();
                }    else  if (AddressAdapter.AddressViewHolder.selectedRadio.isChecked()) {
                            Intent i = new Intent(ListingAddress.this, OneTypeRefils.class);
                            i.putExtra("address_id", AddressAdapter.selectedId);
                            i.putExtra("fulltotal", fullTotal);
                            i.putExtra("address", AddressAdapter.selectedAddress);
                            // The "pincode" extra carries AddressAdapter.selectedType, and the
                            // same value is sent to updatePincode on the next line.
                            i.putExtra("pincode", AddressAdapter.selectedType);
                            // The response arrives asynchronously, so startActivity below runs
                            // before checkpinCodeKey is updated. The next screen may read the
                            // previous stored status.
                            updatePincode(AddressAdapter.selectedType);
                            i.putExtra("prescription", prescription);
                            i.putExtra("healthcare", healthcare);
                            i.putExtra("medicine", medicine);
                            i.putExtra("coupon", coupon);
                            i.putExtra("coupon_code", couponCode);
                            i.putExtra("coupon_on", couponOn);
                            i.putExtra("coupon_price", couponPrice);
                            startActivity(i);
                            Log.e(" Passed address_id ", "--------->" + AddressAdapter.selectedId);
                            Log.e(" Passed fulltotal ", "--------->" + fullTotal);
                            Log.e(" Passed address ", "--------->" + AddressAdapter.selectedAddress);
                            Log.e(" Passed pincode ", "--------->" + AddressAdapter.selectedType);
                            Log.e(" Passed prescription ", "--------->" + prescription);
                            Log.e(" Passed Healthcare ", "--------->" + healthcare);
                            Log.e(" Passed Medicine ", "--------->" + medicine);
                            Log.e(" Passed Coupon ", "--------->" + coupon);
                            Log.e(" Passed Coupon_code ", "--------->" + couponCode);
                            Log.e(" Passed Coupon_on ", "--------->" + couponOn);
                            Log.e(" Passed coupon_price ", "--------->" + couponPrice);

                    } else {

                        Toast.makeText(ListingAddress.this, "Please Select Address", Toast.LENGTH_LONG).show();
                    }
                }

        });

        // Same extras as the "Add" menu item in onOptionsItemSelected. Keep both in step when
        // adding or renaming a key.
        addAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ListingAddress.this, AddingAddress.class);
                i.putExtra("add", "0");
                i.putExtra("prescription", prescription);
                i.putExtra("fulltotal", fullTotal);
                i.putExtra("healthcare", healthcare);
                i.putExtra("medicine", medicine);
                i.putExtra("coupon", coupon);
                i.putExtra("coupon_code", couponCode);
                i.putExtra("coupon_on", couponOn);
                i.putExtra("coupon_price", couponPrice);
                startActivity(i);
                Log.e("Add Full Total", "-------->" + fullTotal);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing before inflating keeps items from doubling if the menu is rebuilt. action_save
        // is relabelled "Add" because this screen adds rather than saves.
        menu.clear();
        getMenuInflater().inflate(R.menu.edit_address_menu, menu);
        menu.findItem(R.id.action_save).setTitle("Add");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_save) {
            Intent i = new Intent(ListingAddress.this, AddingAddress.class);
            i.putExtra("add", "0");
            i.putExtra("prescription", prescription);
            i.putExtra("fulltotal", fullTotal);
            i.putExtra("healthcare", healthcare);
            i.putExtra("medicine", medicine);
            i.putExtra("coupon", coupon);
            i.putExtra("coupon_code", couponCode);
            i.putExtra("coupon_on", couponOn);
            i.putExtra("coupon_price", couponPrice);
            startActivity(i);
            Log.e("Add Full Total", "-------->" + fullTotal);
        }
        // Every item, including action_save, still falls through to the superclass, which handles
        // the remaining items.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Up navigation behaves like Back, returning to whatever screen started this one rather than
     * to a declared parent.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
