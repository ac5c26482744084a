/*
 * Lists the signed-in user's orders, one row per order, beside a row of navigation layouts and a
 * top-up button. onCreate wires those views to start other activities. If the network is up, it
 * reads the stored profile id from AppHelper's login preferences and passes it to loadHistory.
 * loadHistory posts to the order-history endpoint with the user id in the URL, turns each element
 * of the response's data array into an ExtendedRecord in the orders list, and either attaches a
 * HistoryAdapter or shows the empty view. Errors raise no dialog here; both error paths only hide
 * the progress bar and show the empty view.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.LinearLayout;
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

import app.adapter.HistoryAdapter;
import app.model.ExtendedRecord;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    public Toolbar toolbar;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * Filled by loadHistory and cleared at the start of each call, so a reload never duplicates
     * rows.
     */
    private List<ExtendedRecord> orders;
    private HistoryAdapter adapter;
    private AppHelper helper;
    private LayoutAnimationController layoutAnimation;
    private LinearLayout homeLayout, accountLayout, moreLayout;
    private Button topupButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_activity);

        orders = new ArrayList<>();

        layoutAnimation = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_fall_down);
        helper = new AppHelper(this);

        toolbar = findViewById(R.id.toolbar_about_us);
        progressBar = this.findViewById(R.id.progressbar_user_rm_fragment);
        emptyView = this.findViewById(R.id.textView_user_rm_fragment);

        homeLayout = this.findViewById(R.id.linear_home);
        // The history entry is looked up but gets no click listener, so tapping it does nothing on
        // this screen.
        LinearLayout historyLayout = this.findViewById(R.id.linear_history);
        accountLayout = this.findViewById(R.id.linear_account);
        moreLayout = this.findViewById(R.id.linear_more);
        topupButton = this.findViewById(R.id.button_topup);

        final LinearLayout placeholder = this.findViewById(R.id.placeholder);

        recyclerView = findViewById(R.id.recyclerView_user_rm_fragment);

        this.setSupportActionBar(toolbar);
        // This screen's toolbar shows no up arrow, home icon or title; onSupportNavigateUp below
        // is only reached if another path enables up navigation.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ContactHistory opens on top of this activity, so Back returns here.
                startActivity(new Intent(HistoryActivity.this, ContactHistory.class));
            }
        });

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HistoryActivity.this, AccountActivity.class));
            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(HistoryActivity.this, MoreActivity.class));
            }
        });

        topupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HistoryActivity.this, ContactHistory.class));
                // finishAffinity closes this activity and the ones beneath it in the task that
                // share its affinity, so Back from ContactHistory does not return to this history
                // list.
                finishAffinity();
            }
        });

        if (AppHelper.isNetworkConnected(HistoryActivity.this)) {
            // If no profile id is stored, the default "" is sent, and the URL ends in "user_id="
            // with no value.
            String profile_id = helper.loginPrefs.getString(helper.profileIdKey, "");
            loadHistory(profile_id);
        } else {
            // Offline, only a short toast appears; no request is made and the progress bar is
            // never shown.
            Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadHistory(String profile_id) {

        orders.clear();
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        // Plain concatenation adds no "?" or "&", so the endpoint string resource must supply the
        // separator; for profile id 42 the URL is baseUrl + endpoint + "user_id=42".
        String url = ApiConfig.baseUrl + getString(R.string.get_order_history_by_userid) + "user_id=" + profile_id;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        // The user id travels in the URL; the POST itself sends no body parameters.
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (getApplicationContext() != null) {
                    String res = new String(responseBody);
                    Log.e("res", "++++++++++++++++++++++ " + res);
                    try {

                        JSONObject jsonObject = new JSONObject(res);
                        // The value is unused, but a missing "status" key throws JSONException and
                        // ends in the catch block.
                        jsonObject.getString("status");

                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        // Every order must carry all 29 keys read below; one missing key throws,
                        // and the catch block leaves the already parsed orders undisplayed.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject order = dataArray.getJSONObject(i);
                            String id = order.getString("id");
                            String invoice_id = order.getString("invoice_id");
                            String country_id = order.getString("country_id");
                            String country_code = order.getString("country_code");
                            String country_name = order.getString("country_name");
                            String mobile_number = order.getString("mobile_number");
                            String provider_id = order.getString("provider_id");
                            String provider_name = order.getString("provider_name");
                            String package_id = order.getString("package_id");
                            String package_name = order.getString("package_name");
                            String package_currency = order.getString("package_currency");
                            String package_price = order.getString("package_price");
                            String main_price = order.getString("main_price");
                            String processing_fees = order.getString("processing_fees");
                            String wallet_coins = order.getString("wallet_coins");
                            String wallet_amount = order.getString("wallet_amount");
                            String final_amount = order.getString("final_amount");
                            String paypal_txid = order.getString("paypal_txid");
                            String paypal_status = order.getString("paypal_status");
                            String order_type = order.getString("order_type");
                            String final_amount_usd = order.getString("final_amount_usd");
                            String order_state = order.getString("order_state");
                            String api_transaction_id = order.getString("api_transaction_id");
                            String instruction = order.getString("instruction");
                            String api_response = order.getString("api_response");
                            String token = order.getString("token");
                            String pdf_url = order.getString("pdf_url");
                            String order_status = order.getString("order_status");
                            String created_date = order.getString("created_date");

                            // Arguments are positional, and api_response comes before instruction
                            // here although they are read in the opposite order, so check new
                            // fields against ExtendedRecord's constructor, not the read order.
                            ExtendedRecord extendedRecord = new ExtendedRecord(id, invoice_id, country_id,
                                    country_code, country_name, mobile_number, provider_id, provider_name, package_id,
                                    package_name, package_currency, package_price, main_price, processing_fees,
                                    wallet_coins, wallet_amount, final_amount, paypal_txid, paypal_status, order_type,
                                    final_amount_usd, order_state, api_transaction_id, api_response, instruction, token,
                                    pdf_url, order_status, created_date);
                            orders.add(extendedRecord);
                        }

                        // Zero orders means no adapter is set, and the empty view is shown
                        // instead.
                        if (orders.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            // A new adapter is built on each load over the freshly filled orders
                            // list.
                            adapter = new HistoryAdapter(HistoryActivity.this, orders);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutAnimation(layoutAnimation);
                        }

                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        // Parse failures reach the user only as the empty view; the stack trace
                        // goes to the log.
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Connection errors and non-success HTTP statuses both take this path, with the
                // same outcome as a parse failure.
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow, when shown, behaves exactly like the Back button.
        onBackPressed();
        return true;
    }
}
