/*
 * Loads the questions of one FAQ category from the server and lists them. onCreate reads the
 * extras, sets up the toolbar and list, then calls loadFaqs only when a network is available;
 * otherwise it shows the no-data text and a toast. loadFaqs posts the encoded category id in the
 * query string, turns each item of the answer's data array into a FlaggedRecord that also carries
 * the category id, and hands the list to FaqDetailAdapter. Every outcome of the request sets both
 * the progress bar and the no-data text, so neither is left in a stale state.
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

import app.adapter.FaqDetailAdapter;
import app.model.FlaggedRecord;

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

/**
 * The questions and answers of one FAQ category, opened from FaqListingAdapter with the extras
 * "title" (the category title, shown in the toolbar) and "cat_id" (the category id sent to the
 * server). Each row expands to its answer in FaqDetailAdapter.
 */
public class FaqlistingDetailActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private TextView noDataText;
    private RecyclerView recyclerView;
    private List<FlaggedRecord> faqItems;
    private FaqDetailAdapter adapter;
    public Toolbar toolbar;
    private LayoutAnimationController layoutAnimation;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context sends this screen's view inflation through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faqlistingdetail_activity);

        faqItems = new ArrayList<>();
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_fall_down);
        String title = getIntent().getStringExtra("title");
        String catId = getIntent().getStringExtra("cat_id");

        toolbar = findViewById(R.id.toolbar_about_us);
        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        noDataText = findViewById(R.id.textView_user_rm_fragment);
        recyclerView = findViewById(R.id.recyclerView_user_rm_fragment);

        // Without a "title" extra the toolbar falls back to the generic FAQ string.
        toolbar.setTitle(title != null ? title : getResources().getString(R.string.faq));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(FaqlistingDetailActivity.this));

        if (AppHelper.isNetworkConnected(FaqlistingDetailActivity.this)) {
            // A missing "cat_id" is sent as an empty value rather than the text "null".
            loadFaqs(catId == null ? "" : catId);
        } else {
            noDataText.setVisibility(View.VISIBLE);
            Toast.makeText(FaqlistingDetailActivity.this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back, so the user returns to whichever screen opened this one.
        onBackPressed();
        return true;
    }

    private void loadFaqs(final String catId) {
        // Starting from an empty list means a repeated load replaces the rows instead of appending
        // duplicates.
        faqItems.clear();
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient httpClient = new AsyncHttpClient();
        // Uri.encode percent-escapes the id, so an id such as "a b" goes out as "a%20b"; a plain
        // "12" is unchanged.
        String url = ApiConfig.baseUrl + getString(R.string.faq_by_category) + "cat_id=" + android.net.Uri.encode(catId);
        Log.e("Url------>", url);
        httpClient.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        httpClient.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String response = new String(responseBody);
                try {
                    JSONObject mainObject = new JSONObject(response);
                    String status = mainObject.getString("status");
                    // Any status other than "100", or a missing or non-array "data", leaves data
                    // null, which ends in the no-data text.
                    JSONArray data = status.equalsIgnoreCase("100") ? mainObject.optJSONArray("data") : null;
                    if (data != null) {
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject jsonObject = data.getJSONObject(i);
                            // getString throws if "id", "question" or "answer" is missing, which
                            // sends the whole parse to the catch; rows added before that are kept
                            // in faqItems, but no adapter is set.
                            String id = jsonObject.getString("id");
                            String question = jsonObject.getString("question");
                            String answer = jsonObject.getString("answer");
                            faqItems.add(new FlaggedRecord(id, catId, question, answer));
                        }
                    }
                    // When the list is empty, no adapter is attached, so the list stays blank and
                    // only the no-data text shows.
                    if (faqItems.size() == 0) {
                        noDataText.setVisibility(View.VISIBLE);
                    } else {
                        noDataText.setVisibility(View.GONE);
                        adapter = new FaqDetailAdapter(FaqlistingDetailActivity.this, faqItems);
                        recyclerView.setAdapter(adapter);
                        // The fall-down animation is set after the adapter, so it runs when these
                        // rows are first laid out.
                        recyclerView.setLayoutAnimation(layoutAnimation);
                    }
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed answer is shown to the user the same way as an empty one.
                    progressBar.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // This handles network errors and non-2xx replies alike, and it ends in the same
                // no-data state.
                progressBar.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        });
    }
}
