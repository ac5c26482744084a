/*
 * Shows one healthcare product's details and lets the user add it to a server-side cart keyed by
 * the device's Android ID, with a chosen quantity and, when the product has variations, a chosen
 * variation. When the network is up, onCreate starts three independent POST requests: one loads
 * the device's cart grouped by category to feed the toolbar badge, one loads the product's fields
 * and variation list, and one calls the same detail endpoint again to fill the image slider. The
 * detail views are held in static fields. onResume points them at this screen's views, onDestroy
 * clears only those still pointing here, and the detail callback does nothing once titleText is
 * null. A successful add shows a dialog that closes itself, reloads the cart so the badge
 * recounts, and changes the cart button so it opens the cart page.
 */
package com.branetor.mobseva.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.skyhope.showmoretextview.ShowMoreTextView;
import com.squareup.picasso.Picasso;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import app.adapter.ProductVariationAdapter;
import app.model.AccountProfile;
import app.model.CodedEntry;
import app.model.MedicineCartItem;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetail extends AppCompatActivity {

    /**
     * Filled by loadProductImages in response order, and the slide for index i is built from the
     * entry at that same index.
     */
    private List<CodedEntry> sliderImages;
    private SliderLayout slider;

    /**
     * Static detail views. onCreate and onResume assign them, and onDestroy nulls those that still
     * belong to this screen. loadProductDetail reads a null titleText as the sign that no live
     * screen holds them.
     */
    public static TextView titleText;
    /**
     * Despite its name, its click handler only calls onBackPressed.
     */
    public static ImageView likeButton;
    /**
     * Shows ADD TO CART or GO TO CART. After the first successful add, addToCart gives it a new
     * click listener that branches on this text.
     */
    private TextView cartButton;
    public static TextView brandText;
    public static TextView priceText;
    public static TextView strikePriceText;
    public static TextView savePercentText;
    /**
     * Displays the chosen quantity. Its text, not the quantity field, is what gets sent as qty and
     * what the plus and minus limits are checked against.
     */
    private TextView cartCountText;
    /**
     * Made visible when the product is not of the simple kind and has no variations.
     */
    public static TextView emptyText;
    /**
     * The minus and plus buttons are static like the other detail views and are cleared the same
     * way in onDestroy.
     */
    public static ImageView minusButton;
    public static ImageView plusButton;
    /**
     * Receives the description field from the detail response.
     */
    ShowMoreTextView descriptionText=null;
    private ProgressBar progressBar;
    private RecyclerView variationList;
    private LinearLayout cartButtonLayout;
    private RelativeLayout productLayout;
    /**
     * The Healthcare, Medicine and Diagnostic arrays from the grouped cart response. Each is null
     * when its key is missing or is not an array. onCreateOptionsMenu counts them for the badge.
     */
    private JSONArray healthcareCart,medicineCart,diagnosticCart;

    //Cart Count
    int medicineCount,healthcareCount,diagnosticCount;

    //Adapter and lists
    private ProductVariationAdapter variationAdapter;
    /**
     * Variations parsed from the detail response. The list is cleared at the start of each detail
     * load and handed to ProductVariationAdapter.
     */
    private List<AccountProfile> variations;
    /**
     * One entry per Healthcare item in the device's cart, rebuilt on each cart load.
     */
    private List<MedicineCartItem> cartItems;

    //AppHelper
    private AppHelper util;

    //Variables
    public static String detailId;
    /**
     * The prod_type extra. When it equals "simple", ignoring case, add-to-cart sends variation id
     * "0" and a product with no variations shows its own prices.
     */
    public static String productKind;
    /**
     * The Android ID. It is sent as device_token in every cart request, so it must be set before
     * loadCartItems runs.
     */
    public static String deviceId;
    /**
     * The product fields are set from the detail response. cartId, cartProductId and variationId
     * are overwritten for each cart entry, so after a load they hold the last Healthcare entry's
     * values.
     */
    String productId,productType,productTitle,productName,categoryName,subcategoryName,imageUrl,brandTitle,quantityText,basePrice,offerPrice,discount,description,price,cartId,cartProductId,variationId;
    /**
     * Counter behind cartCountText, starting at 1. Plus and minus change it by one inside the
     * limit of 1 to 10.
     */
    private int quantity=1;

    //ImageView background
    public static ImageView backgroundImage;

    //Toolbar
    public Toolbar toolbar;


    /**
     * Wraps the base context with ViewPump so that view inflation on this screen passes through
     * its interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    //Show Custom Dialog
    public void showAddedToCartDialog() {
        // A translucent full-screen dialog with no title bar, confirming that the item was added.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

        dialog.setContentView(R.layout.dialog_addedtocart);
        dialog.setCancelable(true);
        // Tapping outside does not close it, but back still does, because it is cancelable.
        dialog.setCanceledOnTouchOutside(false);

        final   TextView dialogTitleText = dialog.findViewById(R.id.dialogTitle);
        TextView dialogMessageText = dialog.findViewById(R.id.txtDialogMessage);

        // Tapping the title just closes the dialog.
        dialogTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Tapping the message opens the cart, saves the summed badge count to preferences and
        // resets the cart button label before closing.
        dialogMessageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ProductDetail.this,Cart.class);
                // NEW_TASK together with CLEAR_TOP brings an existing Cart screen to the front and
                // clears any activities above it rather than stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                // The sum uses the counts from the last onCreateOptionsMenu pass. For example, 2
                // medicine, 1 healthcare and 0 diagnostic entries store "3".
                util.loginPrefsEditor.putString(util.allCartValueKey,String.valueOf(medicineCount+healthcareCount+diagnosticCount)).commit();
                cartButton.setText("ADD TO CART");
                dialog.dismiss();

            }
        });

        dialog.show();

        //Auto Dismiss Dialog
        final Handler handler = new Handler();
        // Closes the dialog after the delay if it is still showing.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }
        };

        // Removing the pending runnable on any dismissal stops a stale callback from running after
        // the user has already closed the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                handler.removeCallbacks(runnable);
            }
        });

        // Auto-dismiss after 2500 ms.
        handler.postDelayed(runnable, 2500);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productdetail);
        // Applies the right-to-left layout setting to the window before any views are looked up.
        AppHelper.applyRtlLayout(getWindow(),this);
        util = new AppHelper(ProductDetail.this);

        //Lists
        cartItems = new ArrayList<MedicineCartItem>();

        sliderImages = new ArrayList<CodedEntry>();
        util.getScreenWidth();

        slider = findViewById(R.id.custom_indicator_home_fragment);
        likeButton = findViewById(R.id.img_like);
        cartButton = findViewById(R.id.textView_cart);
        titleText = findViewById(R.id.textView_category_adapter);
        brandText = findViewById(R.id.textView_product_company);
        priceText = findViewById(R.id.textView_product_price);
        strikePriceText = findViewById(R.id.textView_product_strike);
        savePercentText = findViewById(R.id.textview_save_percentage);
        cartCountText = findViewById(R.id.textview_cartvalue);
        emptyText = findViewById(R.id.textView_home_fragment);
        minusButton = findViewById(R.id.textview_minus);
        plusButton = findViewById(R.id.textview_plus);
        descriptionText = findViewById(R.id.textview_descriptionb);
        progressBar = findViewById(R.id.progressbar_category);
        productLayout = findViewById(R.id.relative_product);
        cartButtonLayout = findViewById(R.id.relative_button_cart);
        backgroundImage = findViewById(R.id.img_background);

        //Toolbar
        toolbar = findViewById(R.id.toolbar_product_detail);
        //Getting Values
        Intent intent = getIntent();
        // getExtras() must not be null. The caller has to pass the id, prod_type and prod_name
        // extras, or this dereference throws.
        detailId = intent.getExtras().getString("id");
        productKind = intent.getExtras().getString("prod_type");
        productName = intent.getExtras().getString("prod_name");

        // The title is set before setSupportActionBar so the action bar shows the product name.
        toolbar.setTitle(productName);
        //Setting Toolbar
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onSupportNavigateUp turns into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Recycler View
        variationList = findViewById(R.id.recyclerView_category);
        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change.
        variationList.setHasFixedSize(true);
        // The variations scroll horizontally in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(ProductDetail.this,LinearLayoutManager.HORIZONTAL,false);
        variationList.setLayoutManager(layoutManager);
        variations = new ArrayList<>();

        // The device id is needed by the cart request below
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        final AppHelper appHelper = new AppHelper(ProductDetail.this);
        // When offline, no request starts, so the screen keeps only its layout defaults and the
        // progress bar is hidden.
        if (util.isNetworkConnected(ProductDetail.this))
        {
            // All three requests are asynchronous, and their completion order is not fixed. The
            // cart badge, details and slider each fill in on their own.
            loadCartItems();
            loadProductDetail();
            loadProductImages();
        }
        else
        {
            appHelper.showAlertDialog(getResources().getString(R.string.internet_connection));
            progressBar.setVisibility(View.GONE);
        }

        // The like image acts as a back button here.
        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppHelper.isNetworkConnected(ProductDetail.this)) {
                    // Simple products go with variation id "0". Others use the id the variation
                    // adapter holds as selected. Both send type "Healthcare".
                    if (productKind.equalsIgnoreCase("simple")) {
                        price = priceText.getText().toString();
                        // Strips the display prefix so only the number is sent. For example, "Rs
                        // 250" becomes "250".
                        price=price.replace("Rs ","");
                        addToCart(deviceId, productId, "0", "Healthcare", cartCountText.getText().toString(), price);

                        Log.e("Device Id--->",""+deviceId);
                        Log.e("Product Id--->",""+productId);
                        Log.e("Product Type--->",""+productType);
                        Log.e("Cart Value--->",""+cartCountText.getText().toString());

                    } else {
                        price = priceText.getText().toString();
                        price=price.replace("Rs ","");
                        // The selected variation is read from a static field on the adapter, so
                        // whichever variation was last tapped there is what gets sent.
                        String variationId = ProductVariationAdapter.selectedId;
                        addToCart(deviceId, productId, variationId, "Healthcare", cartCountText.getText().toString(), price);

                        Log.e("Device Id--->",""+deviceId);
                        Log.e("Product Id--->",""+productId);
                        Log.e("Variation Id--->",""+variationId);
                        Log.e("Product Type--->",""+productType);
                        Log.e("Cart Value--->",""+cartCountText.getText().toString());
                    }

                } else {
                    appHelper.showAlertDialog(getResources().getString(R.string.internet_connection));
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // Caps the quantity by checking the displayed text. At "10" a toast is shown
                    // and nothing changes.
                    if (cartCountText.getText().toString().equalsIgnoreCase("10")) {
                        Toast.makeText(getApplicationContext(), "Add max 10 only", Toast.LENGTH_LONG).show();
                    } else
                    {
                        quantity +=1;
                        cartCountText.setText(String.valueOf(quantity));
                    }

            }
        });

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the quantity at 1 or more. At "1" a toast is shown instead of
                // decrementing.
                if (cartCountText.getText().toString().equalsIgnoreCase("1"))
                {
                    Toast.makeText(getApplicationContext(),"Add at least 1",Toast.LENGTH_LONG).show();
                } else {
                    quantity -=1;
                    cartCountText.setText(String.valueOf(quantity));
                }

            }
        });

    }
    
    //Load Product Detail
    private void loadProductDetail()
    {
        // Clearing first stops a repeat load from appending duplicate variations.
        variations.clear();
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        // The id is appended straight after the endpoint string, so that string must end in a way
        // that accepts "id=".
        final String url = ApiConfig.baseUrl + getString(R.string.healthproductdetail) + "id=" + detailId;

        Log.e("Url------>", url);

        // Every request to this API carries the API-TOKEN header.
        client.addHeader("API-TOKEN",getString(R.string.API_TOKEN));
        client.post(url,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The static detail views are null once no live detail screen holds them.
                if (titleText != null) {
                    // The body is decoded with the platform default charset.
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        // getString throws JSONException when a key is missing. A missing field in
                        // data skips the rest of the parsing, and the catch hides the progress
                        // bar.
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        JSONObject data = jsonObject.getJSONObject("data");

                        productId = data.getString("product_id");
                        productTitle = data.getString("product_title");
                        productType = data.getString("product_type");
                        categoryName = data.getString("category_name");
                        subcategoryName = data.getString("subcategory_name");
                        brandTitle = data.getString("brand_title");
                        quantityText = data.getString("qty");
                        basePrice = data.getString("base_price");
                        offerPrice = data.getString("offer_price");
                        discount = data.getString("discount");
                        description = data.getString("description");
                        imageUrl = data.getString("images");

                        titleText.setText(productTitle);
                        brandText.setText("By " + brandTitle);
                        descriptionText.setText(description);

                        // optJSONArray returns null when "variation" is missing or not an array,
                        // and the loop condition then runs zero times.
                        JSONArray jsonArray = data.optJSONArray("variation");
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            JSONObject variationObject = jsonArray.optJSONObject(i);

                            String variationId = variationObject.getString("variation_id");
                            String variationtitle = variationObject.getString("variation_title");
                            String attributeTitle = variationObject.getString("attribute_title");
                            String basePrice = variationObject.getString("base_price");
                            String offerPrice = variationObject.getString("offer_price");
                            String discount = variationObject.getString("discount");
                            String variationImage = variationObject.getString("images");
                            String variationQuantity = variationObject.getString("qty");

                            variations.add(new AccountProfile(variationId, variationtitle, attributeTitle, basePrice, offerPrice, discount, variationImage, variationQuantity));

                        }
                        // With no variations, only simple products get a price block. Other kinds
                        // show the empty message.
                        if (variations.size() == 0) {

                            if (productKind.equalsIgnoreCase("Simple")) {

                                priceText.setText("Rs " + offerPrice);
                                strikePriceText.setText("Rs " + basePrice);
                                savePercentText.setText("Save " + discount + " % ");
                                // The OR keeps the view's existing paint flags and adds
                                // strike-through to the base price.
                                strikePriceText.setPaintFlags(strikePriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                                Log.e("Images Link", "" + imageUrl);
                                // An empty image string falls through to the null load.
                                if (!imageUrl.equalsIgnoreCase("") && !imageUrl.equalsIgnoreCase(null)) {
                                    Picasso.get().load(imageUrl).into(backgroundImage);
                                } else {
                                    // A null path makes Picasso start no request, so no remote
                                    // image is shown.
                                    Picasso.get().load((String) null).into(backgroundImage);
                                }

                                //Empty Text
                                emptyText.setVisibility(View.GONE);
                                productLayout.setVisibility(View.VISIBLE);
                                cartButtonLayout.setVisibility(View.VISIBLE);

                                // An adapter is attached even for an empty list, and the list is
                                // then hidden.
                                variationAdapter = new ProductVariationAdapter(ProductDetail.this, variations);
                                variationList.setAdapter(variationAdapter);
                                variationList.setVisibility(View.GONE);

                            } else {
                                // The product layout and cart button layout are left in whatever
                                // state the layout gave them.
                                emptyText.setVisibility(View.VISIBLE);
                            }

                        } else {

                            // With variations present, the price text views are not filled here.
                            Log.e("Images Link", "" + imageUrl);
                            if (!imageUrl.equalsIgnoreCase("") && !imageUrl.equalsIgnoreCase(null)) {
                                Picasso.get().load(imageUrl).into(backgroundImage);
                            } else {
                                Picasso.get().load((String) null).into(backgroundImage);
                            }

                            //Empty Text
                            emptyText.setVisibility(View.GONE);
                            productLayout.setVisibility(View.VISIBLE);
                            cartButtonLayout.setVisibility(View.VISIBLE);

                            variationAdapter = new ProductVariationAdapter(ProductDetail.this, variations);
                            variationList.setAdapter(variationAdapter);
                        }

                        // Reached only when every field parsed, so the progress bar stays up if
                        // titleText was null.
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // A failed detail request only hides the progress bar, and the layout stays in its
                // initial state.
                progressBar.setVisibility(View.GONE);

            }
        });

    }

    //Fetch Cart Items
    private void loadCartItems()
    {
        // Cleared so that the reload after each add rebuilds the list rather than appending to it.
        cartItems.clear();
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();

        // Cart items are looked up by device token, so every install has its own cart.
        final String url = ApiConfig.baseUrl + getString(R.string.getallproductsfromcartgroupby) + "device_token=" + deviceId;

        Log.e("Url------>", url);

        client.addHeader("API-TOKEN",getString(R.string.API_TOKEN));
        client.post(url,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Guards the parsing with a check that the application context is not null.
                if (getApplicationContext() != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");

                        JSONObject data = jsonObject.getJSONObject("data");

                        // Any of the three category keys may be missing. Each of those arrays is
                        // then null and is counted as 0.
                        healthcareCart = data.optJSONArray("Healthcare");
                        medicineCart = data.optJSONArray("Medicine");
                        diagnosticCart = data.optJSONArray("Diagnostic");
                        // This triggers onCreateOptionsMenu again, so the badge is recomputed from
                        // the arrays just stored.
                        invalidateOptionsMenu();

                        // Only Healthcare entries are turned into cart items. Medicine and
                        // Diagnostic arrays only count toward the badge.
                        if (healthcareCart!=null) {
                            for (int i = 0; i < healthcareCart.length(); i++) {

                                JSONObject cartObject = healthcareCart.getJSONObject(i);
                                cartId = cartObject.getString("cart_id");
                                cartProductId = cartObject.getString("prdct_id");
                                variationId = cartObject.getString("var_id");
                                String productName = cartObject.getString("title");
                                String imageUrl = cartObject.getString("image");
                                String brand = cartObject.getString("brand");
                                String regularPrice = cartObject.getString("base_price");
                                String discount = cartObject.getString("discount");
                                String orderPrice = cartObject.getString("offer_price");
                                String quantity = cartObject.getString("qty");

                                // The sixth constructor argument is passed as an empty string.
                                cartItems.add(new MedicineCartItem(cartId,cartProductId, variationId, productName, imageUrl, "", brand, orderPrice, regularPrice, discount, quantity));

                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            // A failed cart load is silent. The arrays keep their previous values, and the badge
            // is not refreshed.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }

    //Slider View
    public void loadProductImages() {

        AsyncHttpClient client = new AsyncHttpClient();

        client.addHeader("API-TOKEN",getString(R.string.API_TOKEN));
        // This calls the same detail endpoint as loadProductDetail, but reads only product_images
        // from the response.
        client.post(ApiConfig.baseUrl + getString(R.string.healthproductdetail) + "id=" + detailId, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");

                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray jsonArray = data.optJSONArray("product_images");

                    // With no images, the slider is hidden and the background image, which the
                    // detail load fills, is shown instead.
                    if (jsonArray != null && jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject imageObject = jsonArray.getJSONObject(i);
                            String image = imageObject.getString("image");

                            sliderImages.add(new CodedEntry("", "", image, "", ""));

                            // A slide is added only when the top-level status is "100". The entry
                            // is stored in sliderImages either way.
                            if (status.equalsIgnoreCase("100")) {
                                BaseSliderView sliderView = new DefaultSliderView(ProductDetail.this);
                                // The slide is built from the entry just added at index i, which
                                // matches as long as sliderImages starts empty.
                                sliderView.image(sliderImages.get(i).getName());
                                sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                    @Override
                                    public void onSliderClick(BaseSliderView slider) {

                                    }
                                });

                                sliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                                slider.addSlider(sliderView);
                                // Each slide lasts 6000 ms. Duration, indicator and animation are
                                // set again for every image, and the last call wins.
                                slider.setDuration(6000);
                                slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                                slider.getPagerIndicator().setDefaultIndicatorColor(getResources().getColor(R.color.selectedColor), getResources().getColor(R.color.unselectedColor));
                                slider.setCustomAnimation(new com.daimajia.slider.library.Animations.DescriptionAnimation());
                            }

                        }

                    } else {

                        slider.setVisibility(View.GONE);
                        // Null-checked because the static view may already have been cleared.
                        if (backgroundImage != null) backgroundImage.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing key or malformed body shows a retry message.
                    util.showAlertDialog(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network or HTTP failures show a generic error alert.
                util.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }

        });

    }

    //Add to cart
    private void addToCart(String deviceId, String productId, String variationId, String productType, String quantity, String price)
    {
        // The progress bar is hidden again on every path through the response handlers.
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        // All values go into the query string without encoding. For example, device abc, product
        // 12, variation 0, qty 2 and price 250 give
        // "...device_token=abc&prdct_id=12&var_id=0&prdct_type=Healthcare&qty=2&price=250".
        final String url = ApiConfig.baseUrl + getString(R.string.addproductintocart) + "device_token=" + deviceId + "&prdct_id=" + productId + "&var_id=" + variationId + "&prdct_type=" + productType + "&qty=" + quantity + "&price=" + price ;

        client.addHeader("API-TOKEN",getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");

                        // Only status "100" counts as a successful add. Any other status shows the
                        // add_failed toast.
                        if (status.equalsIgnoreCase("100")) {

                            showAddedToCartDialog();
                            // Reloading the cart refreshes the arrays and, through
                            // invalidateOptionsMenu, the badge count.
                            loadCartItems();

                            cartButton.setText("GO TO CART");

                            // This replaces the first listener. From now on the button either
                            // opens the cart or, after its label has been reset to ADD TO CART,
                            // adds again.
                            cartButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Decided by the label. Opening the cart resets the label, so
                                    // the next tap on this button adds to the cart again.
                                    if (cartButton.getText().toString().equalsIgnoreCase("GO TO CART")) {
                                        Intent intent = new Intent(ProductDetail.this, Cart.class);
                                        // set the new task and clear flags
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);

                                        // The badge total is saved before leaving, using the
                                        // counts from the latest menu pass.
                                        util.loginPrefsEditor.putString(util.allCartValueKey, String.valueOf(medicineCount+healthcareCount+diagnosticCount)).commit();
                                        cartButton.setText("ADD TO CART");

                                    } else {
                                        if (AppHelper.isNetworkConnected(ProductDetail.this)) {

                                            if (productKind.equalsIgnoreCase("simple")) {
                                                String itemPrice = priceText.getText().toString().replace("Rs ","");
                                                // This repeats the first listener's add logic, so
                                                // both paths send the same fields.
                                                addToCart(ProductDetail.deviceId, ProductDetail.this.productId, "0", "Healthcare", cartCountText.getText().toString(), itemPrice);

                                                Log.e("Device Id--->",""+ProductDetail.deviceId);
                                                Log.e("Product Id--->",""+ProductDetail.this.productId);
                                                Log.e("Product Type--->",""+ProductDetail.this.productType);
                                                Log.e("Cart Value--->",""+cartCountText.getText().toString());

                                            } else {
                                                String itemPrice = priceText.getText().toString().replace("Rs ","");
                                                String variationId = ProductVariationAdapter.selectedId;
                                                addToCart(ProductDetail.deviceId, ProductDetail.this.productId, variationId, "Healthcare", cartCountText.getText().toString(), itemPrice);

                                                Log.e("Device Id--->",""+ProductDetail.deviceId);
                                                Log.e("Product Id--->",""+ProductDetail.this.productId);
                                                Log.e("Variation Id--->",""+variationId);
                                                Log.e("Product Type--->",""+ProductDetail.this.productType);
                                                Log.e("Cart Value--->",""+cartCountText.getText().toString());
                                            }

                                        } else {
                                            util.showAlertDialog(getResources().getString(R.string.internet_connection));
                                            progressBar.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });

                        } else {
                            Toast.makeText(ProductDetail.this, R.string.add_failed, Toast.LENGTH_SHORT).show();
                        }
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        // Logs the progress bar reference, then hides it and shows a retry alert.
                        Log.e("Error Display", "Display Data : " + progressBar);
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        util.showAlertDialog(getResources().getString(R.string.failed_try_again));

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // On network or HTTP failure the button keeps its current label and listener.
                progressBar.setVisibility(View.GONE);
                util.showAlertDialog(getResources().getString(R.string.something_went_wrong));

            }

        });

    }

    //Option Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflating the menu here means every invalidateOptionsMenu call rebuilds the badge.
        getMenuInflater().inflate(R.menu.main, menu);
        final MenuItem menuItem = menu.findItem(R.id.ic_cart);

        // The cart icon must be a LayerDrawable, or this cast throws. setCartBadge draws the count
        // into it.
        LayerDrawable icon = (LayerDrawable) menuItem.getIcon();

        // Each count is the length of its array, or 0 when the array is null, either before the
        // first cart load or because the key was missing.
        if (medicineCart!=null)
        {
            medicineCount = medicineCart.length();
        }
        else
        {
            medicineCount = 0;
        }
        if (healthcareCart!=null)
        {
            healthcareCount = healthcareCart.length();
        }
        else
        {
            healthcareCount = 0;
        }
        if (diagnosticCart!=null)
        {
            diagnosticCount = diagnosticCart.length();
        }
        else
        {
            diagnosticCount = 0;
        }
        
        // The badge shows the sum. For example, 2 + 1 + 0 is shown as "3".
        MainActivity.setCartBadge(ProductDetail.this,icon,String.valueOf(medicineCount+healthcareCount+diagnosticCount));
        // String concatenation joins the three counts as text. For example, counts 2, 1 and 0 log
        // "210".
        Log.e("Array size",""+medicineCount+healthcareCount+diagnosticCount);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Handle presses on the action bar menu items
        int id = menuItem.getItemId();

        // The cart icon opens the cart page without extra flags. Other items go to the default
        // handling.
        if (id == R.id.ic_cart) {
            startActivity(new Intent(this, Cart.class));
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button.
        onBackPressed();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the static detail views back at this screen's views, so a response that arrives
        // later writes to the screen now in front.
        titleText = findViewById(R.id.textView_category_adapter);
        brandText = findViewById(R.id.textView_product_company);
        priceText = findViewById(R.id.textView_product_price);
        strikePriceText = findViewById(R.id.textView_product_strike);
        savePercentText = findViewById(R.id.textview_save_percentage);
        emptyText = findViewById(R.id.textView_home_fragment);
        backgroundImage = findViewById(R.id.img_background);
    }

    @Override
    protected void onDestroy() {
        // Each static view is cleared only if it still refers to this screen's view. If a newer
        // ProductDetail has already taken these fields, its references stay intact.
        if (titleText == findViewById(R.id.textView_category_adapter)) titleText = null;
        if (likeButton == findViewById(R.id.img_like)) likeButton = null;
        if (brandText == findViewById(R.id.textView_product_company)) brandText = null;
        if (priceText == findViewById(R.id.textView_product_price)) priceText = null;
        if (strikePriceText == findViewById(R.id.textView_product_strike)) strikePriceText = null;
        if (savePercentText == findViewById(R.id.textview_save_percentage)) savePercentText = null;
        if (emptyText == findViewById(R.id.textView_home_fragment)) emptyText = null;
        if (minusButton == findViewById(R.id.textview_minus)) minusButton = null;
        if (plusButton == findViewById(R.id.textview_plus)) plusButton = null;
        if (backgroundImage == findViewById(R.id.img_background)) backgroundImage = null;
        // Called after the comparisons because they rely on findViewById against this screen's
        // content.
        super.onDestroy();
    }

}
