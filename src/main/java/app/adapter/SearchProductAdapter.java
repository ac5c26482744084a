/*
 * Lists product search results with a price, a struck-through price and a savings percentage, and
 * adds a tapped product to a remote cart. When the network is up, a row's button takes the
 * variation id from name, the product id from label and the price from note. It passes them to
 * addToCart with the device's ANDROID_ID as the cart token, a fixed product type and a quantity of
 * 1. addToCart posts these through AsyncHttpClient, shows the row's progress bar while waiting,
 * and reports the JSON status with a toast or an alert.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MutableRecord;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchProductAdapter extends RecyclerView.Adapter<SearchProductAdapter.SearchProductViewHolder> {


    private Activity activity;
    private ProgressBar progressBar;
    private List<MutableRecord> products;
    /**
     * Used for the no-connection and error dialogs.
     */
    private AppHelper session;

    public SearchProductAdapter(Activity activity, List<MutableRecord> products) {
        this.activity = activity;
        this.products = products;
        this.session = new AppHelper(activity);
    }

    @Override
    public SearchProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.search_product_adapter, parent, false);
        // Only one progress bar field is kept; it is reassigned on every view creation and set to
        // the tapped row's bar when add-to-cart is tapped.
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_category);
        progressBar.setVisibility(View.GONE);

        return new SearchProductViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final SearchProductViewHolder holder, final int position) {

        holder.title.setText(products.get(position).getStatus());
        holder.company.setText("By " + products.get(position).getStatus());
        holder.quantityStrip.setText(products.get(position).getRegion() + " " + products.get(position).getCode());
        holder.price.setText("Rs " + products.get(position).getNote());
        holder.strikePrice.setText("Rs " + products.get(position).getOwner());
        // The strike-through flag is ORed in, so paint flags the view already has are kept.
        holder.strikePrice.setPaintFlags(holder.strikePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.savePercentage.setText("Save " + products.get(position).getTag() + " % ");
        // ANDROID_ID is the same for every row on one device; it is sent as device_token, so all
        // adds from this device share one cart token.
        final String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

        holder.addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared field is pointed at this row's bar before addToCart reads it, so the
                // spinner appears in the tapped row and not in the last inflated one.
                progressBar = (ProgressBar) holder.itemView.findViewById(R.id.progressbar_category);

                if (AppHelper.isNetworkConnected(activity)) {

                    String variationId = products.get(position).getName();
                    String productId=products.get(position).getLabel();
                    String productPrice=products.get(position).getNote();
                    // Type and quantity are fixed, so each tap adds exactly one unit, sent as
                    // product type "Medicine".
                    String productType = "Medicine";
                    String quantity = "1";
                    addToCart(deviceId, productId, variationId, productType, quantity,productPrice);

                    Log.e("Device id", "------------>" + deviceId);
                    Log.e("Variation Id", "------------>" + variationId);
                    Log.e("Product Id", "------------>" + productId);
                    Log.e("Product Type", "------------>" + productType);
                    Log.e("Product QTY", "------------>" + quantity);

                } else {
                    session.showAlertDialog(activity.getResources().getString(R.string.internet_connection));
                    // The bar is hidden here because a previous request may have left it visible.
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return products.size();
    }


    public class SearchProductViewHolder extends RecyclerView.ViewHolder {

        private TextView title, company, quantityStrip, totalVariant, price, strikePrice, savePercentage, addToCartButton;

        public SearchProductViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.textView_search_title);
            company = (TextView) itemView.findViewById(R.id.textView_search_company);
            quantityStrip = (TextView) itemView.findViewById(R.id.textView_search_quantity_strip);
            totalVariant = (TextView) itemView.findViewById(R.id.textview_total_variant);
            price = (TextView) itemView.findViewById(R.id.textView_product_price);
            strikePrice = (TextView) itemView.findViewById(R.id.textView_search_strike);
            savePercentage = (TextView) itemView.findViewById(R.id.textview_save_percentage);
            addToCartButton = (TextView) itemView.findViewById(R.id.search_product_cart_btn);

        }
    }
/**
 * Builds the add-to-cart URL with every value as a query parameter, then posts it asynchronously.
 * The result arrives on the callbacks below, which hide the bar and report the outcome.
 */
private void addToCart(String deviceId, String productId, String variationId, String productType, String quantity,String productPrice){

    // The field is copied to a final local because the callbacks run later; by then another tap or
    // view creation may have reassigned the field, and the bar for this request must still be the
    // one hidden.
    final ProgressBar progressBar = this.progressBar;
    progressBar.setVisibility(View.VISIBLE);
    AsyncHttpClient client = new AsyncHttpClient();

    // The values are concatenated exactly as given, producing a query such as
    // device_token=<id>&prdct_id=12&var_id=7&prdct_type=Medicine&qty=1&price=99.
    String url = ApiConfig.baseUrl + activity.getString(R.string.addproductintocart) + "device_token=" + deviceId +
            "&prdct_id=" + productId + "&var_id=" + variationId + "&prdct_type=" + productType + "&qty=" + quantity+"&price="+productPrice;

    // The token is read from string resources and sent as a header, not as a query parameter.
    client.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));
    client.post(url, new AsyncHttpResponseHandler() {

        @Override
        public void onFailure(int i, Header[] header, byte[] response, Throwable e) {
            // AsyncHttpResponseHandler calls this on network errors and non-2xx responses; the bar
            // is hidden before the alert so it does not keep spinning.
            progressBar.setVisibility(View.GONE);
            session.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));
        }

        @Override
        public void onSuccess(int i, cz.msebera.android.httpclient.Header[] header, byte[] response) {

            // The body is handled only while an activity reference exists, since the toasts and
            // dialogs need it.
            if (activity != null) {

                Log.d("Response", new String(response));
                String res = new String(response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(res);
                    // getString throws JSONException when "status" is absent or the body is not
                    // JSON; that lands in the catch below.
                    String status = jsonObject.getString("status");

                    // Only the status "100" counts as added; any other value, such as "101", shows
                    // the failure toast.
                    if (status.equalsIgnoreCase("100")) {
                        Toast.makeText(activity, R.string.addproduct_cart, Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(activity, R.string.add_failed, Toast.LENGTH_SHORT).show();
                    }
                    // Reached after either toast, so the bar is hidden whatever the status.
                    progressBar.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    session.showAlertDialog(activity.getResources().getString(R.string.failed_try_again));
                }


            }
        }
    });


}


}
