/*
 * Shows the signed-in user's wishlist as a two-column product grid. onCreateView hides the shared
 * home layout, retitles the main toolbar, sets up the grid and calls loadWishlist only when the
 * network is up. loadWishlist posts the user id to the wishlist endpoint and turns each returned
 * item, with its optional variations, into CategoryItem and ProductOffer objects. It then hands
 * the list to a fresh ProductAdapter, or shows the empty text when nothing came back. Every
 * completed request hides the progress bar.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.Activity.MainActivity;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import app.adapter.ProductAdapter;
import app.model.CategoryItem;
import app.model.ProductOffer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishlistFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView emptyView;
    private RecyclerView recyclerView;
    private ProductAdapter adapter;
    /**
     * Filled by loadWishlist from the server response. It is cleared at the start of each load so
     * repeated loads don't duplicate items.
     */
    private List<CategoryItem> wishlistItems;

    private LayoutAnimationController layoutAnimation;
    private AppHelper helper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.category_fragment, container, false);
        wishlistItems = new ArrayList<>();
        // HomeFragment.homeLayout and MainActivity.toolbar are static views shared with the host
        // screens; each time its view is created, this fragment hides the first and retitles the
        // second.
        HomeFragment.homeLayout.setVisibility(View.GONE);
        MainActivity.toolbar.setTitle(getResources().getString(R.string.wish_list));
        helper = new AppHelper(getActivity());
        helper.trackScreenView(getResources().getString(R.string.wish_list));
        // Animation
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        // recyclerView
        progressBar = view.findViewById(R.id.progressbar_category);
        emptyView = view.findViewById(R.id.textView_category);
        recyclerView = view.findViewById(R.id.recyclerView_category);
        recyclerView.setHasFixedSize(true);
        // Two items per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Load Products
        if (AppHelper.isNetworkConnected(getActivity())) {
            loadWishlist();
        } else {
            // Offline, no request is made, so the progress bar is hidden here and the list stays
            // empty without the empty text being shown.
            helper.showAlertDialog(getResources().getString(R.string.internet_connection));
            progressBar.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        HomeFragment.homeLayout.setVisibility(View.VISIBLE);
    }


    String userId;
    /**
     * Fetches the wishlist for the stored profile id; an absent id becomes the empty string,
     * giving a url that ends in "user_id=". The id is appended straight after the configured
     * endpoint string, and the POST carries no body parameters.
     */
    private void loadWishlist() {
        wishlistItems.clear();
        progressBar.setVisibility(View.VISIBLE);
        userId = helper.loginPrefs.getString(helper.profileIdKey,"");
        AsyncHttpClient client = new AsyncHttpClient();

        final String url = ApiConfig.baseUrl + getString(R.string.getproductwishlistbyuserid)+"user_id="+userId;
        Log.e("Url------>",url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // Skips the response if the fragment was detached in the meantime, since the
                // adapter needs an activity context.
                if (getActivity() != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    Log.e("Response--------->",""+response);
                    try {
                        JSONObject mainObj = new JSONObject(response);
                        String status = mainObj.getString("status");

                        // Items are read from data whatever the status says. If data is absent,
                        // getJSONArray throws and the catch only hides the progress bar.
                        JSONArray dataArray = mainObj.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject object = dataArray.getJSONObject(i);
                            // getString throws on any missing key, so one incomplete item aborts
                            // the whole list and nothing is shown.
                            String wishlistId = object.getString("wishlist_id");
                            String productId = object.getString("product_id");
                            String productTitle = object.getString("product_title");
                            String productType = object.getString("product_type");
                            String categoryName = object.getString("category_name");
                            String subcategoryName = object.getString("subcategory_name");
                            String brandTitle = object.getString("brand_title");
                            String qty = object.getString("qty");
                            String basePrice = object.getString("base_price");
                            String offerPrice = object.getString("offer_price");
                            String discount = object.getString("discount");
                            String description = object.getString("description");
                            String images = object.getString("images");

                            JSONArray variationsArray = object.optJSONArray("variation");
                            ArrayList<ProductOffer> productOffers = new ArrayList<>();
                            // A product may come without a "variation" array
                            if (variationsArray != null) {
                                for (int j = 0; j < variationsArray.length(); j++) {
                                    // Variation fields use optString, so a missing field becomes
                                    // an empty string instead of failing the item.
                                    JSONObject variationObject = variationsArray.optJSONObject(j);
                                    ProductOffer offer = new ProductOffer();
                                    offer.setVariationId(variationObject.optString("variation_id"));
                                    offer.setVariationTitle(variationObject.optString("variation_title"));
                                    offer.setAttributeTitle(variationObject.optString("attribute_title"));
                                    offer.setBasePrice(variationObject.optString("base_price"));
                                    offer.setOfferPrice(variationObject.optString("offer_price"));
                                    offer.setQty(variationObject.optString("qty"));
                                    offer.setDiscount(variationObject.optString("discount"));
                                    offer.setImages(variationObject.optString("images"));
                                    productOffers.add(offer);
                                }
                            }
                            // Each entry holds wishlist_id first, then the product fields in
                            // response order, the fixed "GONE" value and its variations.
                            wishlistItems.add(new CategoryItem(wishlistId,productId,productTitle,productType,categoryName,
                                    subcategoryName,brandTitle,qty,basePrice,offerPrice,
                                    discount,description,images,"GONE",productOffers));
                        }


                        // With an empty result no adapter is attached, and the empty text becomes
                        // visible instead.
                        if (wishlistItems.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            // Each successful load builds a new adapter instead of updating the
                            // old one. The layout animation is set afterwards so it plays as the
                            // new items are laid out.
                            adapter = new ProductAdapter(getActivity(), wishlistItems);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutAnimation(layoutAnimation);
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failed or non-2xx requests only hide the progress bar; neither the empty text
                // nor an alert is shown.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
