/*
 * Shows cart items as rows with an image, name, company, price, struck-through old price, saving
 * percentage and a quantity spinner labelled "Qty 1" to "Qty 10". Each bind computes the row total
 * as unit price times the spinner's quantity, rounds it, shows it and records it through
 * setRowTotal. setRowTotal keeps grandTotal equal to the sum of the latest total for each
 * position. A spinner selection that differs from the item's stored quantity posts the new
 * quantity through updateCartItemQty, and a confirmed delete posts a removal through
 * deleteCartItem. When either request returns status "100", the Cart activity is started and the
 * current activity finishes, so the list is rebuilt rather than edited in place.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.branetor.mobseva.Activity.Cart;
import com.branetor.mobseva.Activity.ProductDetail;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import app.model.CartItem2;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart rows with a quantity spinner; grandTotal holds the latest total of each row, replacing a
 * row's earlier total when it is bound or selected again.
 */
public class CartAdapter3 extends RecyclerView.Adapter<CartAdapter3.CartViewHolder> {

    /**
     * Sum of the values in rowTotals, because setRowTotal changes it only by the difference
     * between a row's old and new total; read when a quantity changes and logged on each bind.
     */
    public double grandTotal = 0.0;
    /**
     * Latest rounded total for each adapter position, so a rebind or reselection replaces a row's
     * share of grandTotal instead of adding to it again.
     */
    private final Map<Integer, Double> rowTotals = new HashMap<>();
    private Activity activity;
    private List<CartItem2> items;
    private AppHelper helper;

    /**
     * Unrounded price times quantity from the most recent bind or selection of any row; every row
     * writes this one shared field.
     */
    public double totalPrice;
    /**
     * Views of the delete confirmation dialog, looked up again each time a dialog is built.
     */
    TextView cancelView, okView, titleView, messageView;
    /**
     * Replaced on every bind, so deleteCartItem shows and dismisses whichever dialog the latest
     * bind created.
     */
    private ProgressDialog progressDialog;

    public CartAdapter3(Activity activity, List<CartItem2> items) {
        this.activity = activity;
        this.items = items;
        helper = new AppHelper(activity);
    }

