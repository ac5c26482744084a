/*
 * Shows a two-column grid of products, either for one category or for a filter set passed in by
 * the caller, and keeps a cart badge count current through a background poll. onCreate reads the
 * intent extras. An empty "catid" selects the filter path: filterProducts makes one request with
 * form parameters. Any other value selects the category path: loadProducts loads page 1, and the
 * scroll listener requests further pages. Both paths parse the same JSON product shape into
 * CategoryItem objects carrying ProductOffer variations, and append them to the shared products
 * list that ProductAdapter displays. fetchCartGroups runs at start and then every second, storing
 * three cart arrays that onCreateOptionsMenu sums into the badge.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import app.adapter.ProductAdapter;
import app.model.CategoryItem;
import app.model.MedicineCartItem;
import app.model.ProductOffer;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductList extends AppCompatActivity {

    private ProgressBar progressBar,loadMoreProgressBar;
    public Toolbar toolbar;
    private List<CategoryItem> products;
    private ProductAdapter adapter;
    private RecyclerView recyclerView;
    private TextView emptyTextView;
    private LayoutAnimationController layoutAnimation;
    private NestedScrollView nestedScrollView;
    private LinearLayout productsContainer;
    /**
     * Set to true when a later page comes back empty or a response fails to parse; after that the
     * scroll listener schedules no more page loads, and nothing in this class sets it back to
     * false.
     */
    private Boolean noMoreData = false;
    private boolean isLoadingMore = false;
    /**
     * An empty catId means filter mode, and the filter ids below are then filled from the intent;
     * userId is also overwritten by loadProducts on the category path.
     */
    private String catName, catId, userId, categoryId, subcategoryId, brandId, minPrice, maxPrice,keyword;
    private AppHelper prefs;
    private FloatingActionButton fab;
    /**
     * page starts at 1 and is raised just before each scroll-triggered load; previousItemCount
     * holds products.size() taken before that load appends, and is passed to the adapter
     * notification.
     */
    private int page = 1, previousItemCount = 0;

    MenuItem searchMenuItem,cartMenuItem;

    /**
     * Starts a thread that sleeps 1000 ms per round and then posts fetchCartGroups to the UI
     * thread, only while a network is connected; the loop ends only when the thread is
     * interrupted, and that exception ends it quietly.
     */
    public void startPolling(){
        pollThread  =  new  Thread(){
            public void run(){
                try{
                    while (!isInterrupted()){
                        Thread.sleep(1000);
                        // Posting to the UI thread means fetchCartGroups and its response handler
                        // are created on the main thread, where onCreateOptionsMenu reads the
                        // arrays they fill.
                        ProductList.this.runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                if(AppHelper.isNetworkConnected(ProductList.this)){
                                    fetchCartGroups();
                                }
                            }
                        });
                    }
                }catch (InterruptedException ignored){

                }
            }
        };
        pollThread.start();
    }

    private Thread pollThread;

    @Override
    protected void onDestroy() {
        pollThread.interrupt();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productlist);
        // Both lists must exist before fetchCartGroups runs, because it clears cartItems; that
        // happens in the direct call below and in each poll round.
        products = new ArrayList<>();
        cartItems = new ArrayList<>();
        new ArrayList<>();
        prefs = new AppHelper(this);

        startPolling();


        toolbar =  findViewById(R.id.toolbar_privacy_policy);
        Intent intent = getIntent();
        // The caller must supply extras with a "catid" string, or this line and the check below
        // throw; an empty string switches the screen to filter mode and pulls the filter values
        // instead.
        catId = intent.getExtras().getString("catid");
        if (catId.equalsIgnoreCase("")) {
            userId = intent.getExtras().getString("user_id");
            categoryId = intent.getExtras().getString("category_id");
            subcategoryId = intent.getExtras().getString("subcategory_id");
            brandId = intent.getExtras().getString("brand_id");
            minPrice = intent.getExtras().getString("min_price");
            maxPrice = intent.getExtras().getString("max_price");
            catName = intent.getExtras().getString("catname");
            keyword = intent.getExtras().getString("keyword");
            // Filter mode uses a fixed title, while category mode shows the category name passed
            // as "catname".
            toolbar.setTitle("Filter Product");
        } else {
            catName = intent.getExtras().getString("catname");
            toolbar.setTitle(catName);
        }

        Log.e("cat_id", "cat_id : " + catId);
        Log.e("cat_name", "cat_name : " + catName);

        fab = findViewById(R.id.fab_home_fragment);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        progressBar = findViewById(R.id.progressbar_category);
        productsContainer =  findViewById(R.id.linearLayout_home_adapter);
        nestedScrollView = findViewById(R.id.nestedScrollView_home_fragment);
        emptyTextView = findViewById(R.id.textView_category);
        recyclerView =  findViewById(R.id.recyclerView_category);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        // Two columns per row; the scroll listener below reads its item counts.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);

        // When offline, no product request is made at all; an alert is shown and the spinner is
        // hidden, and only the cart poll retries, since it checks the network itself.
        if (AppHelper.isNetworkConnected(this)) {
            fetchCartGroups();
            if (catId.equalsIgnoreCase(""))
                filterProducts(userId, categoryId, subcategoryId, brandId, minPrice, maxPrice,keyword);
            else
                loadProducts(page);
        } else {
            prefs.showAlertDialog(getResources().getString(R.string.internet_connection));
            progressBar.setVisibility(View.GONE);
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // In category mode the button opens FilterProductActivity for this category; the
                // ternary then always yields catId, for example "5" gives cat_id "5". In filter
                // mode it returns to the previous screen.
                if (!catId.equalsIgnoreCase("")) {
                    Intent intent = new Intent(getApplicationContext(), FilterProductActivity.class);
                    intent.putExtra("cat_id", catId.equalsIgnoreCase("") ? categoryId : catId);
                    intent.putExtra("cat_name", catName);
                    ActivityOptionsCompat options =
                            ActivityOptionsCompat.makeSceneTransitionAnimation(ProductList.this, fab, "profile");
                    startActivity(intent, options.toBundle());
                    // Stores the string "false" under the search-filter key, while the search menu
                    // item stores "true", so the next screen can tell which entry point was used.
                    prefs.loginPrefsEditor.putString(prefs.isSearchFilterKey, "false");
                    prefs.loginPrefsEditor.commit();
                } else {
                    onBackPressed();
                }
            }
        });

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Guards against a scroll view with no children before measuring its last child.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // Fires only at the bottom while scrolling down: for content 3000 px tall in a
                    // 1200 px viewport, it needs scrollY ≥ 1800 and a scrollY larger than before.
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())
                            && scrollY > oldScrollY) {
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();

                        Log.e("Visible Item",  "Items :" + visibleItemCount);
                        Log.e("Total Count",  "Items :" + totalItemCount);
                        Log.e("Past Visible",  "Items :" + pastVisibleItems);

                        if(totalItemCount > 3) {
                            fab.show();
                        }else{
                            fab.hide();
                        }

                        // A new page is considered only when the visible count plus the
                        // past-visible position reaches the total item count, as reported by the
                        // layout manager.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            if (noMoreData == false && !isLoadingMore && !catId.equalsIgnoreCase("")) {
                                // Captured now, before the delayed request appends to products, so
                                // it marks where the new page begins.
                                previousItemCount = products.size();
                                isLoadingMore = true;

                                // load the next page after a one second delay
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The field is raised only when the delayed request is
                                        // actually made, for example 1 becomes 2 and
                                        // loadProducts(2) runs.
                                        page = page + 1;
                                        loadProducts(page);
                                    }
                                }, 1000);

                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The page parameter hides the field of the same name. While no adapter exists the call counts
     * as a first load: the list is cleared and the full-screen spinner shown. Later calls append
     * to products.
     */
    private void loadProducts(int page) {

        if (adapter == null) {
            products.clear();
            progressBar.setVisibility(View.VISIBLE);
        }

        // Logged-in users send their profile id; everyone else sends "1". This replaces any
        // user_id that came from the intent.
        if (prefs.loginPrefs.getBoolean(prefs.loginPrefKey, false)) {
            userId = prefs.loginPrefs.getString(prefs.profileIdKey, "");
        } else {
            userId = "1";
        }

        AsyncHttpClient client = new AsyncHttpClient();
        // All values go in the query string of a POST that carries no body.
        final String url = ApiConfig.baseUrl + getString(R.string.healthproductlistbycategoryid) + "catid=" + catId + "&user_id=" + userId + "&page=" + page;

        Log.e("Url------>", url);
        client.cancelAllRequests(true);
        // Every request to the API carries the API-TOKEN header taken from a string resource.
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                if (getApplicationContext() != null) {
                    // called when response HTTP status is "200 OK"
                    Log.d("Response", new String(response));
                    String res = new String(response);
                    isLoadingMore = false;
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        // getString throws if "status" or "data" is missing, so such a response
                        // takes the catch branch.
                        String status = jsonObject.getString("status");

                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        List<ProductOffer> offerList = null;

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObj = dataArray.getJSONObject(i);
                            String product_id = dataObj.getString("product_id");
                            String product_title = dataObj.getString("product_title");
                            String product_type = dataObj.getString("product_type");
                            String category_name = dataObj.getString("category_name");
                            String subcategory_name = dataObj.getString("subcategory_name");
                            String brand_title = dataObj.getString("brand_title");
                            String qty = dataObj.getString("qty");
                            String base_price = dataObj.getString("base_price");
                            String offer_price = dataObj.getString("offer_price");
                            String discount = dataObj.getString("discount");
                            String description = dataObj.getString("description");
                            // Product fields are read with getString, so one missing key aborts
                            // the rest of the page; items already parsed from that page stay in
                            // products.
                            String images = dataObj.getString("images");
                            String is_wishlist = dataObj.getString("is_wishlist");
                            JSONArray variationArray = dataObj.optJSONArray("variation");
                            offerList = new ArrayList<>();
                            for (int j = 0; variationArray != null && j < variationArray.length(); j++) {
                                JSONObject variationData = variationArray.optJSONObject(j);
                                ProductOffer productOffer = new ProductOffer();
                                // Variation fields use optString, so a missing key becomes an
                                // empty string instead of an error.
                                String v_id = variationData.optString("variation_id");
                                String v_title = variationData.optString("variation_title");
                                String attr_title = variationData.optString("attribute_title");
                                String base_rate = variationData.optString("base_price");
                                String offer_rate = variationData.optString("offer_price");
                                String off_qty = variationData.optString("qty");
                                String off_discount = variationData.optString("discount");
                                String off_images = variationData.optString("images");

                                productOffer.setVariationId(v_id);
                                productOffer.setVariationTitle(v_title);
                                productOffer.setAttributeTitle(attr_title);
                                productOffer.setBasePrice(base_rate);
                                productOffer.setOfferPrice(offer_rate);
                                productOffer.setQty(off_qty);
                                productOffer.setDiscount(off_discount);
                                productOffer.setImages(off_images);
                                offerList.add(productOffer);
                            }

                            // Each product gets its own fresh offerList built in the loop above.
                            CategoryItem productItem = new CategoryItem(product_id, product_title, product_type, category_name, subcategory_name,
                                    brand_title, qty, base_price, offer_price, discount, description, images, is_wishlist, offerList);
                            products.add(productItem);
                            Log.e("Variation Array", "Array : " + offerList);
                        }

                        // An empty page after the adapter exists marks the end of paging; an empty
                        // first response is handled below by the empty text instead.
                        if (dataArray.length() == 0) {
                            if (adapter != null) {
                                noMoreData = true;
                            }
                        }

                        // An adapter is created only when the first load returns items, so after
                        // an empty first response later calls still act as first loads.
                        if (adapter == null) {
                            if (products.size() == 0) {
                                emptyTextView.setVisibility(View.VISIBLE);
                            } else {
                                emptyTextView.setVisibility(View.GONE);
                                adapter = new ProductAdapter(ProductList.this, products);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setLayoutAnimation(layoutAnimation);
                            }
                        } else {
                            // Later pages reuse the existing adapter, which holds the same
                            // products list the new items were appended to.
                            adapter.notifyItemRangeInserted(previousItemCount, products.size() - previousItemCount);
                        }

                        progressBar.setVisibility(View.GONE);
                        // The content container is shown only after a successful parse.
                        productsContainer.setVisibility(View.VISIBLE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error stops further paging; the empty text stays visible only
                        // when nothing has been shown yet.
                        noMoreData = true;
                        progressBar.setVisibility(View.GONE);
                        emptyTextView.setVisibility(View.VISIBLE);
                        if (adapter != null) {
                            noMoreData = true;
                            emptyTextView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                isLoadingMore = false;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends all seven values as form parameters in one POST with no paging. Results are appended
     * to products and a new adapter is set on success; noMoreData and page are not touched.
     */
    private void filterProducts(String userId, String categoryId, String subcategoryId, String brandId, String price_min, String price_max,String keyword) {
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("user_id", userId);
        params.add("category_id", categoryId);
        params.add("subcategory_id", subcategoryId);
        params.add("brand_id", brandId);
        params.add("min_price", price_min);
        params.add("max_price", price_max);
        params.add("keyword", keyword);

        Log.e("------------------", "--------------------->" + params);

        String url = ApiConfig.baseUrl + getString(R.string.filterproducts);

        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // called when response HTTP status is "200 OK"
                if (getApplicationContext() != null) {
                    String res = new String(response);
                    try {
                        JSONObject jsonObject = new JSONObject(res);

                        String status = jsonObject.getString("status");
                        Log.e("Object Json", "Response : " + jsonObject);
                        // Only status "100" is treated as success; any other status just hides the
                        // spinner, with no message and no empty text.
                        if (status.equalsIgnoreCase("100")) {
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            List<ProductOffer> offerList = null;

                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject dataObj = dataArray.getJSONObject(i);
                                String product_id = dataObj.getString("product_id");
                                String product_title = dataObj.getString("product_title");
                                String product_type = dataObj.getString("product_type");
                                String category_name = dataObj.getString("category_name");
                                String subcategory_name = dataObj.getString("subcategory_name");
                                String brand_title = dataObj.getString("brand_title");
                                String qty = dataObj.getString("qty");
                                String base_price = dataObj.getString("base_price");
                                String offer_price = dataObj.getString("offer_price");
                                String discount = dataObj.getString("discount");
                                String description = dataObj.getString("description");
                                String images = dataObj.getString("images");
                                String is_wishlist = dataObj.getString("is_wishlist");
                                JSONArray variationArray = dataObj.optJSONArray("variation");
                                offerList = new ArrayList<>();
                                for (int j = 0; variationArray != null && j < variationArray.length(); j++) {
                                    JSONObject variationData = variationArray.optJSONObject(j);
                                    ProductOffer productOffer = new ProductOffer();
                                    String v_id = variationData.optString("variation_id");
                                    String v_title = variationData.optString("variation_title");
                                    String attr_title = variationData.optString("attribute_title");
                                    String base_rate = variationData.optString("base_price");
                                    String offer_rate = variationData.optString("offer_price");
                                    String off_qty = variationData.optString("qty");
                                    String off_discount = variationData.optString("discount");
                                    String off_images = variationData.optString("images");

                                    productOffer.setVariationId(v_id);
                                    productOffer.setVariationTitle(v_title);
                                    productOffer.setAttributeTitle(attr_title);
                                    productOffer.setBasePrice(base_rate);
                                    productOffer.setOfferPrice(offer_rate);
                                    productOffer.setQty(off_qty);
                                    productOffer.setDiscount(off_discount);
                                    productOffer.setImages(off_images);
                                    offerList.add(productOffer);
                                }

                                CategoryItem productItem = new CategoryItem(product_id, product_title, product_type, category_name, subcategory_name,
                                        brand_title, qty, base_price, offer_price, discount, description, images, is_wishlist, offerList);
                                products.add(productItem);
                                Log.e("Variation Array", "Array : " + offerList);
                            }

                            if (products.size() == 0) {
                                emptyTextView.setVisibility(View.VISIBLE);
                            } else {
                                emptyTextView.setVisibility(View.GONE);
                                adapter = new ProductAdapter(ProductList.this, products);
                                recyclerView.setAdapter(adapter);
                                recyclerView.setLayoutAnimation(layoutAnimation);
                            }
                            progressBar.setVisibility(View.GONE);
                        }

                        // The spinner is hidden whatever the status was.
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        // Unlike the category path, a parse error here shows an alert dialog.
                        prefs.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                progressBar.setVisibility(View.GONE);
                prefs.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // Wrapping the base context routes view inflation for this activity through ViewPump.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * The three arrays are written by fetchCartGroups and stay null until its first successful
     * parse; onCreateOptionsMenu turns null into a count of 0.
     */
    private List<MedicineCartItem> cartItems;
    private JSONArray healthcareArray,medicineArray,diagnosticArray;
    int healthcareCount,medicineCount,diagnosticCount;

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        cartMenuItem = menu.findItem(R.id.ic_cart);
        searchMenuItem = menu.findItem(R.id.ic_searchViewclick);
        searchMenuItem.setVisible(true);

        // The cart icon in R.menu.main must be a LayerDrawable, or this cast throws.
        LayerDrawable icon = (LayerDrawable) cartMenuItem.getIcon();
        if (medicineArray != null){
            medicineCount = medicineArray.length();
            Log.e("healthcare size", "Size Display : " + medicineCount);
        }else{
            medicineCount = 0;
        }
        if (healthcareArray != null){
            healthcareCount = healthcareArray.length();
        }else{
            healthcareCount = 0;
        }
        if (diagnosticArray != null){
            diagnosticCount = diagnosticArray.length();
        }else{
            diagnosticCount = 0;
        }
        // Example: 2 medicine entries, 1 healthcare entry and no diagnostic array give a badge of
        // "3".
        int totalCount = medicineCount + healthcareCount + diagnosticCount;

        MainActivity.setCartBadge(this, icon, String.valueOf(totalCount));

        searchMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent = new Intent(getApplicationContext(), FilterProductActivity.class);
                // In filter mode catId is empty, so the filter's categoryId is sent instead, for
                // example "7".
                intent.putExtra("cat_id", catId.equalsIgnoreCase("") ? categoryId : catId);
                intent.putExtra("cat_name", catName);
                ActivityOptionsCompat options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(ProductList.this, fab, "profile");
                startActivity(intent, options.toBundle());
                prefs.loginPrefsEditor.putString(prefs.isSearchFilterKey, "true");
                prefs.loginPrefsEditor.commit();
                // Returning false leaves the click unconsumed for normal menu handling.
                return false;
            }
        });

        // The three counts are joined as text, not summed, so 2, 1 and 0 log as "210".
        Log.e("Array size", "" + medicineCount + healthcareCount + diagnosticCount);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The cart item opens Cart, and the event still goes on to the superclass.
        if (item.getItemId() == R.id.ic_cart) {

            startActivity(new Intent(this, Cart.class));

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the toolbar behaves the same as the back button.
        onBackPressed();
        return true;
    }

    /**
     * Posts this device's ANDROID_ID as device_token and keeps the Healthcare, Medicine and
     * Diagnostic arrays from "data"; a missing array becomes null and counts as 0. The badge
     * changes only when the menu is rebuilt.
     */
    private void fetchCartGroups() {
        cartItems.clear();
        final String deviceToken = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        AsyncHttpClient client = new AsyncHttpClient();
        final String url = ApiConfig.baseUrl + getString(R.string.getallproductsfromcartgroupby) + "device_token=" + deviceToken;

        Log.e("Url------>", url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                if (getApplicationContext() != null) {
                    // called when response HTTP status is "200 OK"
                    Log.d("Response", new String(response));
                    String res = new String(response);

                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        String status = jsonObject.getString("status");
                        // If "data" is missing this throws, and the three arrays keep the values
                        // from the previous successful call.
                        JSONObject dataObj = jsonObject.getJSONObject("data");

                        healthcareArray = dataObj.optJSONArray("Healthcare");
                        medicineArray = dataObj.optJSONArray("Medicine");
                        diagnosticArray = dataObj.optJSONArray("Diagnostic");
                        invalidateOptionsMenu();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
            }
        });

    }
}
