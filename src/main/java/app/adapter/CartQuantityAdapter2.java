/*
 * Medicine cart rows get a ten-entry quantity spinner preset to the stored quantity, plus a line
 * total and a list-wide total computed on each bind. A selection listener parses the chosen label,
 * updates the row total and runningTotal, and calls updateCartQuantity when the choice differs
 * from the stored value. updateCartQuantity and deleteCartItem both post asynchronously; on status
 * "100" they restart the Cart activity and finish this one. The combined total is published
 * through the static cartTotal, which also takes in CartAdapter's static cartTotal.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.model.MedicineCartItem;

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

public class CartQuantityAdapter2 extends RecyclerView.Adapter<CartQuantityAdapter2.CartQuantityViewHolder> {

    /**
     * Held by reference; price and quantity strings are read from it on every bind and every
     * selection, and this class never writes a changed quantity back into it.
     */
    private List<MedicineCartItem> cartItems;
    private Activity activity;
    /**
     * Shared by all rows; it holds the value from whichever row was last bound or last changed in
     * a spinner.
     */
    public double lineTotal;
    /**
     * Set on each bind to this list's total plus CartAdapter.cartTotal.
     */
    public double subtotal;
    /**
     * Static and overwritten with subtotal on every bind, so every instance and other classes see
     * only the latest value.
     */
    public static double cartTotal;

    /**
     * Replaced on every bind; used only for alert dialogs.
     */
    AppHelper sessionManager;
    /**
     * Shared by all rows; each delete tap points these at the newest dialog's views.
     */
    TextView dialogTitleView, dialogMessageView, cancelView, okView;

    /**
     * Recomputed from all cart items on each bind and moved by the quantity change in
     * onItemSelected.
     */
    public double runningTotal =0.0;

    public CartQuantityAdapter2(Activity activity, List<MedicineCartItem> cartItems) {
        this.activity = activity;
        this.cartItems = cartItems;
        sessionManager = new AppHelper(activity);
    }

    /**
     * Returns at once; the handler below runs later, after the confirm dialog has closed.
     */
    private void deleteCartItem(String cartId,int position) {

        final AsyncHttpClient client = new AsyncHttpClient();
        // cart_id is appended directly after the endpoint resource, so any separator before it
        // must come from that resource.
        String url = ApiConfig.baseUrl + activity.getString(R.string.deleteusercartbyid)+"cart_id="+cartId ;
        client.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any failed request, including a non-2xx status, only shows an alert.
                sessionManager.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Skips all handling if no activity is held.
                if (activity != null) {
                    Log.d("Response", new String(responseBody));
                    String res = new String(responseBody);
                    try {
                        JSONObject response = new JSONObject(res);
                        String status = response.getString("status");
                        // Only status "100" counts as success; a missing status field or a
                        // non-JSON body throws and goes to the catch.
                        if (status.equalsIgnoreCase("100")) {

                            Toast.makeText(activity, R.string.cart_item_delete, Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(activity, Cart.class);
                            // CLEAR_TOP and finish() together rebuild the cart screen instead of
                            // removing the row locally.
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
        });
    }

    /**
     * quantity is the bare number taken from the spinner label, e.g. "4" from "Qty 4"; position is
     * passed along as well.
     */
    private void updateCartQuantity(String cartId,int position, String quantity) {

        final AsyncHttpClient client = new AsyncHttpClient();
        // cart_id and qty are appended as raw query parameters after the endpoint resource.
        String url = ApiConfig.baseUrl + activity.getString(R.string.updatecartbyid)+"cart_id="+cartId+"&qty="+quantity ;
        client.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // After a failure the spinner keeps showing the new choice while the list still
                // holds the old quantity.
                sessionManager.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (activity != null) {
                    Log.d("Response", new String(responseBody));
                    String res = new String(responseBody);
                    try {
                        JSONObject response = new JSONObject(res);
                        String status = response.getString("status");
                        // On success the Cart activity is restarted rather than the local item
                        // being updated, since nothing here stores the new quantity in the list.
                        if (status.equalsIgnoreCase("100")) {

                            Toast.makeText(activity, R.string.qty_updated, Toast.LENGTH_SHORT).show();
                            Intent i = new Intent(activity, Cart.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(i);
                            activity.finish();
                        }
                         else {
                            // Any status other than "100" only shows a toast.
                            Toast.makeText(activity, R.string.qty_update_failed, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        sessionManager.showAlertDialog(activity.getResources().getString(R.string.failed_try_again));
                    }

                }
            }
        });
    }

    @Override
    public CartQuantityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.cart_adapter, parent, false);
        return new CartQuantityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CartQuantityViewHolder holder, final int position) {

        sessionManager = new AppHelper(activity);

        // A null or empty URL falls back to a bundled drawable, so a reused holder never keeps the
        // previous row's image.
        if (cartItems.get(position).getImageUrl() != null && !cartItems.get(position).getImageUrl().equals("")) {
            Picasso.get()
                    .load(cartItems.get(position).getImageUrl())
                    .into(holder.productImage);
        } else {
            Picasso.get()
                    .load(R.drawable.logo_pharma)
                    .into(holder.productImage);
        }

        holder.productNameView.setText(cartItems.get(position).getProductName());
        holder.companyView.setText("By " + cartItems.get(position).getCompany());
        holder.priceView.setText("Rs " + cartItems.get(position).getPrice());
        holder.strikePriceView.setText("Rs " + cartItems.get(position).getStrikePrice());
        holder.savePercentView.setText("Save " + cartItems.get(position).getSavePercent() + " % ");
        // ORs the strike-through flag into the existing flags instead of replacing them.
        holder.strikePriceView.setPaintFlags(holder.strikePriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Log.e("Cart Price--->","" +cartItems.get(position).getPrice());

        // Disabling the spinner blocks user choices, but the programmatic selection and its
        // listener below still run.
        holder.quantitySpinner.setEnabled(false);
        holder.deleteButton.setVisibility(View.GONE);

        // Overwritten further down by the computed line total.
        holder.totalPriceView.setText(cartItems.get(position).getPrice());
        // The label at index i stands for quantity i + 1.
        String[] quantityLabels = {"Qty 1", "Qty 2", "Qty 3", "Qty 4", "Qty 5","Qty 6", "Qty 7", "Qty 8", "Qty 9", "Qty 10"};

        ArrayList<String> quantityList = new ArrayList<String>(Arrays.asList(quantityLabels));

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item, quantityList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Only stored quantities from 1 to 10 have a matching label, and the integer parse below
        // throws NumberFormatException on any string that is not a whole number.
        holder.quantitySpinner.setAdapter(adapter);
        // spinner entries start at "Qty 1", so the index is quantity - 1
        // Setting the selection can fire onItemSelected, which runs the total and update logic.
        holder.quantitySpinner.setSelection(Integer.parseInt(cartItems.get(position).getQuantity()) - 1);

        // The quantity is read from the spinner's own selected label, while the cart item comes
        // from the position captured at bind time.
        holder.quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position1, long id) {

                String selectedLabel = holder.quantitySpinner.getSelectedItem().toString();

                Log.e("Item show", "Show---->"+selectedLabel);

                // Strips the prefix to leave the number, e.g. "Qty 7" becomes "7".
                String quantity = selectedLabel.replace("Qty ", "");

                Log.e("Item show", "Show---->"+quantity);


                // E.g. price "50", stored quantity "2", choice "Qty 3": lineTotal becomes 150.0,
                // runningTotal rises by 150 - 100 = 50, and an update with qty "3" is sent.
                lineTotal = Double.parseDouble(cartItems.get(position).getPrice()) * Double.parseDouble(quantity);
                holder.totalPriceView.setText(String.valueOf("Rs " + lineTotal));
                // Adds only the change from the stored quantity, so the first callback after
                // binding adds nothing.
                runningTotal += lineTotal - Double.parseDouble(cartItems.get(position).getPrice()) * Double.parseDouble(cartItems.get(position).getQuantity());

                // only send an update when the chosen quantity differs from the stored one
                if (!cartItems.get(position).getQuantity().equals(quantity))

                    updateCartQuantity(cartItems.get(position).getCartId(),position,quantity);

                 // These logs run whether or not an update was sent.
                 Log.e("Update Data", "----------->"+cartItems.get(position).getCartId());
                Log.e("Update Position", "----------->"+position);
                Log.e("Update Qty", "----------->"+quantity);

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The icon is GONE, so this listener has an effect only if the icon is made visible again.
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
                            // The id is read at tap time, using the position captured at bind.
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

        // The row total from the stored values, shown until a different spinner choice replaces
        // it.
        lineTotal = Double.parseDouble(cartItems.get(position).getPrice()) * Double.parseDouble(cartItems.get(position).getQuantity());
        holder.totalPriceView.setText(String.valueOf("Rs " + lineTotal));
        // Summing every item costs O(n) per bind, so binding all rows is O(n²); e.g. items 50×2
        // and 30×1 give 130.0 whichever row is being bound.
        runningTotal = 0.0;
        for (MedicineCartItem item : cartItems) {
            runningTotal += Double.parseDouble(item.getPrice()) * Double.parseDouble(item.getQuantity());
        }

        // Adds the static value CartAdapter last stored, e.g. 130.0 here plus 70.0 there gives
        // 200.0.
        subtotal = runningTotal + CartAdapter.cartTotal;
        // Writing the static field overwrites any earlier value, including one set by another
        // instance of this adapter.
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
    public class CartQuantityViewHolder extends RecyclerView.ViewHolder {

        private ImageView productImage;
        private ImageView deleteButton;
        private TextView productNameView;
        private TextView companyView;
        private TextView priceView;
        private TextView strikePriceView;
        private TextView savePercentView;
        private TextView totalPriceView;
        private Spinner quantitySpinner;


        public CartQuantityViewHolder(View itemView) {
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
