/*
 * Shows cart entries with name, company, unit price, a quantity spinner and a delete button, and
 * keeps the cart totals updated as rows are bound. Each bind fills the row, computes its total,
 * recomputes cartTotal over the whole list and writes it to Thyrocare_Cart's static grandTotalView
 * and subtotalView and to the static grandTotal. Deleting asks for confirmation, posts the removal
 * to the server, and on success restarts Thyrocare_Cart so the cart is rebuilt from fresh data.
 * Those static views must already be set by the cart screen before the first bind.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MultiRecord;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.Activity.Thyrocare_Cart;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds cart entries and, while binding, sums every row's rounded total into cartTotal and pushes
 * the sum to the cart screen's static total views.
 */
public class ThyrocareCartAdapter extends RecyclerView.Adapter<ThyrocareCartAdapter.CartViewHolder> {
    /**
     * Rounded cart total from the latest bind; static, so it is readable without an adapter
     * instance and keeps its last value after the adapter is gone.
     */
    public static double grandTotal;
    /**
     * Sum of every row's rounded total, recomputed on each bind.
     */
    public double cartTotal = 0;
    /**
     * Total of the row bound most recently, overwritten on every bind.
     */
    public double itemTotal;
    /**
     * Views of the confirmation dialog, reassigned each time a delete dialog opens.
     */
    TextView dialogTitle, dialogMessage, cancelButton, okButton;
    private Activity activity;
    private List<MultiRecord> items;
    private AppHelper alertHelper;
    /**
     * Created anew in every onBindViewHolder, so deleteCartItem uses the dialog from the latest
     * bind and can only run after some row has been bound.
     */
    private ProgressDialog progressDialog;

    public ThyrocareCartAdapter(Activity activity, List<MultiRecord> items) {
        this.activity = activity;
        this.items = items;
        alertHelper = new AppHelper(activity);
    }

