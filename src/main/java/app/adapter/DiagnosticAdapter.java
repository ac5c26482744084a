/*
 * Lists ItemBundle products as expandable cards. Each row shows an image, a title, a region, a
 * struck-out price, a current price and a save percentage, and can open a nested TestLabAdapter
 * list of the item's sub-items plus a description. The arrow flips the model's active flag, which
 * the next bind reads, and records the item's name in the static productId. The cart button posts
 * an add-to-cart request keyed by the device's ANDROID_ID and reports the result with a toast; the
 * progressBar field tracks which row's spinner that request uses. Tapping the card opens
 * DiagnosticActivity with a shared-element transition.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.branetor.mobseva.Activity.DiagnosticActivity;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import app.model.ItemBundle;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosticAdapter extends RecyclerView.Adapter<DiagnosticAdapter.ProductViewHolder> {
    /**
     * Reassigned on every bind, so it holds only the nested adapter of the most recently bound
     * row.
     */
    TestLabAdapter variantAdapter;
    private List<ItemBundle> products;
    private Activity activity;
    private AppHelper messageHelper;
    private LayoutAnimationController layoutAnimation;
    private ProgressBar progressBar;
    /**
     * Static. It is set to the item name of the row whose arrow was last tapped, whichever way
     * that row toggled, and other classes can read it.
     */
    public static String productId;


    public DiagnosticAdapter(Activity activity, List<ItemBundle> productList) {
        this.activity = activity;
        this.products = productList;
        messageHelper = new AppHelper(activity);
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View layoutView = LayoutInflater.from(activity).inflate(R.layout.diagnostic_home_adapter, parent, false);
        // Only one progress bar field is kept: each new view holder overwrites it, and the cart
        // button points it at its own row's bar before a request.
        progressBar = (ProgressBar) layoutView.findViewById(R.id.progressbar_category);
        progressBar.setVisibility(View.GONE);
        return new ProductViewHolder(layoutView);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, final int currentPosition) {

        // The null check runs first, so the empty comparison never sees a null code.
        if (products.get(currentPosition).getCode() == null || products.get(currentPosition).getCode().equals("")) {
            Picasso.get().load(R.drawable.logo_pharma)
                    .into(holder.productImage);

        } else {
            // getCode() supplies the image URL that Picasso loads.
            Picasso.get().load(products.get(currentPosition).getCode())
                    .into(holder.productImage);
        }


        // Getters map to displayed fields: label is the title, region the "By" line, status the
        // struck price, note the current price, owner the percentage and tag the description. For
        // example, an owner of 20 shows "Save 20 % ".
        holder.titleText.setText(products.get(currentPosition).getLabel());
        holder.companyText.setText("By " + products.get(currentPosition).getRegion());
        holder.strikePriceText.setText("Rs " + products.get(currentPosition).getStatus());
        holder.savePercentText.setText("Save "+products.get(currentPosition).getOwner()+" % ");
        holder.priceText.setText("Rs " + products.get(currentPosition).getNote());
        holder.descText.setText(products.get(currentPosition).getTag());

        // ORing keeps the view's other paint flags, and repeating it on a rebind changes nothing.
        holder.strikePriceText.setPaintFlags(holder.strikePriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        layoutAnimation = AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_fall_down);

        // Each bind gives the nested list a fresh LinearLayoutManager, because a RecyclerView lays
        // out nothing without one.
        holder.variantList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        holder.variantList.setLayoutManager(linearLayoutManager);
        // Collapsed uses GONE rather than INVISIBLE, so a closed row takes no space for the nested
        // list or the description.
        int expandedVisibility = products.get(currentPosition).getActive() ? View.VISIBLE : View.GONE;
        holder.variantList.setVisibility(expandedVisibility);
        holder.descText.setVisibility(expandedVisibility);
        holder.arrowImage.setOnClickListener(v -> {
            ItemBundle model = products.get(currentPosition);
            Log.e("aa", "Start Expanded Value in" + currentPosition + "=" + products.get(currentPosition));
            Log.e("Data getted", "POSITION : " + model);
            // The expanded state lives on the model, not on the holder, so it follows the item
            // when the view is recycled. The bind applies it, so a rebound row shows the bound
            // item's state.
            if(!model.getActive()){
                holder.variantList.setVisibility(View.VISIBLE);
                holder.descText.setVisibility(View.VISIBLE);
                productId = products.get(currentPosition).getName();
                Log.e("Product Id", "Id : "+productId);
            }else {
                productId = products.get(currentPosition).getName();
                Log.e("Product Id", "Id : "+productId);
                holder.variantList.setVisibility(View.GONE);
                holder.descText.setVisibility(View.GONE);
            }
            model.setActive(!model.getActive());
            Log.e("bb", "End Expanded Value in" + currentPosition + "=" + model.getActive());
        });
        // A new TestLabAdapter over this item's getItems() list replaces the nested list's adapter
        // on every bind.
        variantAdapter = new TestLabAdapter(activity, products.get(currentPosition).getItems());
        holder.variantList.setAdapter(variantAdapter);
        holder.variantList.setLayoutAnimation(layoutAnimation);

        // The ANDROID_ID from secure settings serves as the cart's device token. It is read once
        // per bind and captured by the cart listener.
        final String deviceId = Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        holder.cartButton.setOnClickListener(v -> {
            progressBar = holder.itemView.findViewById(R.id.progressbar_category);
            // When offline, no request is sent: an alert shows and this row's bar is hidden.
            if (AppHelper.isNetworkConnected(activity)) {
                String productId = products.get(currentPosition).getName();
                String price = products.get(currentPosition).getNote();
                // Variation "0", type "Diagnostic" and quantity "1" are fixed. The price sent is
                // the same note value the row shows as the current price.
                addToCart(deviceId, productId, "0", "Diagnostic", "1", price);
                Log.e("Device id", "------------>" + deviceId);
                Log.e("Product Id", "------------>" + productId);
                Log.e("Variation Id", "------------>0");
                Log.e("Product Type", "------------>Diagnostic");
                Log.e("Product QTY", "------------>1");

            } else {
                messageHelper.showAlertDialog(activity.getResources().getString(R.string.internet_connection));
                progressBar.setVisibility(View.GONE);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, DiagnosticActivity.class);
                // The transition name comes from a string resource, and a shared-element
                // transition pairs views that carry the same name on both screens.
                String transitionName = activity.getString(R.string.transition_string);
                // The shared element is looked up in this row, so the transition starts from
                // the tapped row's card1 view.
                View cardView = holder.itemView.findViewById(R.id.card1);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, cardView, transitionName);
                ContextCompat.startActivity(activity, intent, options.toBundle());
            }
        });
    }
    /**
     * Sends every parameter in the query string of a POST. The values are URL encoded before they
     * are concatenated.
     */
    private void addToCart(String device_token, String prdct_id, String var_id, String prdct_type, String qty, String price) {
        // Copies the field into a local, so the callbacks hide the bar this request showed even if
        // a later bind or another cart tap reassigns the field before the response arrives.
        final ProgressBar progressBar = this.progressBar;
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + activity.getString(R.string.addproductintocart) + "device_token=" + Uri.encode(device_token) +
                "&prdct_id=" + Uri.encode(prdct_id) + "&var_id=" + Uri.encode(var_id) + "&prdct_type=" + Uri.encode(prdct_type) + "&qty=" + Uri.encode(qty) + "&price=" + Uri.encode(price);
        // Every request carries the API token from string resources in the API-TOKEN header.
        client.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));

        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {
                // The body is parsed only while the activity field is set; otherwise nothing else
                // runs.
                if (activity != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject object = new JSONObject(response);
                        Toast toast;
                        // Success means the status string equals "100", ignoring case, and any
                        // other status gives the failure toast. A missing status, or a body that
                        // is not a JSON object, throws JSONException, which the catch below
                        // handles.
                        if (object.getString("status").equalsIgnoreCase("100")) {
                            toast = Toast.makeText(activity, R.string.addproduct_cart, Toast.LENGTH_SHORT);
                        } else {
                            toast = Toast.makeText(activity, R.string.add_failed, Toast.LENGTH_SHORT);
                        }
                        toast.show();
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        messageHelper.showAlertDialog(activity.getResources().getString(R.string.failed_try_again));
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Network or HTTP errors hide the bar and show a generic alert; the response bytes
                // are ignored.
                progressBar.setVisibility(View.GONE);
                messageHelper.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));

            }
        });


    }
    /**
     * Looks up each row's views once, so binding only sets content.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        private ImageView productImage;
        private ImageView arrowImage;
        private TextView titleText;
        private TextView companyText, descText;
        private RecyclerView variantList;
        private TextView strikePriceText;
        private TextView savePercentText;
        private TextView priceText;
        private TextView cartButton;


        public ProductViewHolder(View itemView) {
            super(itemView);

            this.productImage = itemView.findViewById(R.id.imageView_product);
            this.arrowImage = itemView.findViewById(R.id.right_arrow1);
            this.titleText = itemView.findViewById(R.id.textView_search_title);
            this.companyText = itemView.findViewById(R.id.textView_search_company);
            this.variantList = itemView.findViewById(R.id.recyclerView_variant_category);
            this.priceText = itemView.findViewById(R.id.textView_product_price);
            this.strikePriceText = itemView.findViewById(R.id.textView_search_strike);
            this.savePercentText = itemView.findViewById(R.id.textview_save_percentage);
            this.cartButton = itemView.findViewById(R.id.search_product_cart_btn);
            this.descText = itemView.findViewById(R.id.search_desc);
        }
    }

}
