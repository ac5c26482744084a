/*
 * Shows a two-column grid of health articles fetched from the server. onCreate builds the toolbar
 * and grid, then calls loadArticles only if the network check passes; otherwise it shows an alert
 * and leaves the grid empty. loadArticles posts to the blog-list endpoint with the API token
 * header. Its success callback turns each element of the response's data array into a QueryRecord
 * in the articles list, then either attaches a new HealthArticlesAdapter with a fall-down layout
 * animation or shows the empty view. The progress bar is shown before the request and hidden on
 * every path through either callback.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import app.adapter.HealthArticlesAdapter;
import app.model.QueryRecord;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthArticles extends AppCompatActivity {

    private RecyclerView recyclerView;
    public Toolbar toolbar;
    private ProgressBar progressBar;
    private TextView emptyView;
    private HealthArticlesAdapter adapter;
    private AppHelper helper;
    private LayoutAnimationController layoutAnimation;
    private List<QueryRecord> articles;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors act on every view this
        // activity inflates, so it must happen here, before onCreate inflates the layout.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.healtharticles_activity);

        articles = new ArrayList<>();

        helper = new AppHelper(this);

        // Loaded once and applied only after data arrives, so items animate in on the grid's first
        // layout with an adapter.
        layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);

        progressBar = this.findViewById(R.id.progressbar_sub_category);
        emptyView = this.findViewById(R.id.textView_sub_category);

        toolbar = findViewById(R.id.toolbar_privacy_policy);
        toolbar.setTitle(getResources().getString(R.string.health_articles));
        this.setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar only after setSupportActionBar on the line
        // above, so these calls must stay below it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = findViewById(R.id.recyclerView_sub_category);
        recyclerView.setHasFixedSize(true);
        // Span count 2 fills rows left to right; for example, five articles give three rows, with
        // the last row half filled.
        final GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);

        if (AppHelper.isNetworkConnected(HealthArticles.this)) {

            loadArticles();

        } else {
            helper.showAlertDialog(getResources().getString(R.string.internet_connection));
        }
    }

    private void loadArticles() {

        // Clearing first makes a repeated call replace the previous results instead of appending
        // to them.
        articles.clear();
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.blog_list);
        Log.e("Url------>", url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (getApplicationContext() != null) {
                    Log.d("Response", new String(responseBody));
                    String res = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // The value is discarded, but a response with no "status" key throws
                        // JSONException here and takes the error path in the catch block.
                        jsonObject.getString("status");
                        JSONArray dataArray = jsonObject.getJSONArray("data");

                        // A missing key in any element throws and abandons the whole load, so one
                        // malformed article shows the error dialog rather than a partial grid.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject article = dataArray.getJSONObject(i);
                            String id = article.getString("id");
                            String title = article.getString("title");
                            String url = article.getString("url");
                            String image = article.getString("image");
                            String description = article.getString("description");

                            QueryRecord queryRecord = new QueryRecord(id, title, url, image, description);
                            articles.add(queryRecord);
                        }

                        // An empty data array counts as success: the empty view appears, but no
                        // alert is shown.
                        if (articles.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            adapter = new HealthArticlesAdapter(HealthArticles.this, articles);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutAnimation(layoutAnimation);
                        }

                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        helper.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network and HTTP errors land here, with a different message from the parse-error
                // path in the catch block above.
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                helper.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow acts as Back; returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }
}