    @Override
    public void onBindViewHolder(final CartViewHolder holder, final int position) {
        progressDialog = new ProgressDialog(activity);
        helper = new AppHelper(activity);

        // Both branches load into the view, so a recycled holder does not keep the previous row's
        // picture; a null or empty URL falls back to the bundled drawable.
        if (items.get(position).getImage() != null && !items.get(position).getImage().equals("")) {
            Picasso.get().load(items.get(position).getImage()).into(holder.image);
        } else {
            Picasso.get().load(R.drawable.logo_pharma).into(holder.image);
        }

        holder.name.setText(items.get(position).getName());
        holder.company.setText("By " + items.get(position).getCompany());
        holder.price.setText("Rs " + items.get(position).getPrice());
        holder.strikePrice.setText("Rs " + items.get(position).getStrikePrice());
        holder.savePercentage.setText("Save " + items.get(position).getSavePercentage() + " % ");
        // OR-ing the flag keeps the view's other paint flags and adds strike-through; repeating it
        // on rebind changes nothing further.
        holder.strikePrice.setPaintFlags(holder.strikePrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        Log.e("Cart Price--->", "" + items.get(position).getPrice());

        // Every bind disables the spinner and hides the delete icon.
        holder.quantitySpinner.setEnabled(false);
        holder.deleteIcon.setVisibility(View.GONE);
        // Shows the raw unit price as a placeholder; the same bind overwrites it with the
        // formatted row total further down.
        holder.totalPrice.setText(items.get(position).getPrice());


        //  Spinner Drop down elements
        final String[] quantityLabels = {"Qty 1", "Qty 2", "Qty 3", "Qty 4", "Qty 5", "Qty 6", "Qty 7", "Qty 8", "Qty 9", "Qty 10",} ;

        List<String> quantityList = new ArrayList<>(Arrays.asList(quantityLabels));
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, quantityList);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        holder.quantitySpinner.setAdapter(dataAdapter);
        // The stored quantity must be an integer string; for example "3" selects index 2, "Qty 3",
        // and a non-numeric value throws NumberFormatException.
        holder.quantitySpinner.setSelection(Integer.parseInt(items.get(position).getQuantity()) - 1);

        // Setting a selection can fire this listener once the spinner is laid out, replacing this
        // row's total in grandTotal.
        holder.quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the label rather than the index, then strips the prefix, so "Qty 4"
                // becomes "4".
                String quantity = holder.quantitySpinner.getSelectedItem().toString();
                Log.e("Item show", "Show---->" + quantity);

                quantity = quantity.replace("Qty ", "");
                Log.e("Item show", "Show---->" + quantity);

                // For example, price "120.50" and quantity "3" give 361.5; Math.round gives 362,
                // which is shown as "Rs 362.0" because a float is concatenated. A price that does
                // not parse as a number throws NumberFormatException.
                totalPrice = Double.parseDouble(items.get(position).getPrice()) * Double.parseDouble(quantity);
                float rowTotal = (float) Math.round(totalPrice);
                holder.totalPrice.setText(String.valueOf("Rs " + rowTotal));
                // Replaces this position's earlier total, so grandTotal is up to date before
                // final_price is read below.
                setRowTotal(position, rowTotal);

                if (AppHelper.isNetworkConnected(activity)) {
                    // Only the cart id and new quantity reach the request URL; these three values
                    // do not.
                    String product_price = items.get(position).getPrice();
                    String product_qty = items.get(position).getQuantity();
                    String final_price = String.valueOf(grandTotal);

                    // Compares strings, so the automatic selection that matches a plain stored
                    // value such as "3" sends nothing, while a stored "03" would differ from "3"
                    // and still post.
                    if (!items.get(position).getQuantity().equals(quantity)) {
                        updateCartItemQty(items.get(position).getCartId(), position, quantity, product_price, product_qty, final_price);
                    }

                } else {

                    // When offline, the displayed row total and grandTotal still change locally,
                    // but the server is not told.
                    helper.showAlertDialog(activity.getResources().getString(R.string.internet_connection));
                    Log.e("Data Retrieve", "Show Grand Total : -----------------" + grandTotal);
                }

                Log.e("Update Data", "----------->" + items.get(position).getCartId());
                Log.e("Before Quantity ", "----------->" + items.get(position).getQuantity());
                Log.e("Before Price ", "----------->" + items.get(position).getPrice());
                Log.e("Update Position", "----------->" + position);
                Log.e("Update Qty", "----------->" + quantity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Opens the product detail screen; a product type of "0", in any case, is sent as "simple"
        // and any other value as "variant".
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, ProductDetail.class);
                i.putExtra("id", items.get(position).getProductId());
                i.putExtra("prod_type", items.get(position).getProductType().equalsIgnoreCase("0") ? "simple" : "variant");
                i.putExtra("prod_name", items.get(position).getName());
                activity.startActivity(i);

            }
        });

        // Checks connectivity first, so offline users get an alert instead of the confirmation
        // dialog.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppHelper.isNetworkConnected(activity)) {
                    // Back can cancel the dialog, but touches outside it are ignored, so only the
                    // two buttons or back close it.
                    final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setContentView(R.layout.dialog_confirm);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    titleView = dialog.findViewById(R.id.dialogTitle);
                    messageView = dialog.findViewById(R.id.txtDialogMessage);
                    cancelView = dialog.findViewById(R.id.txtCancel);
                    okView = dialog.findViewById(R.id.txtOk1);


                    titleView.setText(" Delete cart item ");
                    messageView.setText("Are you sure want to delete item from cart ?");

                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    okView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses before sending, so the dialog is gone before the progress
                            // dialog appears and the activity may finish.
                            dialog.dismiss();
                            deleteCartItem(items.get(position).getCartId(), position);
                        }
                    });
                    dialog.show();

                } else {
                    helper.showAlertDialog(activity.getResources().getString(R.string.internet_connection));
                }
            }
        });

        // Sets this row's rounded total in grandTotal on every bind, replacing any earlier total
        // for the row.
        String quantity = holder.quantitySpinner.getSelectedItem().toString();
        Log.e("Item show", "Show---->" + quantity);

        quantity = quantity.replace("Qty ", "");
        Log.e("Item show", "Show---->" + quantity);

        totalPrice = Double.parseDouble(items.get(position).getPrice()) * Double.parseDouble(quantity);
        float rowTotal = (float) Math.round(totalPrice);
        holder.totalPrice.setText(String.valueOf("Rs " + rowTotal));
        setRowTotal(position, rowTotal);
        Log.e("Grand Total", "Total : " + grandTotal);

        Log.e("grand total", "display : " + grandTotal);
        Log.e("Grand Total", "Total : " + grandTotal);
        int final_grand_total = (int) Math.round(grandTotal);

    }

    /**
     * Shows the progress dialog, then posts the cart id with the API-TOKEN header. On success it
     * reads "status" from the JSON body: "100" shows a toast and restarts Cart, and any other
     * value shows a failure toast.
     */
    private void deleteCartItem(String id, final int position) {
        progressDialog.show();
        progressDialog.setMessage("Deleting...");
        progressDialog.setCancelable(false);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + activity.getString(R.string.deleteusercartbyid) + "cart_id=" + id;
        client.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                if (activity != null) {
                    Log.d("Response", new String(bytes));

                    String res = new String(bytes);
                    try {
                        JSONObject jsonObj = new JSONObject(res);

                        // getString throws JSONException when "status" is missing or the body is
                        // not JSON; the catch below dismisses progress and shows a retry alert.
                        String status = jsonObj.getString("status");

                        if (status.equalsIgnoreCase("100")) {
                            Toast.makeText(activity, R.string.cart_item_delete, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(activity, Cart.class);
                            // CLEAR_TOP brings an existing Cart activity forward and removes the
                            // activities above it; together with finish(), this reloads the cart
                            // from the server.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            Toast.makeText(activity, R.string.cartadd_failed, Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        helper.showAlertDialog(activity.getResources().getString(R.string.failed_try_again));
                    }

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                // Runs on connection errors and non-2xx responses; it also dismisses progress so
                // the screen is not left blocked.
                progressDialog.dismiss();
                helper.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));
            }

        };
        client.post(url, asyncHttpResponseHandler);
    }


    /**
     * Posts only the cart id and the bare quantity number, such as "4", with no progress dialog;
     * success restarts Cart the same way deleteCartItem does.
     */
    private void updateCartItemQty(String cart_id, final int position, String qty, String product_price, String product_qty,
                                   String final_price) {

        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + activity.getString(R.string.updatecartbyid) +
                "cart_id=" + cart_id + "&qty=" + qty;

        client.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));
        AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (activity != null) {
                    Log.d("Response", new String(bytes));

                    String res = new String(bytes);
                    try {
                        JSONObject jsonObj = new JSONObject(res);

                        String status = jsonObj.getString("status");

                        // The status is compared ignoring case, so only the text "100" counts as
                        // success; anything else leaves the list as it is, with a failure toast.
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
                        helper.showAlertDialog(activity.getResources().getString(R.string.failed_try_again));
                    }

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                helper.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));
            }

        };
        client.post(url, asyncHttpResponseHandler);
    }


    /**
     * Map.put returns the earlier value, so a first call adds the full total; for example, a row
     * going from 200 to 300 with grandTotal 500 gives 500 - 200 + 300 = 600.
     */
    private void setRowTotal(int position, double rowTotal) {
        Double previous = rowTotals.put(position, rowTotal);
        grandTotal = grandTotal - (previous == null ? 0.0 : previous) + rowTotal;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves adding the row view to RecyclerView.
        View view = LayoutInflater.from(activity).inflate(R.layout.cart_adapter, parent, false);
        return new CartViewHolder(view);
    }

    public class CartViewHolder extends RecyclerView.ViewHolder {
        private Spinner quantitySpinner;
        private TextView name;
        private TextView company;
        private TextView price;
        private TextView totalPrice;
        private TextView strikePrice;
        private TextView savePercentage;
        private ImageView image;
        private ImageView deleteIcon;

        /**
         * Looks up each row view once, so binds reuse these references instead of searching the
         * layout again.
         */
        public CartViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.imageView_product);
            deleteIcon = view.findViewById(R.id.imageView_delete);
            name = view.findViewById(R.id.textView_product_name);
            TextView total_strip = view.findViewById(R.id.textView_total_strip);
            company = view.findViewById(R.id.textView_product_company);
            price = view.findViewById(R.id.textView_product_price);
            strikePrice = view.findViewById(R.id.textView_product_strike);
            savePercentage = view.findViewById(R.id.textview_save_percentage);
            totalPrice = view.findViewById(R.id.txt_total_price);
            quantitySpinner = view.findViewById(R.id.spinner_upload);
        }
    }
}
