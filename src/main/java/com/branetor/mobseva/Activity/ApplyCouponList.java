/*
 * Lists the offers available to the logged-in user as a vertical list of coupons. onCreate sets up
 * the toolbar and the list, then calls loadCoupons if the network is up. loadCoupons posts the
 * stored profile id to the offer endpoint, parses each entry into a TaggedCode and hands the list
 * to a newly created OfferAdapter. An empty result, a parse error and a failed request all end the
 * same way: the spinner is hidden and the empty message is shown.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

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

import app.adapter.OfferAdapter;
import app.model.TaggedCode;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyCouponList extends AppCompatActivity {
    public Toolbar toolbar;
    /**
     * Rebuilt from scratch on each loadCoupons call and passed to a newly created adapter.
     */
    private List<TaggedCode> coupons;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ProgressBar progressBar;
    private AppHelper session;
    private LayoutAnimationController layoutAnimation;
    private OfferAdapter adapter;

    /**
     * The profile id defaults to "" when none is stored, in which case the request is sent with an
     * empty user_id parameter.
     */
    private void loadCoupons() {

        coupons.clear();
        progressBar.setVisibility(View.VISIBLE);
        String profile_id = session.loginPrefs.getString(session.profileIdKey, "");

        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.listoffer) + "user_id=" + profile_id;
        Log.e("Url------>", url);
        client.addHeader("API-TOKEN",
                getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (getApplicationContext() == null)
                    return;

                Log.d("Response", new String(response));
                String result = new String(response);

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String status = jsonObj.getString("status");

                    // Every offer field is required. A missing key throws and the catch shows the
                    // empty message, and any coupons parsed before it are not displayed, because
                    // the adapter is attached only after the whole array parses.
                    JSONArray jsonArray = jsonObj.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String id = object.getString("id");
                        String title = object.getString("title");
                        String image = object.getString("image");
                        String description = object.getString("description");
                        String promo_code = object.getString("promo_code");
                        String start_date = object.getString("start_date");
                        String end_date = object.getString("end_date");

                        // The constructor takes promo_code before description, which is the
                        // reverse of the order the fields are read above.
                        coupons.add(new TaggedCode(id, title, image, promo_code, description, start_date, end_date));

                    }

                    // A well-formed but empty data array shows the empty message instead of
                    // attaching an adapter.
                    if (coupons.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        adapter = new OfferAdapter(ApplyCouponList.this, coupons);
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

            // A network or HTTP error ends the same way as an empty list: spinner hidden, empty
            // message shown.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applycouponlist);

        coupons = new ArrayList<>();
        session = new AppHelper(this);

        layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        progressBar = findViewById(R.id.progressbar_sub_category);
        emptyView = findViewById(R.id.textView_sub_category);
        toolbar = findViewById(R.id.toolbar_privacy_policy);
        toolbar.setTitle(getResources().getString(R.string.ApplyCoupnon));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        recyclerView = findViewById(R.id.recyclerView_sub_category);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);


        // When offline, only the alert is shown and the offer list is not requested.
        if (AppHelper.isNetworkConnected(ApplyCouponList.this)) {
            loadCoupons();
        } else {
            session.showAlertDialog(getResources().getString(R.string.internet_connection));
        }
    }


    /**
     * Up navigation behaves exactly like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
