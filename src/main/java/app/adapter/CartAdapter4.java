/*
 * Each bind fills one row's views from the CartItem at that position and works out its line total
 * as price times quantity. The delete handler shows a confirm dialog and then calls
 * deleteCartItem, which posts the removal asynchronously. On a success status it restarts the Cart
 * activity and finishes this one, so the list is rebuilt rather than edited in place. The
 * lineTotal and runningTotal fields are shared by every row and change each time any row is bound.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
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

import app.model.CartItem;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.branetor.mobseva.Activity.Cart;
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
  * Read-only cart list: quantity is fixed, delete is hidden, and each bind adds its line total to
  * a running sum.
  */
 public class CartAdapter4 extends RecyclerView.Adapter<CartAdapter4.CartViewHolder> {

    /**
     * Held by reference, not copied; the binder indexes straight into it by position, so callers
     * must notify the adapter after changing the list.
     */
    private List<CartItem> cartItems;
    /**
     * Used as the Context for inflation, toasts, dialogs and HTTP callbacks, and finished after a
     * successful delete.
     */
    private Activity activity;
    /**
     * Static, so one value is shared by every instance and readable from other classes without an
     * adapter reference; each bind overwrites it.
     */
    public static double cartTotal;
    /**
     * Replaced with a new helper on every bind; used only for alert dialogs.
     */
    AppHelper sessionManager;
    /**
     * Shared by all rows: each tap on a delete icon points these at the newest dialog's views.
     */
    TextView dialogTitleView, dialogMessageView, cancelView, okView;

    /**
     * Only onBindViewHolder changes it, adding each bound row's line total; nothing in this class
     * resets it.
     */
    public double runningTotal =0.0;
    /**
     * Holds the line total of whichever row was bound most recently, not of any fixed position.
     */
    public double lineTotal;
    public double subtotal;

    public CartAdapter4(Activity activity, List<CartItem> cartItems) {
        this.activity = activity;
        this.cartItems = cartItems;
        sessionManager = new AppHelper(activity);
    }

    /**
     * Returns at once; the outcome arrives later through the handler below, after the confirm
     * dialog has closed.
     */
    private void deleteCartItem(String cartId,int position) {

        final AsyncHttpClient client = new AsyncHttpClient();
        // The endpoint resource is followed directly by cart_id=, so any separator before the
        // parameter must come from that resource.
        String url = ApiConfig.baseUrl + activity.getString(R.string.deleteusercartbyid)+"cart_id="+cartId ;
        // Every request carries the API token header read from string resources.
        client.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any failed request, including a non-2xx status, only shows an alert and leaves
                // the list as it was.
                sessionManager.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Skips all handling if no activity is held.
                if (activity != null) {
                    Log.d("Response", new String(responseBody));
                    String res = new String(responseBody);
                    try {
                        // A body that is not JSON, or that has no status field, throws
                        // JSONException and ends up in the catch below.
                        JSONObject response = new JSONObject(res);
                        String status = response.getString("status");
                        // Only status "100" counts as success; any other value, such as "101",
                        // shows the failure toast.
                        if (status.equalsIgnoreCase("100")) {

                            Toast.makeText(activity, R.string.cart_item_delete, Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(activity, Cart.class);
                            // CLEAR_TOP removes activities above an existing Cart in the task and
                            // finish() closes this one, so the cart screen is rebuilt.
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(i);
                            activity.finish();
                            Toast.makeText(activity, R.string.cart_item_delete, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, R.string.cartadd_failed, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        sessionManager.showAlertDialog(activity.getResources().getString(R.string.failed_try_again));
                    }

                }
            }
        }); }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.cart_adapter, parent, false);
        return new CartViewHolder(view);
    }

    /**
     * Runs again each time a row is rebound, so every step here repeats, including the
     * running-total update.
     */
    @Override
    public void onBindViewHolder(final CartViewHolder holder, final int position) {

        sessionManager = new AppHelper(activity);

        // A null or empty URL falls back to a bundled drawable, so a reused holder never keeps the
        // previous row's image.
        if (cartItems.get(position).getImageUrl() != null && !cartItems.get(position).getImageUrl().equals("")) {
            Picasso.get()
                    .load(cartItems.get(position).getImageUrl())
                    .into(holder.productImage);
        } else {
            Picasso.get()
                    .load(R.drawable.care)
                    .into(holder.productImage);
        }

        holder.productNameView.setText(cartItems.get(position).getProductName());
        holder.companyView.setText("By " + cartItems.get(position).getCompany());
        holder.priceView.setText("Rs " + cartItems.get(position).getPrice());
        holder.strikePriceView.setText("Rs " + cartItems.get(position).getStrikePrice());
        holder.savePercentView.setText("Save " + cartItems.get(position).getSavePercent() + " % ");
        // ORs the strike-through flag into the existing paint flags instead of replacing them.
        holder.strikePriceView.setPaintFlags(holder.strikePriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Log.e("Cart Price--->","" +cartItems.get(position).getPrice());

        // With the spinner disabled, made non-clickable below and given no selection listener, the
        // quantity cannot be changed from this row.
        holder.quantitySpinner.setEnabled(false);
        holder.deleteButton.setVisibility(View.GONE);

        // Overwritten further down by the computed line total.
        holder.totalPriceView.setText(cartItems.get(position).getPrice());
        // A single label built from the stored quantity string, e.g. "3" becomes "Qty 3".
        String[] spinnerArray = {"Qty " + cartItems.get(position).getQuantity()};

        ArrayList<String> spinnerArrayList = new ArrayList<String>(Arrays.asList(spinnerArray));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item, spinnerArrayList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.quantitySpinner.setAdapter(adapter);

        // The spinner holds one entry showing the stored quantity, selected at index 0.
        holder.quantitySpinner.setSelection(0);
        holder.quantitySpinner.setClickable(false);

         // The icon is GONE, so this listener has an effect only if the icon is made visible
         // again.
         holder.deleteButton.setOnClickListener(new View.OnClickListener() {

             @Override
            public void onClick(View v) {


                // Checks connectivity before showing the confirm dialog; offline taps get an alert
                // instead.
                if (AppHelper.isNetworkConnected(activity)) {
                    final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setContentView(R.layout.dialog_confirm);
                    dialog.setCancelable(true);
                    // The back button can cancel the dialog, but a touch outside it cannot.
                    dialog.setCanceledOnTouchOutside(false);

                    dialogTitleView = dialog.findViewById(R.id.dialogTitle);
                    dialogMessageView = dialog.findViewById(R.id.txtDialogMessage);
                    cancelView = dialog.findViewById(R.id.txtCancel);
                    okView = dialog.findViewById(R.id.txtOk1);

                    dialogTitleView.setText(" Delete cart item ");
                    dialogMessageView.setText("Are you sure want to delete item from cart ?");

                    cancelView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                    okView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The id is read at tap time, using the position captured when the row
                            // was bound.
                            String deletedCartId = cartItems.get(position).getCartId();
                            deleteCartItem(deletedCartId,position);
                        }
                    });

                    dialog.show();

                } else {
                    sessionManager.showAlertDialog(activity.getResources().getString(R.string.internet_connection));
                }
            }
        });

        // Both strings must parse as numbers or parseDouble throws and the bind fails; e.g. price
        // "45.5" with quantity "2" gives 91.0, shown as "Rs 91.0".
        lineTotal = Double.parseDouble(cartItems.get(position).getPrice()) * Double.parseDouble(cartItems.get(position).getQuantity());
        holder.totalPriceView.setText(String.valueOf("Rs " + lineTotal));
        runningTotal += lineTotal;

        cartTotal = subtotal;
        Log.e("Full Total", "---------->" + cartTotal);

    }
    @Override
    public int getItemCount() {
        // The row count follows the list size directly.
        return cartItems.size();
    }

    /**
     * Looks up the row's views once per inflated layout so each bind can reuse them.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {

        private ImageView productImage;
        private ImageView deleteButton;
        private TextView productNameView;
        private TextView companyView;
        private TextView priceView;
        private TextView strikePriceView;
        private TextView savePercentView;
        private TextView totalPriceView;
        private Spinner quantitySpinner;

        public CartViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.imageView_product);
            deleteButton = itemView.findViewById(R.id.imageView_delete);
            productNameView = itemView.findViewById(R.id.textView_product_name);
            TextView packageView = itemView.findViewById(R.id.textView_total_strip);
            companyView = itemView.findViewById(R.id.textView_product_company);
            priceView = itemView.findViewById(R.id.textView_product_price);
            strikePriceView = itemView.findViewById(R.id.textView_product_strike);
            savePercentView = itemView.findViewById(R.id.textview_save_percentage);
            totalPriceView = itemView.findViewById(R.id.txt_total_price);
            quantitySpinner = itemView.findViewById(R.id.spinner_upload);
        }
    }

}
