/*
 * Shows the signed-in user's past orders in a scrolling list loaded from the server. onCreate
 * builds the toolbar and list, then calls loadOrders with the profile id stored in the login
 * preferences, but only when a network connection is present. loadOrders posts the request, turns
 * each entry of the response's "data" array into a FlagRecord in orderList, and hands that list to
 * an OrderAdapter. The empty-state text is shown when nothing loads and also acts as a link back
 * to MainActivity.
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

import app.adapter.OrderAdapter;
import app.model.FlagRecord;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefilsOrder extends AppCompatActivity {

    public Toolbar toolbar;
    private OrderAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Shared between loadOrders and its response callback: cleared before each request, filled as
     * the response is parsed, then given to the adapter as is.
     */
    private List<FlagRecord> orderList;
    private ProgressBar progressBar;
    private LayoutAnimationController layoutAnimation;
    private TextView emptyView;
    private AppHelper sessionHelper;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before any view is inflated, routes this activity's
        // inflation through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_refilsorder);
        sessionHelper = new AppHelper(this);
        orderList = new ArrayList<>();
        layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        toolbar = findViewById(R.id.toolbar_about_us);
        toolbar.setTitle(getResources().getString(R.string.myrefils));
        setSupportActionBar(toolbar);
        // The action bar is non-null at this point because setSupportActionBar was just called
        // with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        emptyView = findViewById(R.id.textView_user_rm_fragment);
        recyclerView = findViewById(R.id.recyclerView_user_rm_fragment);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Without a connection only a toast appears; no request is made, the list stays empty and
        // nothing retries later.
        if (AppHelper.isNetworkConnected(this)) {
            // If no profile id was saved, the empty default is sent, giving a request ending in
            // "user_id=".
            loadOrders(sessionHelper.loginPrefs.getString(sessionHelper.profileIdKey, ""));
        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }

        // Tapping the empty-state text opens MainActivity rather than retrying the load.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(RefilsOrder.this, MainActivity.class));
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button; returning true marks the navigation
        // as handled.
        onBackPressed();
        return true;
    }

    private void loadOrders(String userId) {
        // Clearing first keeps a repeated call from appending the same orders again.
        orderList.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        // The user id travels in the query string, even though the request is a POST with no body.
        String url = ApiConfig.baseUrl+getString(R.string.repeat_order_list_userid) + "user_id=" + userId;
        Log.e("Url------>",url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() != null) {
                   Log.d("Response",new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString and getJSONArray throw when a key is missing, which sends a
                        // malformed response to the catch block.
                        String status = jsonObject.getString("status");
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String oid = object.getString("oid");
                            String invoiceId = object.getString("invoice_id");
                            String createdDate = object.getString("created_date");
                            String grandTotal = object.getString("grand_total");
                            // Only four values come from each entry; the other constructor
                            // arguments are fixed values passed as written.
                            orderList.add(new FlagRecord(oid, invoiceId, createdDate, "1", "", grandTotal,"" ));
                        }
                        // An empty "data" array shows the empty-state text and sets no adapter.
                        if (orderList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            adapter = new OrderAdapter(RefilsOrder.this,orderList);
                            recyclerView.setAdapter(adapter);
                            // The layout animation is set after the adapter so the new rows
                            // animate in on their first layout.
                            recyclerView.setLayoutAnimation(layoutAnimation);
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException exception) {
                        exception.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network errors and error status codes look the same to the user as an empty
                // result.
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
