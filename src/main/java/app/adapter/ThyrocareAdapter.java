/*
 * Shows lab products from CodeRecord items with title, provider and price, and posts an
 * add-to-cart request when a row's cart button is tapped. A tap points the shared progressBar
 * field at that row's progress bar, checks connectivity, then passes the device's ANDROID_ID and
 * the product's name, label and code to addToCart. addToCart copies the bar into a local before
 * the asynchronous POST, so its callbacks hide the bar of the row that started the request even if
 * a later tap reassigns the field. The JSON status in the reply picks the toast shown; unparseable
 * replies and HTTP failures hide the bar and show an AppHelper alert.
 */
package app.adapter;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import app.model.CodeRecord;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThyrocareAdapter extends RecyclerView.Adapter<ThyrocareAdapter.ThyrocareViewHolder> {

    private Activity activity;
    private List<CodeRecord> products;
    private AppHelper session;
    /**
     * There is one progress bar for the whole adapter. It is reassigned each time a row view is
     * created or a row's cart button is tapped, so it refers to the tapped row.
     */
    private ProgressBar progressBar;
    public ThyrocareAdapter(Activity activity, List<CodeRecord> products) {
        this.activity = activity;
        this.products = products;
        session = new AppHelper(activity);
    }
    /**
     * Sends device_token, prdct_id, prdct_title and price as form parameters to ApiConfig.baseUrl
     * plus a path from string resources; progressBar must already refer to the tapped row's bar,
     * as the click handler ensures.
     */
    private void addToCart(final String deviceToken, String productId, String productTitle, String price){

        // Captured in a final local so both callbacks act on this row's bar, not on whatever row
        // the field points to when the reply arrives.
        final ProgressBar rowProgressBar = progressBar;
        rowProgressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        params.add("device_token", deviceToken);
        params.add("prdct_id", productId);
        params.add("prdct_title",productTitle);
        params.add("price",price);

        String url = ApiConfig.baseUrl + activity.getString(R.string.add_to_cart_thyrocare);

        Log.e("Url++++",  "}{}{}}{}{}{}{}{}"+params);
        Log.e("Url Display","^%^%^%^%^%^%^"+url);
        // A new client is made per call, so the API-TOKEN header from string resources is set on
        // each request.
        client.addHeader("API-TOKEN", activity.getString( R.string.API_TOKEN));
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int responseCode, Header[] headers, byte[] responseByte) {
                // called when response HTTP status is "200 OK"
                if (activity != null) {
                    Log.d("Response",new String(responseByte));
                    String response = new String(responseByte);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws JSONException when the reply is not a JSON object or
                        // has no "status" key, which lands in the catch below.
                        String status = jsonObject.getString("status");
                        Toast toast;

                        // Only a status of "100" counts as success and shows addproduct_cart; any
                        // other value shows add_failed.
                        if(status.equalsIgnoreCase("100")){

                            toast = Toast.makeText(activity,R.string.addproduct_cart , Toast.LENGTH_SHORT);

                        }else {

                            toast = Toast.makeText(activity, R.string.add_failed , Toast.LENGTH_SHORT);
                        }
                        toast.show();
                        // The bar is hidden after either toast, so it stays visible only while the
                        // request is pending.
                        rowProgressBar.setVisibility(View.GONE);


                    } catch (JSONException e) {
                        e.printStackTrace();
                        rowProgressBar.setVisibility(View.GONE);
                        session.showAlertDialog(activity.getResources().getString(R.string.failed_try_again));
                        Log.e("alert of data","data retrive : "+rowProgressBar.toString());
                    }

                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The handler calls onFailure for error status codes and for network errors; the
                // bar is hidden and the something_went_wrong alert is shown.
                rowProgressBar.setVisibility(View.GONE);
                session.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));
            }
        });

    }
    @Override
    public void onBindViewHolder(@NonNull final ThyrocareViewHolder holder, final int position) {
        holder.titleView.setText(products.get(position).getLabel());
        holder.companyView.setText("By "+products.get(position).getName());
        holder.priceView.setText("Rs "+products.get(position).getCode());

        holder.cartButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pointing the field at the tapped row's bar comes first, because both addToCart
                // and the offline branch below use it.
                progressBar = (ProgressBar) holder.itemView.findViewById(R.id.progressbar_category);
                if(AppHelper.isNetworkConnected(activity)){
                    // The device's ANDROID_ID identifies the device to the cart API as
                    // device_token.
                    final String deviceToken = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                    String productId=products.get(position).getName();
                    String productTitle=products.get(position).getLabel();
                    String price=products.get(position).getCode();
                    // The record's name is sent as the product id, its label as the title and its
                    // code as the price, matching what the row displays.
                    addToCart(deviceToken,productId,productTitle,price);

                } else {
                    session.showAlertDialog(activity.getResources().getString(R.string.internet_connection));
                    // In the offline branch no request is made, so the bar is set to gone right
                    // after the alert.
                    progressBar.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * Replaces the list reference and redraws every row; notifyDataSetChanged runs no per-item
     * animations.
     */
    public void updateProducts(List<CodeRecord> updatedproducts) {
        products = updatedproducts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @NonNull
    @Override
    public ThyrocareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.thyrocare_adapter, parent, false);
        // Every new row starts with its progress bar hidden; the field set here is reassigned to
        // the tapped row's bar on the next cart tap.
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_category);
        progressBar.setVisibility(View.GONE);
        return new ThyrocareViewHolder(view);
    }

    /**
     * Holds the row's text views; cartButton is a TextView that acts as the cart button.
     */
    public class ThyrocareViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, companyView, priceView;
        private TextView cartButton;

        public ThyrocareViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.textView_search_title);
            companyView = (TextView) view.findViewById(R.id.textView_search_company);
            priceView = (TextView) view.findViewById(R.id.textView_product_price);
            cartButton = (TextView) view.findViewById(R.id.search_product_cart_btn);

        }
    }

}
