/*
 * Builds the filter choices for one category from the server and turns the user's picks into
 * extras for ProductList. onCreate clears the adapters' static selections, wires the views, and
 * calls loadFilters only when a network is available. loadFilters fills the subcategory and brand
 * lists from the answer's data object and attaches fresh adapters. The ticks made in those
 * adapters are held in their static selectedIdsText fields, and applyFilter reads those fields
 * back together with the text inputs and the login prefs. applyFilter then replaces this screen
 * with the product list.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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

import app.adapter.BrandAdapter;
import app.adapter.SubcategoryAdapter;
import app.model.FlaggedEntry;
import app.model.SwitchRecord;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Filter screen for one category, opened by ProductList and AllProductList with the extras
 * "cat_id" and "cat_name". The user ticks subcategories (SubcategoryAdapter) and brands
 * (BrandAdapter), may give a price range and a keyword, and APPLY opens ProductList in filter
 * mode ("catid" empty) with the filter extras it reads.
 */
public class FilterProductActivity extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * The AppHelper session gives access to the login prefs and the alert dialog that both the
     * load and apply steps use.
     */
    private AppHelper session;
    private ProgressBar progressBar;
    private RecyclerView subcategoryList, brandList;
    private TextView subcategoryTitle, brandTitle;
    private EditText keywordInput, minPriceInput, maxPriceInput;
    /**
     * These lists feed the two adapters; loadFilters refills them, and their size decides whether
     * each section title shows.
     */
    private List<SwitchRecord> subcategories;
    private List<FlaggedEntry> brands;
    /**
     * The category id and name come from the intent; catId is used both to load filters and as
     * "category_id" when applying them.
     */
    private String catId, catName;

    private void loadFilters(String categoryId) {
        // Both lists are cleared before the request so that a new load never mixes with old
        // entries.
        subcategories.clear();
        brands.clear();
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        // The category id is appended to the query as is, with no encoding.
        String url = ApiConfig.baseUrl + getString(R.string.getfilterlistbycategoryid) + "category_id=" + categoryId;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() != null) {
                    String response = new String(responseBody);
                    try {
                        JSONObject object = new JSONObject(response);
                        String status = object.getString("status");
                        // Only status "100" fills the lists; any other status falls through with
                        // both lists empty, which hides both titles.
                        if (status.equalsIgnoreCase("100")) {
                            // A missing "data" object throws, and the user sees the try-again
                            // alert.
                            JSONObject data = object.getJSONObject("data");
                            // Either array may be absent; optJSONArray then gives null and that
                            // section simply stays empty.
                            JSONArray subcategoryArray = data.optJSONArray("subcategory");
                            if (subcategoryArray != null) {
                                for (int i = 0; i < subcategoryArray.length(); i++) {
                                    JSONObject item = subcategoryArray.getJSONObject(i);
                                    // A subcategory or brand item without "id" or "name" throws
                                    // and aborts the whole parse.
                                    subcategories.add(new SwitchRecord(item.getString("id"), item.getString("name")));
                                }
                            }
                            JSONArray brandArray = data.optJSONArray("brand");
                            if (brandArray != null) {
                                for (int i = 0; i < brandArray.length(); i++) {
                                    JSONObject item = brandArray.getJSONObject(i);
                                    brands.add(new FlaggedEntry(item.getString("id"), item.getString("name")));
                                }
                            }
                        }
                        subcategoryTitle.setVisibility(subcategories.size() == 0 ? View.GONE : View.VISIBLE);
                        brandTitle.setVisibility(brands.size() == 0 ? View.GONE : View.VISIBLE);
                        // Adapters are attached even for empty lists, so each RecyclerView always
                        // reflects the latest load.
                        subcategoryList.setAdapter(new SubcategoryAdapter(FilterProductActivity.this, subcategories));
                        brandList.setAdapter(new BrandAdapter(FilterProductActivity.this, brands));
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                // A network failure or a non-2xx reply shows a different alert from a malformed
                // answer.
                session.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    private void applyFilter() {
        String userId;
        // Logged-in users send their profile id; guests send the fixed id "1".
        if (session.loginPrefs.getBoolean(session.loginPrefKey, false)) {
            userId = session.loginPrefs.getString(session.profileIdKey, "");
        } else {
            userId = "1";
        }
        // All spaces are stripped from the adapter's selection text, so a text such as "3, 7"
        // becomes "3,7"; a null selection becomes an empty string.
        String subcategoryIds = SubcategoryAdapter.selectedIdsText == null ? "" : SubcategoryAdapter.selectedIdsText.replace(" ", "");
        String brandIds = BrandAdapter.selectedIdsText == null ? "" : BrandAdapter.selectedIdsText.replace(" ", "");

        Intent intent = new Intent(FilterProductActivity.this, ProductList.class);
        intent.putExtra("catid", "");
        intent.putExtra("user_id", userId);
        intent.putExtra("category_id", catId);
        intent.putExtra("subcategory_id", subcategoryIds);
        intent.putExtra("brand_id", brandIds);
        // The prices and keyword are passed exactly as trimmed, empty when left blank; nothing
        // here checks that they are numbers or that min is below max.
        intent.putExtra("min_price", minPriceInput.getText().toString().trim());
        intent.putExtra("max_price", maxPriceInput.getText().toString().trim());
        intent.putExtra("catname", catName);
        intent.putExtra("keyword", keywordInput.getText().toString().trim());
        startActivity(intent);
        // Finishing here means Back from ProductList skips this filter screen.
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filterproduct);
        AppHelper.applyRtlLayout(getWindow(), this);
        // The soft keyboard starts hidden; the search case below only moves focus to the keyword
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The session must exist before the login prefs are read further down.
        session = new AppHelper(this);

        subcategories = new ArrayList<>();
        brands = new ArrayList<>();
        // The adapters keep the ticked ids in static fields: start this screen with none.
        SubcategoryAdapter.selectedIdsText = "";
        BrandAdapter.selectedIdsText = "";

        Intent intent = getIntent();
        // This requires the intent to carry an extras bundle; without one, getExtras() returns
        // null and this line throws.
        catId = intent.getExtras().getString("cat_id");
        catName = intent.getExtras().getString("cat_name");

        toolbar = findViewById(R.id.toolbar_filter);
        toolbar.setTitle(getResources().getString(R.string.filter_product));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressBar = findViewById(R.id.progressbar_filter);
        keywordInput = findViewById(R.id.editText_keyword);
        subcategoryTitle = findViewById(R.id.textView_subcategory_title);
        brandTitle = findViewById(R.id.textView_brand_title);
        minPriceInput = findViewById(R.id.editText_min_price);
        maxPriceInput = findViewById(R.id.editText_max_price);
        subcategoryList = findViewById(R.id.recyclerView_subcategory);
        brandList = findViewById(R.id.recyclerView_brand);
        // Nested scrolling is turned off on both lists and each gets a vertical linear layout.
        subcategoryList.setNestedScrollingEnabled(false);
        subcategoryList.setLayoutManager(new LinearLayoutManager(this));
        brandList.setNestedScrollingEnabled(false);
        brandList.setLayoutManager(new LinearLayoutManager(this));

        // Opened from the search menu item ("true"): the keyword is what the user came for.
        if ("true".equalsIgnoreCase(session.loginPrefs.getString(session.isSearchFilterKey, "false"))) {
            // Focus moves to the keyword field only when the stored search-filter flag is "true",
            // compared case-insensitively.
            keywordInput.requestFocus();
        }

        TextView applyButton = findViewById(R.id.textView_apply_filter);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter();
            }
        });

        // When offline only an alert is shown; the lists stay empty, but APPLY still works with
        // the keyword and prices.
        if (AppHelper.isNetworkConnected(this)) {
            loadFilters(catId);
        } else {
            session.showAlertDialog(getResources().getString(R.string.internet_connection));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts as Back and returns to the product list that opened this screen.
        onBackPressed();
        return true;
    }
}
