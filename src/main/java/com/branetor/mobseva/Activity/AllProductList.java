/*
 * Shows a two-column, paged grid of products fetched from the server, optionally filtered by a
 * search keyword passed in the launching intent. onCreate reads the intent, wires the views,
 * fetches the cart groups and the first page, and then a scroll listener requests further pages
 * once the user scrolls to the bottom. Each response appends to the shared products list; the
 * adapter is created on the first non-empty page and reused afterwards, and reachedEnd stops
 * paging once a later page comes back empty or unparseable. A background loop re-fetches the cart
 * groups every second, the options menu turns the three stored cart arrays into a badge count, and
 * submitting a search starts this same screen again with the new keyword.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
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
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import app.adapter.ProductAdapter;
import app.model.ProductOffer;
import app.model.MedicineCartItem;
import app.model.CategoryItem;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllProductList extends AppCompatActivity {
    public Toolbar toolbar;
    private ProgressBar progressBar;
    /**
     * Holds every page received so far. It is cleared only before the first load, while adapter is
     * still null, and is handed to the adapter by reference, so rows appended by later pages
     * appear in the same grid.
     */
    private List<CategoryItem> products;
    private RecyclerView recyclerView;
    private LayoutAnimationController layoutAnimation;
    private TextView emptyView, keywordHint;
    private ProductAdapter adapter;
    private NestedScrollView scrollView;
    private LinearLayout productsContainer;
    /**
     * catId comes from the "catid" intent extra and decides whether the floating button opens the
     * filter screen or acts as back.
     */
    private String fallbackCatId, catId, catName, userId;
    /**
     * Raw cart groups from the last loadCartGroups response. Each one stays null until a response
     * carrying that key arrives, because optJSONArray returns null for a missing key, and
     * onCreateOptionsMenu counts a null group as zero items.
     */
    private JSONArray medicineArray, healthcareArray, diagnosticArray;
    private List<MedicineCartItem> cartItems;
    /**
     * The per-group item counts are recomputed each time the menu is created, and their sum
     * becomes the cart badge text.
     */
    int medicineCount;
    int healthcareCount;
    int diagnosticCount;
    private FloatingActionButton fab;
    private AppHelper session;
    private String keyword;
    private ProgressBar secondaryProgressBar;
    private Thread refreshLoop;
    /**
     * Set once a follow-up page returns no rows or a response fails to parse. The scroll listener
     * checks it before asking for another page, and nothing in this activity sets it back to
     * false.
     */
    private Boolean reachedEnd = false;
    private boolean isLoadingMore = false;

    /**
     * pageNumber is the last page requested; it starts at 1 and is incremented just before each
     * follow-up request. previousCount records the list size taken just before that request.
     */
    private int pageNumber = 1, previousCount = 0;

    /**
     * Requests one page of products for the current user and keyword and appends the parsed rows
     * to products. A null adapter marks the first load: the list is cleared and the main spinner
     * shown, and after parsing the adapter is created only if at least one row arrived. Later
     * pages notify the existing adapter instead.
     */
    private void loadProducts(final int page, final String keyword) {

        if (adapter == null) {
            products.clear();
            progressBar.setVisibility(View.VISIBLE);
        }

        String guid;
        // Logged-in users are identified by their stored profile id and everyone else is sent as
        // user "1"; the chosen id is also kept in userId.
        if (session.loginPrefs.getBoolean(session.loginPrefKey, false)) {
            guid = session.loginPrefs.getString(session.profileIdKey, "");

        } else {
            guid = "1";
        }

        userId = guid;

        AsyncHttpClient client = new AsyncHttpClient();
        // All parameters travel in the query string even though the request is a POST. An empty
        // keyword produces "keyword=" with no value, which the first-load call relies on for an
        // unfiltered list.
        String url = ApiConfig.baseUrl + getString(R.string.viewallhealthproducts) + "user_id=" + userId + "&page=" + page + "&keyword=" + Uri.encode(keyword);
        Log.e("Url------>", "!@#$%^&*())" + url);
        client.cancelAllRequests(true);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        // The handler is created on the UI thread here, so its callbacks run there and can update
        // views directly.
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (getApplicationContext() == null)
                    return;

                Log.d("Response", new String(response));
                String result = new String(response);
                isLoadingMore = false;

                try {

                    JSONObject jsonObj = new JSONObject(result);
                    String status = jsonObj.getString("status");
                    // getString and getJSONArray throw JSONException when "status" or "data" is
                    // missing, which sends control straight to the catch block below.
                    JSONArray jsonArray = jsonObj.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);
                        // Every product field is required. A single missing key throws and
                        // abandons the rest of the page, but rows already added to products before
                        // it are kept.
                        String product_id = object.getString("product_id");
                        String product_title = object.getString("product_title");
                        String product_type = object.getString("product_type");
                        String category_name = object.getString("category_name");
                        String subcategory_name = object.getString("subcategory_name");
                        String brand_title = object.getString("brand_title");
                        String qty = object.getString("qty");
                        String base_price = object.getString("base_price");
                        String offer_price = object.getString("offer_price");
                        String product_discount = object.getString("discount");
                        String product_description = object.getString("description");
                        String product_images = object.getString("images");
                        String wishlist = object.getString("is_wishlist");

                        // Each variation becomes a ProductOffer. optString yields an empty string
                        // for a missing field, so a variation with gaps is still kept.
                        JSONArray variation_array = object.optJSONArray("variation");
                        ArrayList<ProductOffer> variationArray = new ArrayList<>();
                        for (int v = 0; variation_array != null && v < variation_array.length(); v++) {
                            JSONObject variation_object = variation_array.optJSONObject(v);
                            ProductOffer productOffer = new ProductOffer();
                            productOffer.setVariationId(variation_object.optString("variation_id"));
                            productOffer.setVariationTitle(variation_object.optString("variation_title"));
                            productOffer.setAttributeTitle(variation_object.optString("attribute_title"));
                            productOffer.setBasePrice(variation_object.optString("base_price"));
                            productOffer.setOfferPrice(variation_object.optString("offer_price"));
                            productOffer.setQty(variation_object.optString("qty"));
                            productOffer.setDiscount(variation_object.optString("discount"));
                            productOffer.setImages(variation_object.optString("images"));
                            variationArray.add(productOffer);
                        }


                        products.add(new CategoryItem(product_id, product_title, product_type, category_name, subcategory_name, brand_title, qty, base_price, offer_price, product_discount, product_description, product_images, wishlist, variationArray));

                        Log.e("Variation Array", "Array : " + variationArray);
                    }

                    // An empty page ends paging only when it is a follow-up page. An empty first
                    // page instead leaves adapter null and shows the empty message.
                    if (jsonArray.length() == 0) {
                        if (adapter != null) {
                            reachedEnd = true;
                        }
                    }

                    // Example: page 1 with 10 rows creates the adapter over products. Page 2 with
                    // 10 more rows appends rows 10 to 19 to the same list and takes the else
                    // branch.
                    if (adapter == null) {

                        if (products.size() != 0) {
                            adapter = new ProductAdapter(AllProductList.this, products);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutAnimation(layoutAnimation);
                            emptyView.setVisibility(View.GONE);
                        } else {

                            emptyView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        adapter.notifyItemRangeInserted(previousCount, products.size() - previousCount);
                    }

                    // The spinner is hidden and the container is shown whether or not any rows
                    // arrived.
                    progressBar.setVisibility(View.GONE);
                    productsContainer.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure ends paging. On the first load the empty message is shown;
                    // on a later page it is hidden again, so the rows already loaded stay visible.
                    reachedEnd = true;
                    progressBar.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        reachedEnd = true;
                        emptyView.setVisibility(View.GONE);
                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                isLoadingMore = false;
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Fetches the cart contents for this device, keyed by the Android secure ID rather than by the
     * user id, and stores the three group arrays in fields. It then invalidates the options menu,
     * whose re-creation reads the arrays into the badge.
     */
    private void loadCartGroups() {

        cartItems.clear();

        String device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.getallproductsfromcartgroupby) + "device_token=" + device_id;

        Log.e("Url------>", url);
        client.addHeader("API-TOKEN",
                getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (getApplicationContext() == null)
                    return;
                Log.d("Response", new String(response));
                String result = new String(response);

                try {
                    JSONObject jsonObj = new JSONObject(result);
                    String status = jsonObj.getString("status");

                    // "data" must be an object whose "Healthcare", "Medicine" and "Diagnostic"
                    // keys hold arrays, and a missing group sets its field to null. A missing
                    // "status" or "data" throws before any assignment, so all three fields keep
                    // their previous values.
                    JSONObject dataObj = jsonObj.getJSONObject("data");
                    healthcareArray = dataObj.optJSONArray("Healthcare");
                    medicineArray = dataObj.optJSONArray("Medicine");
                    diagnosticArray = dataObj.optJSONArray("Diagnostic");
                    invalidateOptionsMenu();


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves the previously stored arrays unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

            }
        });
    }


    /**
     * Wraps the base context with ViewPump so its inflation interceptors apply to this activity's
     * views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    // Reloads the cart groups every second while the network is available
    public void startRefreshLoop() {
        // The sleep happens on a background thread, and each tick posts the network check and the
        // request to the UI thread, so loadCartGroups always runs there. The loop ends only when
        // this thread is interrupted.
        refreshLoop = new Thread() {
            @Override
            public void run() {
                try {
                    while (!this.isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (AppHelper.isNetworkConnected(AllProductList.this))
                                    loadCartGroups();

                            }
                        });

                    }
                } catch (InterruptedException e) {
                }
            }
        };
        refreshLoop.start();

    }

    /**
     * Configures the screen from the launching intent and starts the cart refresh loop. When
     * online, it loads the cart and the first page, then wires the filter button and the
     * bottom-of-scroll paging.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allproductlist);

        products = new ArrayList<>();
        cartItems = new ArrayList<>();
        List<CategoryItem> cartItem = new ArrayList<>();

        session = new AppHelper(this);
        startRefreshLoop();
        toolbar = findViewById(R.id.toolbar_privacy_policy);
        fab = findViewById(R.id.fab_home_fragment);

        Intent intent = getIntent();
        // The launching intent must carry extras, since both values are read from getExtras()
        // without a fallback bundle.
        catId = intent.getExtras().getString("catid");
        keyword = intent.getExtras().getString("keyword");

        // A non-empty keyword becomes the toolbar title and filters the request. Any other value
        // is normalised to "", so the URL carries an empty keyword and the title falls back to
        // "Products".
        if (keyword != null && !keyword.equalsIgnoreCase("")) {
            toolbar.setTitle(keyword);
            keyword = keyword;
        } else {
            keyword = "";
            toolbar.setTitle("Products");
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        progressBar = findViewById(R.id.progressbar_category);
        productsContainer = findViewById(R.id.linearLayout_home_adapter);
        scrollView = findViewById(R.id.nestedScrollView_home_fragment);
        emptyView = findViewById(R.id.textView_category);
        keywordHint = findViewById(R.id.text_keyword_hide);
        recyclerView = findViewById(R.id.recyclerView_category);
        // Nested scrolling is turned off because the grid sits inside a NestedScrollView, and that
        // view's scroll listener, not the RecyclerView, drives paging.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(false);
        // Two columns per row. The manager is final so that the scroll listener below can query
        // it.
        final LinearLayoutManager layoutManager = new GridLayoutManager(AllProductList.this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setFocusable(false);

        // When offline, an alert is shown, the spinner is hidden and no first page is requested.
        if (AppHelper.isNetworkConnected(AllProductList.this)) {
            loadCartGroups();
            Log.e("+*+**+*+*+*", "$$$$$$$ : " + "this display ");
            loadProducts(pageNumber, keyword);

        } else {
            session.showAlertDialog(getResources().getString(R.string.internet_connection));
            progressBar.setVisibility(View.GONE);

        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a category id, the button opens the filter screen for that category, using
                // a shared-element transition named "profile" from the button. With an empty id it
                // behaves like back.
                if (!catId.equalsIgnoreCase("")) {

                    final Intent intent = new Intent(getApplicationContext(), FilterProductActivity.class);
                    intent.putExtra("cat_id", catId.equalsIgnoreCase("") ? fallbackCatId : catId);
                    intent.putExtra("cat_name", catName);
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(AllProductList.this, fab, "profile");
                    startActivity(intent, options.toBundle());
                } else {
                    onBackPressed();
                }
            }
        });

        // Paging trigger: it fires when the scroll position reaches the bottom of the last child
        // while the user is scrolling down.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scroll Down

                View child = v.getChildAt(v.getChildCount() - 1);
                if (child != null) {
                    // if diff is zero, then the bottom has been reached
                    if ((scrollY >= (child.getMeasuredHeight() - v.getMeasuredHeight())) && scrollY > oldScrollY) {
                        int visibleItemCount = layoutManager.getChildCount();
                        int totalItemCount = layoutManager.getItemCount();
                        int pastVisibleItems = layoutManager.findFirstVisibleItemPosition();
                        Log.e("Visible Item", "Items :" + visibleItemCount);
                        Log.e("Total Count", "Items :" + totalItemCount);
                        Log.e("Past Visible", "Items :" + pastVisibleItems);
                        if (((visibleItemCount + pastVisibleItems) >= totalItemCount)) {
                            // load the next page unless the last one came back empty
                            if (!reachedEnd && !isLoadingMore) {
                                // previousCount is captured before the delayed request, so
                                // loadProducts can report where the new rows begin.
                                previousCount = products.size();
                                isLoadingMore = true;

                                // The request is deferred by one second. Every scroll event that
                                // passes these checks schedules its own increment and request.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pageNumber++;
                                        loadProducts(pageNumber, keyword);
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
     * Inflates the menu, wires the search box and sets the cart badge from the group arrays that
     * loadCartGroups last stored.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu, this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem itemCart = menu.findItem(R.id.ic_cart);
        MenuItem itemSearch = menu.findItem(R.id.ic_searchView);


        // The cast requires the cart item's icon in the menu resource to be a LayerDrawable.
        LayerDrawable icon = (LayerDrawable) itemCart.getIcon();

        itemSearch.setVisible(true);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(itemSearch);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // A submitted query is shown in keywordHint, and a new AllProductList is started
                // carrying the query as its "keyword" extra.
                if (AppHelper.isNetworkConnected(AllProductList.this)) {
                    keywordHint.setText(query);
                    Intent intent = new Intent(AllProductList.this, AllProductList.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("keyword", query);
                    intent.putExtra("catid", catId);
                    startActivity(intent);
                    Log.e("Search keyword", "Keyword : " + query);

                } else {
                    session.showAlertDialog(getResources().getString(R.string.internet_connection));
                }

                // Returning false lets the SearchView also run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Text changes are consumed here and do nothing, so only a submit triggers a
                // search.
                return true;
            }
        });

        // Example: groups of length 2, 0 and null give counts 2, 0 and 0, so the badge reads "2".
        // The counts reflect the arrays as they stand when the menu is created.
        if (medicineArray != null) {
            medicineCount = medicineArray.length();

        } else {
            medicineCount = 0;
        }

        if (healthcareArray != null) {
            healthcareCount = healthcareArray.length();

        } else {
            healthcareCount = 0;
        }

        if (diagnosticArray != null) {
            diagnosticCount = diagnosticArray.length();

        } else {
            diagnosticCount = 0;
        }

        MainActivity.setCartBadge
                (AllProductList.this, icon, String.valueOf(medicineCount + healthcareCount + diagnosticCount));

        // The three counts are concatenated rather than summed, so 2, 0 and 0 log as "200".
        Log.e("Array size", medicineCount + "" + healthcareCount + diagnosticCount);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The cart item opens the Cart screen. Every item, including the cart, is still passed on
        // to the superclass handler.
        if (item.getItemId() == R.id.ic_cart) {

            startActivity(new Intent(AllProductList.this, Cart.class));
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onDestroy() {
        refreshLoop.interrupt();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
