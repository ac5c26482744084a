/*
 * Lists the main product categories and shows a cart badge counting the items in the device's
 * cart. onCreate sets up the toolbar and a single-column list, then, when online, starts two
 * independent requests. loadCategories fills categoryList and binds a CategoryAdapter.
 * loadCartGroups stores the Healthcare, Medicine and Diagnostic arrays of the cart response in
 * fields. onCreateOptionsMenu reads those fields to build the badge count, so the badge reflects
 * only the arrays stored at the time the menu is built. Tapping the cart icon opens Cart.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import app.adapter.CategoryAdapter;
import app.model.MedicineCartItem;
import app.model.TokenRecord;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowAllCategory extends AppCompatActivity {
    public Toolbar toolbar;
    /**
     * Recomputed from the three arrays every time the options menu is built; each is zero when its
     * array is null.
     */
    int medicineCount,healthcareCount,diagnosticCount;
    private RecyclerView recyclerView;
    private List<TokenRecord> categoryList;
    private LayoutAnimationController layoutAnimation;
    private TextView emptyText;
    private AppHelper sessionManager;
    private ProgressBar progressBar;
    private CategoryAdapter categoryAdapter;
    private List<MedicineCartItem> cartGroups;
    /**
     * Set by loadCartGroups; each stays null before a response arrives, or when its key is absent
     * or not an array.
     */
    private JSONArray healthcareArray,diagnosticArray,medicineArray;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showallcategory);
        cartGroups=new ArrayList<>();
        categoryList = new ArrayList<>();
        sessionManager = new AppHelper(this);
        // Asks for the options menu to be rebuilt so the badge is computed again.
        invalidateOptionsMenu();
        toolbar = findViewById(R.id.toolbar_privacy_policy);
        toolbar.setTitle("Categories");
        FloatingActionButton fab = findViewById(R.id.fab_home_fragment);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layoutAnimation= AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);

        progressBar = findViewById(R.id.progressbar_category);
        emptyText = findViewById(R.id.textView_category);
        recyclerView = findViewById(R.id.recyclerView_category);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 lays the categories out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        Log.e("Data Display", "Display" + recyclerView.toString());
        if (AppHelper.isNetworkConnected(this)) {
            loadCategories();
            loadCartGroups();
        } else {
            // When offline neither request is made, so the category list stays empty and the badge
            // counts 0.
            sessionManager.showAlertDialog(getResources().getString(R.string.internet_connection));
            progressBar.setVisibility(View.GONE);
        }


    }

    //Load cart items grouped by category
    private void loadCartGroups(){
        cartGroups.clear();
        // The cart is identified by the device's ANDROID_ID, sent as device_token, rather than by
        // a user account.
        String deviceToken = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.getallproductsfromcartgroupby);
        url = url + "device_token=" + deviceToken;
        Log.e("Url------>",url);
        client.addHeader("API-TOKEN",getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // UI state is touched only while an application context is still available.
                if (getApplicationContext() != null) {
                    Log.d("Response",new String(responseBody));
                    String response = new String(responseBody);

                    try {
                        JSONObject obj = new JSONObject(response);
                        obj.getString("status");
                        // data must be a JSON object or this throws; optJSONArray then yields null
                        // for a missing group, which the badge counts as zero.
                        JSONObject dataObj = obj.getJSONObject("data");
                        healthcareArray=dataObj.optJSONArray("Healthcare");
                        medicineArray=dataObj.optJSONArray("Medicine");
                        diagnosticArray=dataObj.optJSONArray("Diagnostic");
                        invalidateOptionsMenu();
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }
            }

            // Failures are ignored, so the arrays and the badge keep their earlier values.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /*Load main categories*/
    private void loadCategories() {
        // Clearing first keeps a repeated load from appending duplicates to the list.
        categoryList.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.listmaincategory);
        Log.e("Url------>",url);
        client.addHeader("API-TOKEN",getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() != null) {
                    Log.d("Response",new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Only a missing status key has an effect here: it throws and sends
                        // control to the catch block, which shows the empty text.
                        obj.getString("status");
                        JSONArray jArray = obj.getJSONArray("data");
                        Log.e("Response from Web----->",""+jArray);
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jObject = jArray.getJSONObject(i);
                            String id = jObject.getString("id");
                            String itemName = jObject.getString("name");
                            String itemImage = jObject.getString("image");
                            String upToOff = jObject.getString("upto_off");
                            // A missing key in any entry throws, stops the loop and leaves the
                            // adapter unset, so the empty text is shown instead.
                            categoryList.add(new TokenRecord(id,itemName,itemImage,upToOff));
                        }

                        // For example, "data": [] shows only the empty text; otherwise a new
                        // adapter is bound and the fall-down animation is applied.
                        if (categoryList.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            categoryAdapter = new CategoryAdapter(ShowAllCategory.this, categoryList);
                            recyclerView.setAdapter(categoryAdapter);
                            recyclerView.setLayoutAnimation(layoutAnimation);
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Covers connection errors and non-success HTTP statuses: the spinner stops and
                // the empty text is shown.
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        final MenuItem menuItem = menu.findItem(R.id.ic_cart);
        // The cart item's icon must be a LayerDrawable, or this cast throws when the menu is
        // built.
        LayerDrawable icon = (LayerDrawable) menuItem.getIcon();
        if(medicineArray!=null){
            medicineCount=medicineArray.length();
        }else{
            medicineCount=0;
        }
        if(healthcareArray!=null){
            healthcareCount=healthcareArray.length();
        }else{
            healthcareCount=0;
        }
        if(diagnosticArray!=null){
            diagnosticCount=diagnosticArray.length();
        }else{
            diagnosticCount=0;
        }
        // The badge shows the sum of the three group sizes, e.g. 2 medicine, 0 healthcare and 1
        // diagnostic give "3".
        MainActivity.setCartBadge(this, icon, String.valueOf(medicineCount + healthcareCount + diagnosticCount));
        // The counts are joined as text here, not added, so 2, 0 and 1 log as "201".
        Log.e("Array size",""+medicineCount+healthcareCount+diagnosticCount);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.ic_cart:
                // Only the cart item is handled here; every selection still reaches the
                // superclass, whose result is returned.
                startActivity(new Intent(this, Cart.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like the system Back action.
        onBackPressed();
        return true;
    }
}
