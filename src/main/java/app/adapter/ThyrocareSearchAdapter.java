/*
 * Lists searchable products with title, company and price, and adds one to the server-side cart
 * when its button is tapped. A tap points the shared progressBar field at that row's bar, checks
 * the network, and calls addToCart with the device's ANDROID_ID as the device token plus the row's
 * id, title and price. addToCart shows that bar, posts the form and hides the bar again when the
 * reply or failure arrives, reporting the result with a toast or alert.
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

import androidx.recyclerview.widget.RecyclerView;

import app.model.CodeRecord;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThyrocareSearchAdapter extends RecyclerView.Adapter<ThyrocareSearchAdapter.SearchViewHolder> {
    /**
     * Single field reassigned on every onCreateViewHolder and on every tap, so it refers to the bar
     * in the most recently created or tapped row.
     */
    private ProgressBar progressBar;
    private Activity activity;
    private List<CodeRecord> items;
    private AppHelper alertHelper;

    public ThyrocareSearchAdapter(Activity activity, List<CodeRecord> items) {
        this.activity = activity;
        this.items = items;
        alertHelper = new AppHelper(activity);
    }

    /**
     * Copies the progressBar field into a final local before the request, so the callbacks hide
     * the bar that was shown even if a later tap or a new row reassigns the field in the meantime.
     * All four values go as form parameters with the API-TOKEN header; a JSON status of "100"
     * means the product was added.
     */
    private void addToCart(final String device_token, final String prdct_id, final String prdct_title, final String price) {

        final ProgressBar progressBar = this.progressBar;
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("device_token", device_token);
        params.add("prdct_id", prdct_id);
        params.add("prdct_title", prdct_title);
        params.add("price", price);
        String url = ApiConfig.baseUrl + activity.getString(R.string.add_to_cart_thyrocare);
        Log.e("Url++++", "}{}{}}{}{}{}{}{}" + params);
        Log.e("Url Display", "^%^%^%^%^%^%^" + url);

        httpClient.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));
        httpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The reply arrives after the tap handler has returned, so activity is checked
                // before use.
                if (activity != null) {
                    Log.d("Response", new String(responseBody));
                    String result = new String(responseBody);
                    try {
                        JSONObject object = new JSONObject(result);

                        String status = object.getString("status");

                        if (status.equalsIgnoreCase("100")) {
                            Toast.makeText(activity, R.string.addproduct_cart, Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(activity, R.string.add_failed, Toast.LENGTH_SHORT).show();

                        }
                        // The bar is hidden after either status branch, and also in the JSON error
                        // path and in onFailure below.
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        alertHelper.showAlertDialog(activity.getResources().getString(R.string.failed_try_again));
                        Log.e("alert of data", "data retrive : " + progressBar.toString());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressBar.setVisibility(View.GONE);
                alertHelper.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));

            }
        });
    }


    @Override
    public void onBindViewHolder(final SearchViewHolder holder, final int position) {
        // Price comes from getCode and product id from getName; the tap handler reads the same
        // getters, so the request carries the values shown in the row.
        holder.productTitle.setText(items.get(position).getLabel());
        holder.productCompany.setText("By " + items.get(position).getName());
        holder.productPrice.setText("Rs " + items.get(position).getCode());

        holder.addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up from this holder's own row at tap time, so the bar shown is the tapped
                // row's rather than the last row created.
                progressBar = (ProgressBar) holder.itemView.findViewById(R.id.progressbar_category);
                if (AppHelper.isNetworkConnected(activity)) {
                    // ANDROID_ID from the platform's secure settings is sent as the device_token
                    // parameter.
                    String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
                    String prdct_id = items.get(position).getName();
                    String prdct_title = items.get(position).getLabel();
                    String price = items.get(position).getCode();

                    addToCart(androidId, prdct_id, prdct_title, price);
                } else {
                    alertHelper.showAlertDialog(activity.getResources().getString(R.string.internet_connection));
                    // Hides this row's bar even though no request started.
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.thyrocaretest_adapter, parent, false);
        // Each newly created row starts with its bar hidden, so the bar appears once a tap on that
        // row starts a request.
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressbar_category);
        progressBar.setVisibility(View.GONE);
        return new SearchViewHolder(itemView);
    }

    /**
     * Resolves the row's title, company, price and cart button once per holder; the progress bar
     * is looked up separately by the adapter.
     */
    public class SearchViewHolder extends RecyclerView.ViewHolder {

        private TextView productTitle, productCompany, productPrice, addToCartButton;


        public SearchViewHolder(View itemView) {
            super(itemView);

            productTitle = (TextView) itemView.findViewById(R.id.textView_search_title);
            productCompany = (TextView) itemView.findViewById(R.id.textView_search_company);
            productPrice = (TextView) itemView.findViewById(R.id.textView_product_price);

            addToCartButton = (TextView) itemView.findViewById(R.id.search_product_cart_btn);

        }
    }


}
