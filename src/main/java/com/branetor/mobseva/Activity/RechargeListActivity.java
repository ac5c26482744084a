/*
 * Shows a vertical list of recharge packages for one service. onCreate copies the phone code,
 * phone, service id and tab type from the intent into public static fields, then loadPackages
 * fetches the packages for that service id and binds them to a RechargePackageAdapter. The static
 * fields stay readable from other classes and are overwritten every time this screen is created.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import d.f.a.c_2;
import d.f.a.e_2;

import app.adapter.RechargePackageAdapter;
import app.model.PersonRecord;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RechargeListActivity loads the packages available for the selected service.
 */
public class RechargeListActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    public Toolbar toolbar; 
    private List<PersonRecord> packages ;
    private RechargePackageAdapter packageAdapter;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private LayoutAnimationController layoutAnimation;
    /**
     * Static, so all instances share one set of values and the most recent onCreate wins.
     */
    public  static String phoneCode,phone,serviceId,tabType;
    private AppHelper prefs;

    c_2 skeletonScreen;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rechargelist_activity);
        new ArrayList<>();
        packages = new ArrayList<>();
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_fall_down);

        prefs = new AppHelper(this);
        toolbar =  findViewById(R.id.toolbar_about_us);
        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        emptyView = findViewById(R.id.textView_user_rm_fragment);
        TextView txtWallet = findViewById(R.id.txt_wish);
        recyclerView =  findViewById(R.id.recyclerView_user_rm_fragment);

        toolbar.setTitle(getResources().getString(R.string.recharge_heading));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        // The intent must carry extras, or these lookups throw; a missing key yields null here.
        phoneCode = intent.getExtras().getString("phone_code");
        phone = intent.getExtras().getString("phone");
        serviceId = intent.getExtras().getString("id");
        tabType = intent.getExtras().getString("tab_type");
        Log.e("phone_code", "+++++++++++" + phoneCode);
        Log.e("phone_no", "+++++++++++++" + phone);

        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // When offline only a toast is shown and no request is made.
        if (AppHelper.isNetworkConnected(this)) {
            loadPackages(serviceId);
        } else{
            Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Clears the list and shows the spinner before each request. skeletonScreen is rebuilt on
     * every call from the current packageAdapter, which is still null on the first call because it
     * is only created in onSuccess.
     */
    private void loadPackages(String serviceId) {
        packages.clear();
        progressBar.setVisibility(View.VISIBLE);

        c_2.b_2 skeletonScreenBuilder = e_2.a(recyclerView);
        skeletonScreenBuilder.a(packageAdapter);
        skeletonScreenBuilder.a(R.layout.layout_default_item_skeleton);
        skeletonScreen = skeletonScreenBuilder.a();

        AsyncHttpClient client = new AsyncHttpClient();
        // The service id goes in the query string of a POST with no body.
        final String url = ApiConfig.baseUrl + getString(R.string.get_packages_byserviceid) +  "id=" + serviceId;

        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {

            // On a failed request the spinner is hidden and the empty view shown, whatever the
            // status code was.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                progressBar.setVisibility(View.GONE);
                skeletonScreen.a();
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if(getApplicationContext() != null) {
                    // called when response HTTP status is "200 OK"
                    String res = new String(response);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // getString throws when "status" or "data" is missing, sending the
                        // response to the catch branch.
                        String status = jsonObject.getString("status");

                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObj = dataArray.getJSONObject(i);
                            // All six fields are required; one missing key aborts parsing and
                            // shows the empty view, though records parsed before it stay in
                            // packages.
                            String id = dataObj.getString("id");
                            String package_id = dataObj.getString("package_id");
                            String name = dataObj.getString("name");
                            String promo_name = dataObj.getString("promo_name");
                            String amount_min = dataObj.getString("amount_min");
                            String amount_max = dataObj.getString("amount_max");

                            PersonRecord record = new PersonRecord(id, package_id, name, promo_name, amount_min, amount_max);
                            packages.add(record);
                        }

                        if (packages.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            skeletonScreen.a();
                        }else {
                            emptyView.setVisibility(View.GONE);
                            // A new adapter is created on every successful load over the refilled
                            // packages list.
                            packageAdapter = new RechargePackageAdapter(RechargeListActivity.this, packages);
                            recyclerView.setAdapter(packageAdapter);
                            recyclerView.setLayoutAnimation(layoutAnimation);
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        skeletonScreen.a();
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the toolbar behaves the same as the back button.
        onBackPressed();
        return true;
    }

}
