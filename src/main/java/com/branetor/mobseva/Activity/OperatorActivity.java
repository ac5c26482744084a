/*
 * Lists the operators for one country and lets the user filter them by name. onCreate stores the
 * country extras in public static fields, sets up the RecyclerView and a search watcher, then
 * calls loadOperators when the network is available. loadOperators posts to the operators endpoint
 * and fills the shared operators list. filterOperators reads that list on every text change to
 * build a new adapter. The list is filled only when the asynchronous response arrives, so any
 * filtering before then works on an empty list.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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

import app.adapter.OperatorAdapter;
import app.model.OperatorItem;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperatorActivity extends AppCompatActivity {

    private OperatorAdapter operatorAdapter;
    public Toolbar toolbar;
    /**
     * Static, so these are readable from other classes and outlive this instance; each onCreate
     * overwrites them with the new intent's extras.
     */
    public static String countryId, countryName, phoneCode,countryFlag;
    private ArrayList<OperatorItem> operators;
    private AppHelper alertHelper;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyView;
    EditText searchField;
    private InputMethodManager imm;
    /**
     * Fall-down animation, applied only when a successful load installs the adapter, not when
     * filtering replaces it.
     */
    private LayoutAnimationController layoutAnimation;

    private void loadOperators(String countryId) {
        // Clearing first keeps a repeated load from appending duplicates to entries from an
        // earlier response.
        operators.clear();
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        // The URL is the base URL, then the endpoint resource, then "id=" and the country id; e.g.
        // country id 5 ends the URL with "id=5". The request is still sent as a POST with the
        // API-TOKEN header.
        String url = ApiConfig.baseUrl + getString(R.string.get_operators_list) + "id=" +countryId;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (getApplicationContext() != null) {
                    String response = new String(responseBody);

                    try {
                        JSONObject object = new JSONObject(response);
                        // The value of status is not examined, but getString throws JSONException
                        // when the key is absent, which sends control to the catch and shows the
                        // empty view.
                        object.getString("status");
                        JSONArray array = object.getJSONArray("data");

                        // Each element must carry all six keys. One missing key throws, stops the
                        // loop and shows the empty view, while the items added before it stay in
                        // operators for later filtering.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            String id = item.getString("id");
                            String parent_id = item.getString("parent_id");
                            String type_id = item.getString("type_id");
                            String is_pin_based = item.getString("is_pin_based");
                            String name = item.getString("name");
                            String logo = item.getString("logo");


                            operators.add(new OperatorItem(id, parent_id, type_id,is_pin_based,name,logo));
                        }

                        // An empty data array shows the empty message and installs no adapter, so
                        // the RecyclerView keeps whatever adapter it already had.
                        if (operators.size() == 0) {
                            //show empty message
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);

                            operatorAdapter = new OperatorAdapter(OperatorActivity.this, operators);
                            recyclerView.setAdapter(operatorAdapter);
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
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On an HTTP failure the list stays cleared; only the progress bar and the empty
                // message change.
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a new adapter on each call from the operators whose name contains the query. The name
     * is lower-cased and checked against the lower-cased query, or upper-cased and checked against
     * the query as typed. For a name "North Net", both "nor" and "NOR" match.
     */
    public void filterOperators(String newText) {
        ArrayList<OperatorItem> filtered;
        filtered = new ArrayList<>();
        if (operators != null) {
            for (OperatorItem operator : operators) {
                if (operator.getName().toLowerCase(Locale.getDefault()).contains(newText.toLowerCase(Locale.getDefault()))
                        || operator.getName().toUpperCase(Locale.getDefault()).contains(newText)) {
                    filtered.add(operator);
                }
            }
        }
        if (newText != "") {
            operatorAdapter = new OperatorAdapter(this, filtered);
        } else {
            operatorAdapter = new OperatorAdapter(this, operators);
        }
        // A fresh LinearLayoutManager is set on every call, replacing the one installed in
        // onCreate.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(operatorAdapter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operator_activity);

        operators = new ArrayList<>();
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_fall_down);
        alertHelper = new AppHelper(this);
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Keeps the keyboard hidden on entry; together with clearFocus and hideSoftInputFromWindow
        // below, the search field does not take input until tapped.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        toolbar = findViewById(R.id.toolbar_about_us);

        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        emptyView = findViewById(R.id.textView_user_rm_fragment);
        TextView countrySelectedTv=findViewById(R.id.selected_country_tv);
        ImageView countryFlagImv=findViewById(R.id.flag_imv);
        recyclerView = findViewById(R.id.recyclerView_user_rm_fragment);
        searchField = findViewById(R.id.button_search_activity);
        toolbar.setTitle(getResources().getString(R.string.operator));
        setSupportActionBar(toolbar);
        searchField.clearFocus();
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
        searchField.setError(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


         Intent intent=getIntent();

        // The extras are read without a null check, so this screen must be started with a bundle
        // carrying country_id, country_name, country_img and phone_code.
        countryId=intent.getExtras().getString("country_id");
        countryName=intent.getExtras().getString("country_name");
        countryFlag=intent.getExtras().getString("country_img");
        phoneCode=intent.getExtras().getString("phone_code");


        // Set RecyclerView properties
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);

        TextWatcher searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, deletions included, always with the field's full current
                // text.
                filterOperators(searchField.getText().toString());
            }
        };
        searchField.addTextChangedListener(searchTextWatcher);

        // Without a connection only a toast is shown; no request is made and the list stays empty
        // until the screen is created again.
        if (AppHelper.isNetworkConnected(this)) {
            loadOperators(countryId);
        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        //go previous activity
        onBackPressed();
        return true;
    }
}
