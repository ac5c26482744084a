/*
 * Shows the user's previously uploaded prescriptions in a two-column grid and sends the selected
 * ones on to ListingAddress. onCreate reads the order extras, then loadPrescriptions fetches the
 * list for the user id stored in login preferences. updateSaveVisibility shows or hides the save
 * menu item; both the load callback and onCreateOptionsMenu call it, since the response and the
 * menu can arrive in either order. The selection lives in PrescriptionAdapter2's static
 * selectedItems and selectedIds. onOptionsItemSelected reads them to check that something is
 * chosen and to build the prescription extra.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import app.adapter.PrescriptionAdapter2;
import app.model.PathRecord;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PastUploadedPrescription extends AppCompatActivity {

    private String userId;
    private List<PathRecord> prescriptions;
    private PrescriptionAdapter2 prescriptionAdapter;
    private RecyclerView recyclerView;
    private AppHelper alertHelper;
    public Toolbar toolbar;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * addFlag decides what goes to ListingAddress. With "0", these stored order values are
     * forwarded; any other value sends empty strings and zeros in their place.
     */
    private String addFlag, fullTotal, prescription, healthcare, medicine, coupon, couponCode, couponOn, couponPrice;
    private LayoutAnimationController layoutAnimation;

    MenuItem saveMenuItem;

    private void loadPrescriptions() {
        prescriptions.clear();
        progressBar.setVisibility(View.VISIBLE);
        // The user id is read from login preferences on each load; with no stored id the fallback
        // "" is used and the request is still sent.
        userId = alertHelper.loginPrefs.getString(alertHelper.profileIdKey, "");

        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.getuploadedprescriptionbyuserid) + "user_id=" + userId;
        Log.e("Url------>", url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);

                    try {
                        JSONObject object = new JSONObject(response);
                        // The value of status is not examined, but a missing key throws
                        // JSONException and ends in the catch.
                        object.getString("status");
                        JSONArray array = object.getJSONArray("data");


                        // Each element needs both id and prescription keys; a missing one throws,
                        // stops the loop and hides the progress bar without installing an adapter.
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject item = array.getJSONObject(i);
                            String id = item.getString("id");
                            String prescriptionName = item.getString("prescription");
                            prescriptions.add(new PathRecord(id, prescriptionName));

                        }

                        // Only this branch calls updateSaveVisibility, hiding the save item
                        // because the empty message has just become visible. With items present,
                        // the item keeps whatever state it had when the menu was built.
                        if (prescriptions.size() == 0) {
                            //show empty message
                            emptyView.setVisibility(View.VISIBLE);
                            updateSaveVisibility();
                        } else {
                            emptyView.setVisibility(View.GONE);
                            prescriptionAdapter = new PrescriptionAdapter2(PastUploadedPrescription.this, prescriptions);
                            recyclerView.setAdapter(prescriptionAdapter);
                            recyclerView.setLayoutAnimation(layoutAnimation);
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On an HTTP failure only the progress bar is hidden; the empty message and the
                // save item stay as they were.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Save is visible only while the empty message is gone. Before onCreateOptionsMenu has set
     * saveMenuItem there is nothing to hide; the menu calls this again when it is made.
     */
    private void updateSaveVisibility() {
        if (saveMenuItem != null) saveMenuItem.setVisible(emptyView.getVisibility() == View.GONE);

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pastuploadedprescription);

        prescriptions = new ArrayList<>();
        new ArrayList<>();
        alertHelper = new AppHelper(this);
        toolbar = findViewById(R.id.toolbar_privacy_policy);

        toolbar.setTitle(getResources().getString(R.string.prescription_list));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layoutAnimation = AnimationUtils.loadLayoutAnimation(PastUploadedPrescription.this, R.anim.layout_animation_fall_down);

        Intent intent = getIntent();
        addFlag = intent.getExtras().getString("add");
        fullTotal = intent.getExtras().getString("fulltotal");
        prescription = intent.getExtras().getString("prescription");
        healthcare = intent.getExtras().getString("healthcare");
        medicine = intent.getExtras().getString("medicine");
        coupon = intent.getExtras().getString("coupon");
        couponCode = intent.getExtras().getString("coupon_code");
        couponOn = intent.getExtras().getString("coupon_on");
        couponPrice = intent.getExtras().getString("coupon_price");
        Log.e("Intent Add ", "--------->" + addFlag);
        Log.e("Intent full_total ", "--------->" + fullTotal);
        Log.e("Listing prescription ", "--------->" + prescription);
        Log.e("Healthcare ","--------->"+healthcare);
        Log.e("Medcine","--------->"+medicine);
        Log.e("Applied coupon ", "--------->" + coupon);
        Log.e("Applied coupon_code ", "--------->" + couponCode);
        Log.e("Applied coupon_on ", "--------->" + couponOn);
        Log.e("Applied coupon_price ", "--------->" + couponPrice);


        // Widget Init
        progressBar = findViewById(R.id.progressbar_category);
        emptyView = findViewById(R.id.textView_category);
        recyclerView = findViewById(R.id.recyclerView_category);
        // Set RecyclerView properties
        recyclerView.setHasFixedSize(true);
        // Two prescriptions per row.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);

        // Checking Internet Connection
        if (AppHelper.isNetworkConnected(this)) {
            loadPrescriptions();
        } else {

            alertHelper.showAlertDialog(getResources().getString(R.string.internet_connection));
            // No request is made without a connection, so no callback will hide the progress bar;
            // it is hidden here instead.
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps the inflated items from being added a second time when the menu is
        // rebuilt.
        menu.clear();
        getMenuInflater().inflate(R.menu.edit_profile_menu, menu);
        saveMenuItem = menu.findItem(R.id.action_save);
        updateSaveVisibility();
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            userId = alertHelper.loginPrefs.getString(alertHelper.profileIdKey, "");
            // Checks run in order: context, network, selection, then login. Each failure before
            // the login check shows its own alert. A user who is not logged in gets no message and
            // stays on this screen.
            if (getApplicationContext() != null) {
                if (AppHelper.isNetworkConnected(this)) {
                    if (hasSelectedPrescriptions()) {
                        if (alertHelper.loginPrefs.getBoolean(alertHelper.loginPrefKey, false)) {
                            Intent intent;
                            // addFlag must be non-null here, since equalsIgnoreCase is called on
                            // it. Any value other than "0" starts a fresh order carrying only the
                            // selected prescriptions: an empty total, empty coupon fields, and "0"
                            // for healthcare and medicine.
                            if (!addFlag.equalsIgnoreCase("0")) {
                                intent = new Intent(this, ListingAddress.class);
                                // CLEAR_TOP closes any activities above an existing ListingAddress
                                // in the task instead of stacking a second copy on top.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("fulltotal", "");
                                // The selection is passed as the adapter's static selectedIds
                                // text with its spaces removed, e.g. "3,7".
                                intent.putExtra("prescription", PrescriptionAdapter2.selectedIds.toString().replace(" ", ""));
                                intent.putExtra("add", addFlag);
                                intent.putExtra("healthcare", "0");
                                intent.putExtra("medicine", "0");
                                intent.putExtra("coupon", "");
                                intent.putExtra("coupon_code", "");
                                intent.putExtra("coupon_on", "");
                                intent.putExtra("coupon_price", "");

                            } else {
                                // With addFlag "0", the total, healthcare, medicine and coupon
                                // values received from the intent are passed through unchanged,
                                // alongside the new prescription selection.
                                intent = new Intent(this, ListingAddress.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("fulltotal", fullTotal);
                                intent.putExtra("prescription", PrescriptionAdapter2.selectedIds.toString().replace(" ", ""));
                                intent.putExtra("add", addFlag);
                                intent.putExtra("healthcare", healthcare);
                                intent.putExtra("medicine", medicine);
                                intent.putExtra("coupon", coupon);
                                intent.putExtra("coupon_code", couponCode);
                                intent.putExtra("coupon_on", couponOn);
                                intent.putExtra("coupon_price", couponPrice);
                            }
                            startActivity(intent);
                            // Finishing removes this screen, so going back from ListingAddress
                            // does not return to the selection grid.
                            finish();
                        }
                    } else {

                        alertHelper.showAlertDialog(getResources().getString(R.string.select_prescription));
                    }
                } else {

                    alertHelper.showAlertDialog(getResources().getString(R.string.internet_connection));
                }
            } else {

                alertHelper.showAlertDialog(getResources().getString(R.string.wrong));
            }
        }
        // Every item, save included, still falls through to the superclass handling.
        return super.onOptionsItemSelected(item);
    }


    private boolean hasSelectedPrescriptions() {
        // True when the adapter's static selectedItems holds at least one entry; since the list is
        // static, it reflects selections made through any PrescriptionAdapter2 instance.
        return PrescriptionAdapter2.selectedItems.size() != 0 && !PrescriptionAdapter2.selectedItems.isEmpty();
    }

    @Override
    public boolean onSupportNavigateUp() {
        //go previous activity
        onBackPressed();
        return true;
    }

}
