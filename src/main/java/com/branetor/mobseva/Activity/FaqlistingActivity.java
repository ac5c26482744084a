/*
 * Fetches FAQ categories from the server and lists them in a RecyclerView with a fall-down entry
 * animation. onCreate sets up the toolbar and calls loadFaqCategories only when a network is
 * available. loadFaqCategories posts to the faq_category_list endpoint and turns each entry of the
 * response's "data" array into a RegionRecord. The faqItems list is shared with the
 * FaqListingAdapter, which is created only after a non-empty list has been parsed. The progress
 * bar and no-data text report the loading, empty and error states.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.FaqListingAdapter;
import app.model.RegionRecord;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqlistingActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView noDataText;
    private RecyclerView recyclerView;
    /**
     * Filled by loadFaqCategories and handed to the adapter; it is cleared at the start of each
     * load.
     */
    private List<RegionRecord> faqItems;
    private FaqListingAdapter adapter;
    private AppHelper userPrefs;
    public Toolbar toolbar;
    /**
     * Loaded once in onCreate and applied when the adapter is attached, so rows animate in on the
     * first display of data.
     */
    private LayoutAnimationController layoutAnimation;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faqlisting_activity);

        new ArrayList<>();
        faqItems = new ArrayList<>();
        Log.e("Response Display","Display : "+R.anim.layout_animation_fall_down );
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_fall_down);
        userPrefs = new AppHelper(FaqlistingActivity.this);

        toolbar = findViewById(R.id.toolbar_about_us);
        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        noDataText = findViewById(R.id.textView_user_rm_fragment);
        recyclerView = findViewById(R.id.recyclerView_user_rm_fragment);

        toolbar.setTitle(getResources().getString(R.string.faq));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Without a connection only a toast is shown and no request is made, leaving the list
        // empty and the no-data text hidden.
        if (AppHelper.isNetworkConnected(FaqlistingActivity.this)) {
            loadFaqCategories();
        } else {
            Toast.makeText(FaqlistingActivity.this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }
        // These run after the request starts. The response callback comes later on the main
        // thread, after onCreate returns, so the layout manager is in place before any adapter is
        // set.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(FaqlistingActivity.this);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The request sends no body parameters, only the API-TOKEN header, and the spinner stays
     * visible until one of the callbacks hides it.
     */
    private void loadFaqCategories(){
        faqItems.clear();

        progressBar.setVisibility(View.VISIBLE);

        String profileId = userPrefs.loginPrefs.getString(userPrefs.profileIdKey, "");
        AsyncHttpClient httpClient = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.faq_category_list);
        Log.e("Url------>",url);
        httpClient.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        httpClient.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);

                    try {
                        JSONObject mainObject = new JSONObject(response);

                        String status = mainObject.getString("status");
                        JSONArray data = mainObject.getJSONArray("data");
                        // Each field is read with getString, so an item missing "id", "title",
                        // "image" or "description" throws and ends parsing in the catch below.
                        // RegionRecord takes the description before the image.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            String id = jsonObject.getString("id");
                            String faqTitle = jsonObject.getString("title");
                            String faqImg = jsonObject.getString("image");
                            String faqdescription = jsonObject.getString("description");
                            RegionRecord faqItem = new RegionRecord(id,faqTitle,faqdescription ,faqImg);
                            faqItems.add(faqItem);
                        }
                        // An empty "data" array shows the no-data text and attaches no adapter;
                        // otherwise a new adapter replaces any earlier one.
                        if (faqItems.size() == 0) {
                            noDataText.setVisibility(View.VISIBLE);
                        } else {
                            noDataText.setVisibility(View.GONE);
                            adapter = new FaqListingAdapter(FaqlistingActivity.this, faqItems);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutAnimation(layoutAnimation);
                        }

                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        });

    }
}
