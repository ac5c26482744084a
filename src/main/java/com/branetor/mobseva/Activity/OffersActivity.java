/*
 * Lists the lucky-draw coupons of the logged-in user. onCreate sets up the toolbar and a vertical
 * RecyclerView. If the device is online, it calls loadCoupons with the profile id stored in the
 * login preferences; offline it shows a toast and nothing loads. loadCoupons posts one request
 * with an API token header, turns each element of the response's data array into a TaggedCode, and
 * builds an adapter only when at least one coupon came back; otherwise the empty view shows. The
 * progress bar is shown for the request and hidden again when it fails, after parsing, or on a
 * parse error.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.os.Bundle;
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

import app.adapter.OfferAdapter;
import app.model.TaggedCode;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersActivity extends AppCompatActivity {


    private RecyclerView recyclerView;
    private TextView emptyView;
    /**
     * The same list is reused on every load and cleared at the start of loadCoupons, so a second
     * call does not add to the first result.
     */
    private List<TaggedCode> coupons;
    private OfferAdapter adapter;
    private ProgressBar progressBar;
    public Toolbar toolbar;
    private AppHelper appHelper;

    /**
     * The animation is loaded once in onCreate and applied each time a new adapter is set.
     */
    private LayoutAnimationController layoutAnimation;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offers_activity);

        coupons = new ArrayList<>();
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_fall_down);
        appHelper = new AppHelper(OffersActivity.this);

        // Toolbar
        toolbar = findViewById(R.id.toolbar_about_us);
        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        emptyView = findViewById(R.id.textView_user_rm_fragment);
        recyclerView = findViewById(R.id.recyclerView_user_rm_fragment);
        toolbar.setTitle(getResources().getString(R.string.lucky_draw));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // This tells RecyclerView that changes to the items never resize the view itself, so it
        // can skip remeasuring.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(OffersActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        if (AppHelper.isNetworkConnected(OffersActivity.this)) {
            // With no stored profile id the default is an empty string, and the request is still
            // sent, ending in "user_id=".
            loadCoupons(appHelper.loginPrefs.getString(appHelper.profileIdKey, ""));
        }
        else {
            Toast.makeText(OffersActivity.this,getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills coupons from the server for the given user id and switches between the list, the empty
     * view and the progress bar.
     */
    private void loadCoupons(String id) {
        coupons.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        // The id is appended directly after "user_id=", so everything before it comes from the
        // endpoint string resource, e.g. id "42" gives baseUrl + endpoint + "user_id=42".
        String url = ApiConfig.baseUrl + getString(R.string.get_lucky_draw_coupons) + "user_id=" + id;
        // Each call creates a new client, so the header is set again every time.
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        // The handler is created on the main thread, so its callbacks can update views directly.
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() != null) {
                    String response = new String(responseBody);
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        // status decides nothing, but getString throws if the key is missing,
                        // which sends the whole response to the catch branch.
                        String status = responseObject.getString("status");
                        JSONArray jsonArray = responseObject.getJSONArray("data");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id = jsonObject.getString("id");
                            String txt = jsonObject.getString("txt");
                            String couponCode = jsonObject.getString("coupon");
                            String validity = jsonObject.getString("created_date");
                            // The API's created_date is stored as the coupon's validity; the
                            // constructor's other string positions get empty strings.
                            coupons.add(new TaggedCode(id, txt, "", couponCode, "", "", validity));
                        }

                        if (coupons.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        else {
                            emptyView.setVisibility(View.GONE);
                            // A new adapter is built on each successful load. The layout animation
                            // is set after it, so the items animate in on their first layout.
                            adapter = new OfferAdapter(OffersActivity.this, coupons);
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



    @Override
    public boolean onSupportNavigateUp() {
        // Unlike the order detail screen, up here simply performs the default back behaviour.
        onBackPressed();
        return true;
    }
}
