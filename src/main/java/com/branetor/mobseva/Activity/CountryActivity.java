/*
 * Loads the country list from the server once and filters it locally as the user types. onCreate
 * sets up the toolbar, list, search field and text watcher, then calls loadCountries only when a
 * network is available; otherwise a toast is shown and the list stays empty. loadCountries posts
 * to the API with the API-TOKEN header and fills the shared countries list from the data array
 * when status is "100". It then calls filterCountries with the current search text.
 * filterCountries reads that full list on every keystroke and builds a new adapter over the
 * matches, so the full list is never changed by filtering.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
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

import app.adapter.CountryListAdapter;
import app.model.Country;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the countries for international recharge and lets the user filter them by name. A row
 * tap (CountryListAdapter) opens OperatorActivity with country_id, country_name, country_img and
 * phone_code.
 */
public class CountryActivity extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * The full, unfiltered list that filterCountries always reads from. Only loadCountries adds to
     * it.
     */
    private ArrayList<Country> countries;
    /**
     * Replaced with a new instance on every filter call.
     */
    private CountryListAdapter countryAdapter;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyView;
    private EditText searchField;
    /**
     * Loaded once in onCreate and applied after a successful load.
     */
    private LayoutAnimationController layoutAnimation;

    private void loadCountries() {
        // Cleared first so that a repeated load does not append duplicates.
        countries.clear();
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        // The endpoint is the base URL followed by a path kept in string resources.
        String url = ApiConfig.baseUrl + getString(R.string.get_countries_list);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        // POST with no body parameters; the callbacks run on the thread that made the request, so
        // views are touched directly.
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() != null) {
                    // Decoded with the platform default charset.
                    String response = new String(responseBody);
                    try {
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        // Only status "100" fills the list; any other status leaves it empty, and
                        // the empty view is shown below.
                        if (status.equalsIgnoreCase("100")) {
                            JSONArray array = object.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                // getString throws JSONException when a key is missing. The catch
                                // then shows the empty view without calling filterCountries, so
                                // entries parsed before the bad one stay in countries but are not
                                // displayed.
                                String id = item.getString("id");
                                String name = item.getString("name");
                                String image = item.getString("image");
                                String phoneCode = item.getString("phone_code");
                                countries.add(new Country(id, name, image, phoneCode));
                            }
                        }
                        if (countries.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            // Applies whatever was typed while loading, e.g. "au" typed early
                            // shows only matching countries once the data arrives.
                            filterCountries(searchField.getText().toString());
                            // The animation runs when the rows from the new adapter are laid out.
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
                // Reached for a non-2xx status or a network error; the list stays empty.
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows the countries whose name contains the typed text, ignoring case; empty text shows all.
     */
    public void filterCountries(String newText) {
        ArrayList<Country> filtered = new ArrayList<>();
        // Trims and lowercases in the default locale. For example, "  AU" becomes "au", which
        // matches "Australia" and "Austria".
        String query = newText.trim().toLowerCase(Locale.getDefault());
        for (Country country : countries) {
            // An empty query matches every country.
            if (query.isEmpty() || country.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                filtered.add(country);
            }
        }
        // A new adapter is built each time instead of updating the existing one.
        countryAdapter = new CountryListAdapter(this, filtered);
        recyclerView.setAdapter(countryAdapter);
        // Only touches the empty view when countries were loaded, e.g. 10 countries and the query
        // "zz" give 0 matches and show it. With no countries loaded, loadCountries alone decides
        // it.
        if (countries.size() != 0) {
            emptyView.setVisibility(filtered.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);
        AppHelper.applyRtlLayout(getWindow(), this);
        // Keeps the keyboard hidden when the screen opens even though the search field can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        countries = new ArrayList<>();
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_fall_down);

        toolbar = findViewById(R.id.toolbar_country);
        toolbar.setTitle(getResources().getString(R.string.select_country));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressBar = findViewById(R.id.progressbar_country);
        emptyView = findViewById(R.id.textView_empty_country);
        searchField = findViewById(R.id.editText_search_country);
        recyclerView = findViewById(R.id.recyclerView_country);
        // The list's own size does not depend on its contents, which lets RecyclerView skip some
        // layout work.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit. Before loading finishes, countries is empty, so this sets an
                // empty adapter and leaves the empty view alone.
                filterCountries(editable.toString());
            }
        });

        // Without a connection no request is made, and only the toast tells the user why the list
        // is empty.
        if (AppHelper.isNetworkConnected(this)) {
            loadCountries();
        } else {
            Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves the same as the back button.
        onBackPressed();
        return true;
    }
}
