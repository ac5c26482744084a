/*
 * Shows the signed-in user's point history as an animated list. onCreate sets up the toolbar and
 * RecyclerView, then calls loadPointLogs with the stored profile id only when a network is
 * available; otherwise it shows a toast and fetches nothing. loadPointLogs posts to the log
 * endpoint with the user id in the query string, turns each element of the reply's data array into
 * a KeyValueRecord in pointLogs, and then either shows the empty-state text or attaches a new
 * PointListAdapter over that list.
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

import app.adapter.PointListAdapter;
import app.model.KeyValueRecord;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointListActivity extends AppCompatActivity {
    public Toolbar toolbar;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private LayoutAnimationController layoutAnimation;
    /**
     * Filled by loadPointLogs and passed to the adapter; each load clears it first so entries are
     * not repeated.
     */
    private List<KeyValueRecord> pointLogs;
    private TextView emptyView;
    private AppHelper session;
    private PointListAdapter adapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pointlist_activity);

        pointLogs = new ArrayList<>();
        // Loaded once here and applied each time a new adapter is attached, so the rows animate in
        // after a load.
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_fall_down);

        session = new AppHelper(PointListActivity.this);
        toolbar = findViewById(R.id.toolbar_about_us);
        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        emptyView = findViewById(R.id.textView_user_rm_fragment);
        recyclerView = findViewById(R.id.recyclerView_user_rm_fragment);
        
        toolbar.setTitle(getResources().getString(R.string.available_points));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Row content changes do not change the RecyclerView's own size, so a layout pass of the
        // whole view is not needed on each update.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);



        if (AppHelper.isNetworkConnected(PointListActivity.this)) {
            // Without a stored profile id the request still goes out, with an empty user id.
            String userID = session.loginPrefs.getString(session.profileIdKey, "");
            loadPointLogs(userID);
        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }

    }

    private void loadPointLogs(String myUserId) {
        pointLogs.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        // The user id is appended to the URL as plain text, e.g. id "42" adds "user_id=42"; the
        // POST itself has no body parameters.
        String url = ApiConfig.baseUrl + getString(R.string.get_user_log_userid) + "user_id=" + myUserId;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() != null) {
                    String response = new String(responseBody);
                    try {
                        JSONObject jObj = new JSONObject(response);
                        String status = jObj.getString("status");
                        // A missing "data" key, a value that is not an array, or any missing field
                        // in an element throws JSONException, and the catch shows the empty-state
                        // text instead.
                        JSONArray jArray = jObj.getJSONArray("data");
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject object = jArray.getJSONObject(i);
                            String id = object.getString("id");
                            String userId = object.getString("user_id");
                            String logs = object.getString("log");
                            String price = object.getString("coin");
                            String creditType = object.getString("status");
                            String pointDate = object.getString("created_date");
                            // Server fields map onto the record as id, user_id, log, coin as the
                            // price and status as the credit type, in that order.
                            pointLogs.add(new KeyValueRecord(id, userId, logs, price, creditType, pointDate));
                        }

                        // An empty data array only shows the empty-state text; no adapter is
                        // attached in that case.
                        if (pointLogs.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            adapter = new PointListAdapter(PointListActivity.this, pointLogs);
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

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Any network or HTTP error shows the same empty-state text as a reply with no
                // entries.
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