    /**
     * Shows the blocking progress dialog, then posts to the remove endpoint with the id appended
     * after "id=" and the API-TOKEN header. A JSON reply with status "100" means removed: it
     * toasts, starts Thyrocare_Cart with CLEAR_TOP and NEW_TASK and finishes the current activity;
     * any other status toasts a failure. Unparsable JSON or a transport failure dismisses the
     * dialog and shows an alert.
     */
    private void deleteCartItem(String id, final int position) {
        progressDialog.show();
        progressDialog.setMessage("Deleting...");
        progressDialog.setCancelable(false);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + activity.getString(R.string.remove_thyrocare_from_cart) + "id=" + id;
        httpClient.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));
        httpClient.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The reply arrives asynchronously, after the click handler has returned, so
                // activity is checked before it is used.
                if (activity != null) {
                    Log.d("Response", new String(responseBody));
                    String result = new String(responseBody);
                    try {
                        JSONObject object = new JSONObject(result);

                        String status = object.getString("status");

                        if (status.equalsIgnoreCase("100")) {
                            Toast.makeText(activity, R.string.cart_item_delete, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(activity, Thyrocare_Cart.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            activity.finish();

                        } else {
                            Toast.makeText(activity, R.string.cartadd_failed, Toast.LENGTH_SHORT).show();

                        }
                        // Dismissed after either status branch; on success the activity is already
                        // finishing by now.
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();

                        alertHelper.showAlertDialog(activity.getResources().getString(R.string.failed_try_again));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                alertHelper.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));

            }
        });
    }

    @Override
    public void onBindViewHolder(CartViewHolder holder, final int position) {

        // A new progress dialog and helper per bind replace the ones from the constructor or
        // earlier binds.
        progressDialog = new ProgressDialog(activity);
        alertHelper = new AppHelper(activity);

        holder.productName.setText(items.get(position).getCode());
        holder.productCompany.setText("By " + items.get(position).getLabel());
        holder.productPrice.setText("Rs " + items.get(position).getRegion());
        holder.totalPrice.setText(items.get(position).getRegion());


        // The spinner only ever holds "Qty 1", so the quantity parsed below is always 1.
        ArrayList<String> spinnerArrayList = new ArrayList<String>(Arrays.asList("Qty 1"));

        ArrayAdapter<String> spinnerAdapter =
                new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, spinnerArrayList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        holder.quantitySpinner.setAdapter(spinnerAdapter);


        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppHelper.isNetworkConnected(activity)) {


                    final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setContentView(R.layout.dialog_confirm);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);

                    dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
                    dialogMessage = (TextView) dialog.findViewById(R.id.txtDialogMessage);
                    cancelButton = (TextView) dialog.findViewById(R.id.txtCancel);
                    okButton = (TextView) dialog.findViewById(R.id.txtOk1);

                    dialogTitle.setText(" Delete cart item ");
                    dialogMessage.setText("Are you sure want to delete item from cart ?");

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            deleteCartItem(items.get(position).getName(), position);
                        }
                    });
                    dialog.show();

                } else {
                    alertHelper.showAlertDialog(activity.getResources().getString(R.string.internet_connection));

                }

            }
        });

        // Setting the adapter just above selects its first entry, so this reads "Qty 1", and
        // stripping "Qty " leaves "1" for parsing.
        String selectedLabel = holder.quantitySpinner.getSelectedItem().toString();

        Log.e("Item show", "Show---->" + selectedLabel);

        String quantityText = selectedLabel.replace("Qty ", "");

        Log.e("Item show", "Show---->" + quantityText);

        // The price must be a numeric string; a blank or non-numeric price throws
        // NumberFormatException during binding.
        double itemPrice = Double.parseDouble(items.get(position).getRegion());
        double quantity = Double.parseDouble(quantityText);

        // With a price of 120.4 and quantity 1 the row total is 120.4, shown below as Rs 120.0
        // after rounding and the float cast.
        itemTotal = itemPrice * quantity;

        holder.totalPrice.setText(String.valueOf("Rs " + (float) Math.round(itemTotal)));

        // Reset before summing so each bind recomputes the whole total rather than adding to the
        // previous one. Every row's price is multiplied by this row's quantity and rounded
        // separately: prices 120.4 and 80.6 give 120 + 81 = 201.0. A non-numeric price in any row
        // throws here, even when that row is not the one being bound.
        cartTotal = 0;
        for (MultiRecord item : items) cartTotal += (float) Math.round(Double.parseDouble(item.getRegion()) * quantity);
        Log.e("Grand Total", "Total : " + cartTotal);

        // Written on every bind; the sum covers the whole list, so each row writes the same figure
        // and the views show the result of the last bind.
        Thyrocare_Cart.grandTotalView.setText("Rs " + (float) Math.round(cartTotal));
        Log.e("grand total", "display : " + cartTotal);

        Thyrocare_Cart.subtotalView.setText("Rs " + (float) Math.round(cartTotal));
        Log.e("Grand Total", "Total : " + cartTotal);
        // The same rounded total is kept statically as a float-precision double, such as 201.0 in
        // the example above.
        grandTotal = (float) Math.round(cartTotal);


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(activity).inflate(R.layout.thyrocarecart_adapter, parent, false);

        return new CartViewHolder(itemView);
    }

    /**
     * Resolves the row's views once per holder; binding then sets texts, the spinner adapter and
     * the delete listener.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {
        private ImageView deleteButton;
        private TextView productName, productCompany, productPrice, totalPrice;
        private Spinner quantitySpinner;

        public CartViewHolder(View itemView) {
            super(itemView);

            ImageView productImage = (ImageView) itemView.findViewById(R.id.imageView_product);
            deleteButton = (ImageView) itemView.findViewById(R.id.imageView_delete);
            productName = (TextView) itemView.findViewById(R.id.textView_product_name);
            productCompany = (TextView) itemView.findViewById(R.id.textView_product_company);
            productPrice = (TextView) itemView.findViewById(R.id.textView_product_price);
            totalPrice = (TextView) itemView.findViewById(R.id.txt_total_price);
            quantitySpinner = (Spinner) itemView.findViewById(R.id.spinner_upload);

        }
    }
}
