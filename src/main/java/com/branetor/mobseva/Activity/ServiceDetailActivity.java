/*
 * Shows the recharge packages offered for one service chosen on an earlier screen. onCreate reads
 * the service id, name, image and recharge type from the intent extras and blanks several session
 * preference values. It then sets up the toolbar and a vertical list, and calls loadPackages only
 * when a network is available. loadPackages posts to the packages endpoint with the service id in
 * the query string and turns each entry of the response's data array into a ValueRecord carrying
 * the service image. It then either binds the records to a ServiceDetailAdapter or shows the empty
 * text. Up navigation depends on the session's back-pressed flag.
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

import app.adapter.ServiceDetailAdapter;
import app.model.ValueRecord;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceDetailActivity extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * These are static, so they hold the values from the most recently created instance and stay
     * readable from other classes after this activity is gone; every onCreate overwrites them.
     */
    public static String serviceId, rechargeType;
    private String serviceName, serviceImage;
    private AppHelper sessionManager;
    private TextView emptyText;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private ServiceDetailAdapter adapter;
    /**
     * Cleared at the start of each load and handed to the adapter by reference, so the adapter
     * shows whatever this list holds.
     */
    private List<ValueRecord> packageList;
    private LayoutAnimationController layoutAnimation;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.servicedetail_activity);
        packageList = new ArrayList<>();
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_fall_down);
        sessionManager = new AppHelper(ServiceDetailActivity.this);
        toolbar = findViewById(R.id.toolbar_about_us);
        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        emptyText = findViewById(R.id.textView_user_rm_fragment);
        recyclerView = findViewById(R.id.recyclerView_user_rm_fragment);

        Intent intent = getIntent();
        // getExtras() must return a bundle or these calls throw; a missing key only yields null,
        // so a null name makes the title read " Buy null".
        rechargeType = intent.getExtras().getString("recharge_type");
        serviceId = intent.getExtras().getString("service_id");
        serviceName = intent.getExtras().getString("service_name");
        serviceImage = intent.getExtras().getString("service_img");

        // Clears the stored screen and provider selection; none of these edits is saved until
        // commit() runs below, which writes them synchronously.
        sessionManager.loginPrefsEditor.putString(sessionManager.afterLoginKey,"false");
        sessionManager.loginPrefsEditor.putString(sessionManager.screenNameKey,"");
        sessionManager.loginPrefsEditor.putString(sessionManager.resTabTypeKey, "");
        sessionManager.loginPrefsEditor.putString(sessionManager.resProviderIdKey, "");
        sessionManager.loginPrefsEditor.putString(sessionManager.resProviderNameKey, "");
        sessionManager.loginPrefsEditor.putString(sessionManager.resProviderImgKey, "");
        sessionManager.loginPrefsEditor.commit();

        toolbar.setTitle(" Buy " + serviceName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Log.e("service_id", "+++++++++++++" + serviceId);
        Log.e("service_name", "+++++++++++" + serviceName);
        Log.e("service_img", "+++++++++++" + serviceImage);

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // When offline no request is made, so the list stays empty and neither the progress bar
        // nor the empty text is changed from the layout's defaults.
        if (AppHelper.isNetworkConnected(this)) {
            loadPackages(serviceId);
            Log.e("service display", "Display Service : " + serviceName);

        } else {
            Toast.makeText(ServiceDetailActivity.this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /*Load recharge packages based on service */
    private void loadPackages(final String serviceId) {
        packageList.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.get_packages_byserviceid);
        // The id is appended unencoded after the resource path, e.g. id 12 makes the URL end in
        // "id=12".
        url = url + "id=" + serviceId;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The handler can run after the activity has gone, so UI work is done only while
                // an application context is still returned.
                if (getApplicationContext() != null) {
                    String response = new String(responseBody);
                    Log.e("show response", "+++++++++++++" + response);
                    try {
                        JSONObject obj = new JSONObject(response);
                        // The status value is read but not compared; the call only matters because
                        // a missing key throws and sends control to the catch block.
                        obj.getString("status");
                        JSONArray jArray = obj.getJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObject = jArray.getJSONObject(i);
                            String id = jObject.getString("id");
                            String packageId = jObject.getString("package_id");
                            String packageName = jObject.getString("name");
                            // Every record gets the service's image, not an image from the
                            // response.
                            String img = serviceImage;
                            String promoName = jObject.getString("promo_name");
                            String amtMin = jObject.getString("amount_min");
                            String amtMax = jObject.getString("amount_max");
                            // A missing key in any entry throws and ends the loop; records already
                            // added stay in packageList, but no adapter is set and the empty text
                            // is shown.
                            packageList.add(new ValueRecord(id, packageId, packageName, promoName, img, amtMin, amtMax));

                        }

                        // For example, "data": [] leaves the list empty, so only the empty text
                        // appears and no adapter is created.
                        if (packageList.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);

                        } else {

                            emptyText.setVisibility(View.GONE);
                            // A new adapter is created on each successful load instead of
                            // notifying an existing one.
                            adapter = new ServiceDetailAdapter(ServiceDetailActivity.this, packageList);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutAnimation(layoutAnimation);
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Covers connection errors and non-success HTTP statuses alike: the spinner stops
                // and the empty text is shown.
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // A missing flag defaults to "", so only a stored "true" (in any letter case) takes the
        // ContactHistory route.
        if ((sessionManager.loginPrefs.getString(sessionManager.backPressedKey, "")).equalsIgnoreCase("true")) {
            startActivity(new Intent(getApplicationContext(), ContactHistory.class));
            // Finishing the affinity removes this activity and those below it, so Back from
            // ContactHistory does not return here.
            finishAffinity();
            sessionManager.loginPrefsEditor.putString(sessionManager.backPressedKey, "false");
            sessionManager.loginPrefsEditor.commit();
        } else {
            onBackPressed();
        }
        return true;
    }
}
