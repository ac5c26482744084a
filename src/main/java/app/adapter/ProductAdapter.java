/*
 * Binds product items into category_adapter cards and sends the cart and wishlist requests their
 * buttons trigger. A "simple" product shows its own prices and its button posts it to the cart
 * when online. Any other type shows the first variant's prices and only relabels the button, and
 * tapping a card opens ProductDetail. The heart and delete buttons depend on the item's wishlist
 * status and on the login flag in AppHelper's preferences. Each request is a POST with its
 * parameters in the URL query and an API-TOKEN header, and a JSON "status" of "100" counts as
 * success.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.model.CategoryItem;
import app.model.ProductOffer;
import app.ui.fragments.WishlistFragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.branetor.mobseva.Activity.ProductDetail;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    /**
     * Click handlers call products.get(position) when tapped, not when bound, so they see the list
     * as it is at tap time.
     */
    private List<CategoryItem> products;
    private Activity activity;
    /**
     * Pointed at the newest inflated card's bar by onCreateViewHolder, then repointed by each cart
     * tap. addToCart reads it at the moment it is called.
     */
    private ProgressBar progressBar;
    /**
     * Replaced on every bind. The network handlers use whichever instance was set last, and every
     * instance is built from the same activity.
     */
    AppHelper appHelper;
    /**
     * A single animation object shared by every cart button, reloaded each time a holder is
     * created.
     */
    private Animation bounceAnimation;
    /**
     * Set each time a delete dialog opens, so they refer to the most recent dialog's views.
     */
    TextView dialogTitle, dialogMessage, cancelButton, okButton;


    public ProductAdapter(Activity activity, List<CategoryItem> products){
        this.activity = activity;
        this.products = products;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.category_adapter, parent, false);

        // One progress bar field is kept; the cart button points it at its own card's bar before a
        // request.
        progressBar = view.findViewById(R.id.progressbar_category);
        bounceAnimation  = AnimationUtils.loadAnimation(activity,R.anim.bounce);
        return new ProductViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ProductViewHolder holder,@SuppressLint("RecyclerView") final int position) {
        appHelper = new AppHelper(activity);

        // ANDROID_ID is sent as device_token with add-to-cart requests.
        @SuppressLint("HardwareIds") final String deviceToken = android.provider.Settings.Secure.getString(activity.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Captured as finals, so the cart tap sends the id and price the item had when the card
        // was bound.
        final String productId = products.get(position).getId();
        final String price = products.get(position).getPrice();

        // getImage() must not be null, since the empty test calls a method on it first. An empty
        // path shows the universal_wipes drawable instead.
        if (!this.products.get(position).getImage().equalsIgnoreCase("")
                && !this.products.get(position).getImage().equalsIgnoreCase(null)) {
            Picasso.get().load(this.products.get(position).getImage()).into(
                    holder.productImage);
        } else {
            Picasso.get().load(R.drawable.universal_wipes).into(holder.productImage);
        }

        /* Set product details to adapter layout*/
        holder.companyText.setText("By " + products.get(position).getCompany());
        holder.nameText.setText(products.get(position).getName());

        // getType() must be non-null. Any type other than "simple", in any letter case, is treated
        // as a product with variants.
        if (products.get(position).getType().equalsIgnoreCase("simple")) {
            holder.cartButton.setText(R.string.button_product_addtocart);
            holder.offerPriceText.setText("Rs " + products.get(position).getPrice());
            holder.strikePriceText.setText("Rs " + products.get(position).getMrp());
            holder.saveText.setText("Save " + products.get(position).getDiscount() + " % ");
            holder.strikePriceText.setPaintFlags(holder.strikePriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            /* add the simple product straight to the cart*/
            holder.cartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.cartButton.startAnimation(bounceAnimation);
                    progressBar = holder.itemView.findViewById(R.id.progressbar_category);
                    if (AppHelper.isNetworkConnected(activity)) {
                        // A simple product is added as one unit with variant id "0", product type
                        // "Healthcare" and the item's own price string.
                        addToCart(deviceToken, productId, "0", "Healthcare", "1", price);
                    } else {
                        // Offline taps send nothing; the alert appears and this card's bar is set
                        // to gone.
                        appHelper.showAlertDialog(activity.getResources().getString(R.string.internet_connection));
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            holder.cartButton.setText(R.string.button_product_Viewmore);

            // getVariants() must be non-null. Every pass of the loop writes variant 0's values, so
            // the card shows the first variant whatever the list size. With no variants, the texts
            // keep what the layout or an earlier bind left there.
            final ArrayList<ProductOffer> productOffers = products.get(position).getVariants();

            for (int i = 0; i < productOffers.size(); i++) {
                holder.offerPriceText.setText("Rs " + productOffers.get(0).getPrice());
                holder.strikePriceText.setText("Rs " + productOffers.get(0).getMrp());
                holder.saveText.setText("Save " + productOffers.get(0).getDiscount() + " % ");
                holder.strikePriceText.setPaintFlags(holder.strikePriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }

        /* Adapter item click listener*/
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ProductDetail.class);
                intent.putExtra("id", products.get(position).getId());
                intent.putExtra("prod_type", products.get(position).getType());
                intent.putExtra("prod_name", products.get(position).getName());
                activity.startActivity(intent);
            }
        });

        // The filled heart appears only when the server says "1" and the local liked flag is still
        // false.
        holder.likeButton.setBackgroundResource(R.drawable.like);
        // getWishlistStatus() must be non-null, and both comparisons ignore case.
        if (products.get(position).getWishlistStatus().equalsIgnoreCase("1")) {
            if (!products.get(position).isLiked()) {
                holder.likeButton.setBackgroundResource(R.drawable.like_full);
            }
        }

        // The status "GONE" hides the heart and shows a delete button whose dialog removes the
        // item through deleteWishlistItem.
        if (products.get(position).getWishlistStatus().equalsIgnoreCase("GONE")) {
            holder.likeButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.VISIBLE);

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A full-window translucent dialog. The back key dismisses it, but touches
                    // outside it are ignored.
                    final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setContentView(R.layout.dialog_confirm);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);

                    // These ids must exist in dialog_confirm, or the setText and listener calls
                    // below throw on a null view.
                    dialogTitle = dialog.findViewById(R.id.dialogTitle);
                    dialogMessage = dialog.findViewById(R.id.txtDialogMessage);
                    cancelButton = dialog.findViewById(R.id.txtCancel);
                    okButton = dialog.findViewById(R.id.txtOk1);

                    dialogTitle.setText(" Delete wishlist item ");
                    dialogMessage.setText("Are you sure want to delete item from Wishlist ?");
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    // The OK handler closes the dialog first, then deletes the item found at the
                    // bound position when OK is tapped. The result arrives later as a toast or an
                    // alert.
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // The user id comes from the login preferences and falls back to an
                            // empty string when none is stored.
                            String userId = appHelper.loginPrefs.getString(appHelper.profileIdKey, "");
                            deleteWishlistItem(userId, products.get(position).getId());
                        }
                    });
                    dialog.show();
                }
            });
        }

            /* Like button toggles the product in the wishlist for logged-in users*/
        if(appHelper.loginPrefs.getBoolean(appHelper.loginPrefKey,false)) {
            holder.likeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String userId = appHelper.loginPrefs.getString(appHelper.profileIdKey, "");

                    CategoryItem product = products.get(position);

                    // Tracing the test: with status "1" and liked false, false == true fails, so
                    // the item is removed, the empty heart is drawn and liked becomes true. The
                    // next tap finds true == true, adds the item, draws the full heart and sets
                    // liked back to false. With status "0", the first tap adds instead.
                    if (product.isLiked() == product.getWishlistStatus().equalsIgnoreCase("1")) {
                        holder.likeButton.setBackgroundResource(R.drawable.like_full);
                        addToWishlist(userId, products.get(position).getId());
                    } else {
                        removeFromWishlist(userId, products.get(position).getId());
                        holder.likeButton.setBackgroundResource(R.drawable.like);
                    }
                    // The flag flips as soon as the request is sent, whatever the server answers,
                    // and it lives only in the item object.
                    product.setLiked(!product.isLiked());

                }
            });
        }else {
            holder.likeButton.setVisibility(View.GONE);
        }
    }
    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Posts the user and product ids to the add-to-wishlist endpoint. Success is silent, and a
     * status other than "100" shows the add_failed toast. An unreadable reply shows
     * failed_try_again, and a network failure shows something_went_wrong.
     */
    private void addToWishlist(String userId, String productId) {

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + activity.getString(R.string.addproducttouserwishlist) +
                "user_id=" + userId
                + "&prdct_id=" + productId;
        asyncHttpClient.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));
        Log.e("Url-------->", "" + url);

        asyncHttpClient.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Guards only the response handling; onFailure uses the activity without this
                // check.
                if (activity != null) {


                    Log.d("Response", new String(responseBody));
                    String resp = new String(responseBody);

                    try {
                        JSONObject object = new JSONObject(resp);
                        // getString throws JSONException when the reply has no status, which the
                        // catch below turns into an alert.
                        String code = object.getString("status");
                        if (code.equalsIgnoreCase("100")) {
                        } else {
                            Toast.makeText(activity, R.string.add_failed,
                                    Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        appHelper.showAlertDialog(activity.getResources().getString(R.string.failed_try_again));
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Status code and body are not read, so every failure gets the same alert.
                appHelper.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Shows the tapped card's progress bar, posts the cart line, and hides the bar on every outcome:
     * success, non-100 status, JSON error and failure.
     */
    private void addToCart(String deviceToken, String productId, String varId, String productType, String qty, String price) {
            // Copied into a final local, so the callbacks hide the bar shown here even if a later
            // tap repoints the field.
            final ProgressBar progressBar = this.progressBar;
            progressBar.setVisibility(View.VISIBLE);

            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            // Values are joined into the query string as given, and price is the item's raw price
            // string.
            String url = ApiConfig.baseUrl + activity.getString(R.string.addproductintocart) +
                    "device_token=" + deviceToken
                    + "&prdct_id=" + productId
                    + "&var_id=" + varId
                    + "&prdct_type=" + productType
                    + "&qty=" + qty
                    + "&price=" + price;

            asyncHttpClient.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));

            asyncHttpClient.post(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (activity != null) {
                        Log.d("Response", new String(responseBody));
                        String response = new String(responseBody);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String code = jsonObject.getString("status");

                            if (code.equalsIgnoreCase("100")) {
                                Toast.makeText(activity, R.string.addproduct_cart,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, R.string.add_failed,
                                        Toast.LENGTH_SHORT).show();
                            }
                            progressBar.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            appHelper.showAlertDialog(activity.getResources().getString(R.string.failed_try_again));
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    progressBar.setVisibility(View.GONE);
                    appHelper.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));
                }
            });
    }

    /**
     * Same request as removeFromWishlist. On status "100" it also detaches and attaches the shown
     * WishlistFragment, so the list reloads without the deleted item. That cast requires the
     * activity to be an AppCompatActivity.
     */
    private void deleteWishlistItem(String userId, String productId) {

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + activity.getString(R.string.removeproductfromuserwishlist) +
                "user_id=" + userId
                + "&prdct_id=" + productId;
        asyncHttpClient.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));
        Log.e("Url-------->", "" + url);

        asyncHttpClient.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (activity != null) {


                    Log.d("Response", new String(responseBody));
                    String resp = new String(responseBody);

                    try {
                        JSONObject object = new JSONObject(resp);
                        String code = object.getString("status");
                        // Only status "100" gives feedback here; any other status passes with no
                        // message.
                        if (code.equalsIgnoreCase("100")) {
                            Toast.makeText(activity, R.string.wish_item_delete,
                                    Toast.LENGTH_SHORT).show();

                            /*fragment refresh */
                            WishlistFragment wishlistFragment = (WishlistFragment) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(activity.getResources().getString(R.string.wish_list));
                            FragmentTransaction fragmentTransaction = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
                            // With no fragment under that tag, the transaction is empty and
                            // committing it changes nothing.
                            if (wishlistFragment != null) fragmentTransaction.detach(wishlistFragment).attach(wishlistFragment);
                            // commitAllowingStateLoss commits even after the activity has saved
                            // its state, where commit() would throw. The refresh can then be lost
                            // if the activity is restored.
                            fragmentTransaction.commitAllowingStateLoss();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        appHelper.showAlertDialog(activity.getResources().getString(R.string.failed_try_again));
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                appHelper.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Called by the heart toggle. Unlike deleteWishlistItem, it leaves the shown list alone and
     * reports a status other than "100" with the add_failed toast.
     */
    private void removeFromWishlist(String userId, String productId) {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + activity.getString(R.string.removeproductfromuserwishlist) +
                "user_id=" + userId
                + "&prdct_id=" + productId;
        asyncHttpClient.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));
        Log.e("Url-------->", "" + url);

        asyncHttpClient.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (activity != null) {


                    Log.d("Response", new String(responseBody));
                    String resp = new String(responseBody);

                    try {
                        JSONObject object = new JSONObject(resp);
                        String code = object.getString("status");
                        if (code.equalsIgnoreCase("100")) {

                        } else {
                            Toast.makeText(activity, R.string.add_failed,
                                    Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        appHelper.showAlertDialog(activity.getResources().getString(R.string.failed_try_again));
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                appHelper.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Holds the card's views. likeButton and deleteButton change visibility with the wishlist
     * status, and cartButton is a TextView that takes clicks.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder{

        private ImageView likeButton;
        private ImageView deleteButton;
        private ImageView productImage;
        public TextView nameText;
        public TextView companyText;
        public TextView offerPriceText;
        public TextView strikePriceText;
        public TextView saveText;
        public TextView cartButton;

        public ProductViewHolder(View itemView) {
            super(itemView);

            likeButton = itemView.findViewById(R.id.imageView_like);
            deleteButton = itemView.findViewById(R.id.imageView_delete);
            productImage = (ImageView) itemView
                    .findViewById(R.id.imageView_category_adapter);
            nameText = (TextView) itemView.findViewById(
                    R.id.textView_product_name);
            companyText = (TextView) itemView.findViewById(
                    R.id.textView_product_company);
            offerPriceText = (TextView) itemView.findViewById(
                    R.id.textView_product_offer_price);
            strikePriceText = (TextView) itemView.findViewById(
                    R.id.textView_product_strike_price);
            saveText = (TextView) itemView.findViewById(
                    R.id.textview_save_percentage);
            cartButton = itemView.findViewById(R.id.button_cart);
        }
    }
}
