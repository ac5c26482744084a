/*
 * Fills RecyclerView rows from a list of medicine cart items and lets each row's quantity be
 * changed from 1 to 10 through a spinner. Picking a different quantity redraws that row's line
 * total and posts the new quantity for the item's cart id. A success response, like a confirmed
 * delete, restarts the Cart screen and finishes the current activity. Every bind also sums price
 * times quantity over the whole list and writes the rounded figure into Cart's medicine total
 * views. It then stores that sum, and the sum plus CartAdapter.cartTotal, in static fields that
 * other classes can read.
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

public class CartQuantityAdapter extends RecyclerView.Adapter<CartQuantityAdapter.CartQuantityViewHolder> {

    /**
     * Both are overwritten on each bind or selection: itemTotal with the latest row's line total,
     * and runningTotal with this list's sum plus CartAdapter.cartTotal.
     */
    public double itemTotal, runningTotal;
    public double subtotal = 0;
    /**
     * Static and shared by every instance; grandTotal holds the combined figure from the most
     * recent bind.
     */
    public static double grandTotal, lastSubtotal;
    /**
     * Point into the latest delete dialog only, since each opening reassigns them.
     */
    TextView dialogTitle, dialogMessage, cancelButton, okButton;
    private Activity activity;
    private List<MedicineCartItem> cartItems;
    private AppHelper alertUtil;

    /**
     * Stores the caller's list reference; counts and binds read it directly.
     */
    public CartQuantityAdapter(Activity activity, List<MedicineCartItem> cartItems) {
        this.activity = activity;
        this.cartItems = cartItems;
        alertUtil = new AppHelper(activity);
    }

    /**
     * position goes unused; the list is refreshed by restarting Cart instead.
     */
    private void deleteCartItem(String cartId, final int position) {
        AsyncHttpClient client = new AsyncHttpClient();
        // cartId is appended to the resource path after "cart_id=", so it travels in the URL of a
        // POST that carries no other parameters.
        String url = ApiConfig.baseUrl + activity.getString(R.string.deleteusercartbyid) + "cart_id=" + cartId;
        client.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Connection errors and non-success HTTP statuses end here with a generic alert,
                // and the row is left as it was.
                alertUtil.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (activity != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final String status = jsonObject.getString("status");
                        // Only a JSON status of "100" counts as success. Other values give the
                        // failure toast, and an unparsable body or a missing "status" key falls to
                        // the catch.
                        if (status.equalsIgnoreCase("100")) {

                            Toast.makeText(activity, R.string.cart_item_delete, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(activity, Cart.class);
                            // Relaunching Cart with CLEAR_TOP and finishing this activity rebuilds
                            // the screen instead of removing the row through the adapter.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                            activity.finish();

                        } else {
                            Toast.makeText(activity, R.string.cartadd_failed, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertUtil.showAlertDialog(activity.getResources().getString(R.string.failed_try_again));
                    }
                }
            }
        });
    }

    /**
     * Sends the new quantity for one cart line and, on success, restarts Cart the same way
     * deletion does, so the rebuilt screen shows the change.
     */
    private void updateCartQuantity(String cartId, int position, String quantity) {
        AsyncHttpClient client = new AsyncHttpClient();
        // For example, cart id "17" with quantity "3" appends "cart_id=17&qty=3" to the path; both
        // values go into the URL as they are.
        String url = ApiConfig.baseUrl + activity.getString(R.string.updatecartbyid) + "cart_id=" + cartId + "&qty=" + quantity;
        client.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                alertUtil.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (activity != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        final String status = jsonObject.getString("status");
                        // Same rule as deletion: only status "100" succeeds. Any other value
                        // leaves the server quantity unchanged, while this row still shows the
                        // picked value and its line total.
                        if (status.equalsIgnoreCase("100")) {
                            Toast.makeText(activity, R.string.qty_updated, Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent(activity, Cart.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            Toast.makeText(activity, R.string.qty_update_failed, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertUtil.showAlertDialog(activity.getResources().getString(R.string.failed_try_again));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cartItems.size();
    }

    @Override
    public CartQuantityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the same cart_adapter row layout as the read-only cart adapter.
        View view = LayoutInflater.from(activity).inflate(R.layout.cart_adapter, parent, false);
        return new CartQuantityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CartQuantityViewHolder holder, final int position) {
        // Totals are summed afresh from every row on each bind, as in the sibling cart adapter.
        alertUtil = new AppHelper(activity);
        ((cartItems.get(position).getImage() != null) && (!cartItems.get(position).getImage().equals(""))
                ? Picasso.get().load(cartItems.get(position).getImage())
                : Picasso.get().load(R.drawable.logo_pharma)).into(holder.productImage);
        // The image above comes from the item's URL when that is non-null and non-empty, and
        // otherwise from the bundled logo_pharma drawable.
        holder.productName.setText(cartItems.get(position).getProductName());
        holder.productCompany.setText("By " + cartItems.get(position).getCompanyName());
        holder.productPrice.setText("Rs " + cartItems.get(position).getPrice());
        holder.productStrikePrice.setText("Rs " + cartItems.get(position).getOriginalPrice());
        holder.savePercentage.setText("Save " + cartItems.get(position).getSavePercentage() + " % ");
        // OR-ing keeps the view's other paint flags, and repeating it on a rebind changes nothing.
        holder.productStrikePrice.setPaintFlags(holder.productStrikePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Log.e("Cart Price--->", "" + cartItems.get(position).getPrice());
        // Temporary text: the computed line total at the end of this method replaces it.
        holder.totalPrice.setText(cartItems.get(position).getPrice());
        // Fixed choices from 1 to 10, where index i holds quantity i + 1. Both the selection below
        // and the label parsing in the listener rely on this.
        String[] spinnerArray = {"Qty 1", "Qty 2", "Qty 3", "Qty 4", "Qty 5", "Qty 6", "Qty 7", "Qty 8", "Qty 9", "Qty 10"};
        ArrayList<String> spinnerArrayList = new ArrayList<>(Arrays.asList(spinnerArray));
        //Spinner Adapter
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, spinnerArrayList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.quantitySpinner.setAdapter(spinnerAdapter);
        // Maps the stored quantity to its spinner index; for example, "3" selects index 2, "Qty
        // 3". The quantity must be an integer string, since "2.5" or "" makes parseInt throw
        // NumberFormatException.
        holder.quantitySpinner.setSelection(Integer.parseInt(cartItems.get(position).getQuantity()) - 1);
        // A changed quantity updates the line total and is sent to the server
        holder.quantitySpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int i, long l) {

                // Reads the label rather than index i and strips the "Qty " prefix, so "Qty 4"
                // yields "4"; relabelling the entries would change what is parsed here.
                String selectedLabel = holder.quantitySpinner.getSelectedItem().toString();
                Log.e("Item show", "Show---->" + selectedLabel);
                String quantity = selectedLabel.replace("Qty ", "");
                Log.e("Item show", "Show---->" + quantity);

                // For example, price "50" at quantity "4" gives 200.0, shown as "Rs 200.0"; the
                // price must parse as a double.
                itemTotal = Double.parseDouble(cartItems.get(position).getPrice()) * Double.parseDouble(quantity);
                holder.totalPrice.setText(String.valueOf("Rs " + itemTotal));

                // A selection equal to the stored quantity, such as the one set during bind, posts
                // nothing, so a plain bind does not send an update. The test compares strings, so
                // a stored "03" would differ from "3" and trigger a post.
                if (!(cartItems.get(position).getQuantity().equals(quantity))) {
                    updateCartQuantity(cartItems.get(position).getCartId(), position, quantity);
                }
                Log.e("Update Data", "----------->" + cartItems.get(position).getCartId());
                Log.e("Update Position", "----------->" + position);
                Log.e("Update Qty", "----------->" + quantity);

            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {
            }
        });
        // Deletion needs a connection; without one, the internet alert is shown and no dialog
        // opens.
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppHelper.isNetworkConnected(activity)) {
                    //Creating the instance of Dialog
                    final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setContentView(R.layout.dialog_confirm);
                    dialog.setCancelable(true);
                    // The back key dismisses the dialog, but touches outside it are ignored.
                    dialog.setCanceledOnTouchOutside(false);

                    dialogTitle = dialog.findViewById(R.id.dialogTitle);
                    dialogMessage = dialog.findViewById(R.id.txtDialogMessage);
                    cancelButton = dialog.findViewById(R.id.txtCancel);
                    okButton = dialog.findViewById(R.id.txtOk1);
                    dialogTitle.setText(" Delete cart item ");
                    dialogMessage.setText("Are you sure want to delete item from cart ?");
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // Deletes the item at the position captured when this row was bound.
                            deleteCartItem(cartItems.get(position).getCartId(), position);
                        }
                    });
                    dialog.show();

                } else {
                    alertUtil.showAlertDialog(activity.getResources().getString(R.string.internet_connection));
                }

            }

        });
        // Uses the stored quantity, not the spinner's current label, so a rebind shows the
        // server-side line total again.
        itemTotal = Double.parseDouble(cartItems.get(position).getPrice()) * Double.parseDouble(cartItems.get(position).getQuantity());
        holder.totalPrice.setText(String.valueOf("Rs " + itemTotal));
        subtotal = 0;
        for (MedicineCartItem item : cartItems) subtotal += Double.parseDouble(item.getPrice()) * Double.parseDouble(item.getQuantity());
        // Cart's static views must already exist, since they are dereferenced directly; subtotal
        // and grand total show the same figure.
        Cart.medicineGrandTotalText.setText("Rs " + (float) Math.round(subtotal));
        Cart.medicineSubtotalText.setText("Rs " + (float) Math.round(subtotal));
        // Unrounded: for example, a subtotal of 260.0 with CartAdapter.cartTotal of 99.5 stores
        // 359.5, while the views above show only this list's rounded sum.
        runningTotal = subtotal + CartAdapter.cartTotal;
        grandTotal = runningTotal;
        lastSubtotal = subtotal;
        Log.e("Full Total", "---------->" + grandTotal);

    }


    /**
     * Caches the row's child views once per inflated row for reuse across rebinds.
     */
    public class CartQuantityViewHolder extends RecyclerView.ViewHolder {

        private ImageView productImage, deleteImage;
        private TextView productName, productCompany, productPrice, productStrikePrice, savePercentage, totalPrice;
        private Spinner quantitySpinner;

        public CartQuantityViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.imageView_product);
            deleteImage = itemView.findViewById(R.id.imageView_delete);
            productName = itemView.findViewById(R.id.textView_product_name);
            TextView tvTotalStrips = itemView.findViewById(R.id.textView_total_strip);
            productCompany = itemView.findViewById(R.id.textView_product_company);
            productPrice = itemView.findViewById(R.id.textView_product_price);
            productStrikePrice = itemView.findViewById(R.id.textView_product_strike);
            savePercentage = itemView.findViewById(R.id.textview_save_percentage);
            totalPrice = itemView.findViewById(R.id.txt_total_price);
            quantitySpinner = itemView.findViewById(R.id.spinner_upload);
        }
    }
}
