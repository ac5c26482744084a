/*
 * Fills RecyclerView rows from a list of cart items, each showing an image, names, current and
 * struck-through prices, savings, a line total and a one-entry quantity spinner. When the network
 * is up, tapping a row's delete icon opens a confirm dialog. Its OK button posts the item's cart
 * id to the server, and a success response restarts the Cart screen and finishes the current
 * activity instead of editing the list in place. Every bind also recomputes the sum over the whole
 * list, pushes it into Cart's static total views, and stores it in static fields that can be read
 * without an adapter reference.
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
 * Shows cart lines whose quantity cannot be changed here, and writes the sum of all rows' line totals into
 * the totals shown on the Cart screen.
 */
public class CartAdapter2 extends RecyclerView.Adapter<CartAdapter2.CartViewHolder> {

    /**
     * Overwritten on every bind, so itemTotal holds only the line total of the row bound most
     * recently, not that of any fixed item.
     */
    public double itemTotal, runningTotal;
    public double subtotal = 0;
    /**
     * Static, so all instances share these values; lastSubtotal ends up with the sum from
     * whichever instance bound a row last.
     */
    public static double grandTotal, lastSubtotal;
    /**
     * Reassigned each time a delete dialog opens, so they point into the latest dialog only.
     */
    TextView dialogTitle, dialogMessage, cancelButton, okButton;
    private Activity activity;
    private List<CartItem> cartItems;
    private AppHelper alertUtil;


    /**
     * Keeps the caller's list reference as given; later changes to that list are read by
     * getItemCount and by the next bind.
     */
    public CartAdapter2(Activity activity, List<CartItem> cartItems) {
        this.activity = activity;
        this.cartItems = cartItems;
        alertUtil = new AppHelper(activity);
    }

    private void deleteCartItem(String cartId, final int position) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The endpoint path comes from a string resource and cartId is appended directly after
        // "cart_id=", so the id travels in the URL of a POST that carries no other parameters.
        String url = ApiConfig.baseUrl + activity.getString(R.string.deleteusercartbyid) +
                "cart_id=" + cartId;
        // Each request sends the token from the string resource in an API-TOKEN header.
        client.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Connection errors and non-success HTTP statuses end here with a generic alert,
                // and the row stays as it was.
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
                        // Success is signalled only by a "status" field equal to "100" in the JSON
                        // body. Any other value shows the failure toast, and a body that is not
                        // JSON or lacks "status" lands in the catch below.
                        if (status.equalsIgnoreCase("100")) {

                            Toast.makeText(activity, R.string.cart_item_delete, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(activity, Cart.class);
                            // NEW_TASK with CLEAR_TOP relaunches Cart and finish() then drops this
                            // activity, so the deleted row disappears because a new Cart screen is
                            // built, not because this adapter is notified.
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

    @Override
    public int getItemCount() {
        return cartItems.size();
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the same cart_adapter row layout as the editable cart adapter, with
        // attachToRoot false so that RecyclerView attaches the view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.cart_adapter, parent, false);
        return new CartViewHolder(view);
    }

    /**
     * Runs each time a row is scrolled into view or rebound, not once per item; each run sums
     * every row afresh.
     */
    @Override
    public void onBindViewHolder(CartViewHolder holder, final int position) {
        // A fresh helper is built on every bind, replacing the constructor's. Below, the row image
        // loads from the item's URL when that is non-null and non-empty, and otherwise from the
        // bundled care drawable.
        alertUtil = new AppHelper(activity);
        ((cartItems.get(position).getImage() != null) && (!cartItems.get(position).getImage().equals(""))
                ? Picasso.get().load(cartItems.get(position).getImage())
                : Picasso.get().load(R.drawable.care)).into(holder.productImage);
        holder.productName.setText(cartItems.get(position).getProductName());
        holder.productCompany.setText("By " + cartItems.get(position).getCompanyName());

        holder.productPrice.setText("Rs " + cartItems.get(position).getPrice());
        holder.productStrikePrice.setText("Rs " + cartItems.get(position).getOriginalPrice());
        holder.savePercentage.setText("Save " + cartItems.get(position).getSavePercentage() + " % ");
        // OR-ing the strike-through flag into the existing flags keeps any other flags, and
        // repeating it on a rebind changes nothing.
        holder.productStrikePrice.setPaintFlags(holder.productStrikePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Log.e("Cart Price--->", "" + cartItems.get(position).getPrice());
        // Temporary text only: the line total computed near the end of this method replaces it.
        holder.totalPrice.setText(cartItems.get(position).getPrice());

        // Only the stored quantity is offered. For example, quantity "2" gives the single label
        // "Qty 2", so this row has no other value to pick.
        String[] spinnerArray = {"Qty " + cartItems.get(position).getQuantity()};
        ArrayList<String> spinnerArrayList = new ArrayList<>(Arrays.asList(spinnerArray));
        //Spinner Adapter
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, spinnerArrayList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.quantitySpinner.setAdapter(spinnerAdapter);
        // The spinner holds one entry showing the stored quantity, selected at index 0.
        holder.quantitySpinner.setSelection(0);
        holder.quantitySpinner.setClickable(false);
        // The dialog is built only when AppHelper reports a connection; otherwise the internet
        // alert is shown and nothing is sent.
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppHelper.isNetworkConnected(activity)) {
                    //Creating the instance of Dialog
                    final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setContentView(R.layout.dialog_confirm);
                    dialog.setCancelable(true);
                    // The back key can close the dialog, but touches outside it do not.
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
                            // Dismisses first, then deletes the item at the position captured when
                            // this row was bound.
                            deleteCartItem(cartItems.get(position).getCartId(), position);
                        }
                    });
                    dialog.show();

                } else {
                    alertUtil.showAlertDialog(activity.getResources().getString(R.string.internet_connection));
                }

            }

        });
        // Price and quantity are strings parsed as doubles, and a non-numeric value throws
        // NumberFormatException out of the bind. For example, price "120.5" with quantity "2"
        // gives 241.0, shown as "Rs 241.0".
        itemTotal = Double.parseDouble(cartItems.get(position).getPrice()) * Double.parseDouble(cartItems.get(position).getQuantity());
        holder.totalPrice.setText(String.valueOf("Rs " + itemTotal));
        subtotal = 0;
        for (CartItem item : cartItems) subtotal += Double.parseDouble(item.getPrice()) * Double.parseDouble(item.getQuantity());
        // Both of Cart's static views get the same rounded figure. They must already exist when a
        // row binds, since they are dereferenced directly.
        Cart.diagnosticGrandTotalText.setText("Rs " + (float) Math.round(subtotal));
        Cart.diagnosticSubtotalText.setText("Rs " + (float) Math.round(subtotal));
        grandTotal = runningTotal;
        // Keeps the unrounded sum for readers of the static field.
        lastSubtotal = subtotal;
        Log.e("Full Total", "---------->" + grandTotal);


    }

    /**
     * Looks up each child view once per inflated row, so rebinding reuses the references.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {

        private ImageView productImage, deleteImage;
        private TextView productName, productCompany, productPrice, productStrikePrice, savePercentage, totalPrice;
        private Spinner quantitySpinner;

        public CartViewHolder(View itemView) {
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
