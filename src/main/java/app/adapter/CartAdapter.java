/*
 * Shows the items of a shopping cart in a RecyclerView and sends quantity changes and deletions to
 * the cart API. Each row shows the product's picture, name, maker, price, struck-through MRP and
 * discount, plus a spinner for quantities 1 to 10 and a delete button. Choosing a new quantity
 * posts an update. Confirming a delete in a dialog posts a removal. On status "100" either request
 * restarts the Cart activity and finishes the current one, so the screen reloads from the server.
 * Every bind also re-sums the whole cart, writes the result into Cart's static total views, and
 * stores it in the static cartTotal.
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the caller's list reference, so changes the caller makes to that list appear here after a
 * notify call.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartViewHolder> {
    private Activity activity;
    private List<CartItem2> items;
    private ProgressDialog progressDialog;
    /**
     * Holds the latest single-row total, price times quantity. Both onBindViewHolder and the
     * spinner listener overwrite it.
     */
    public double lineTotal;
    /**
     * Summed afresh from every row's rounded line total on each bind.
     */
    public double runningTotal=0.0;
    private AppHelper helper;
    /**
     * Static, so it carries the last rounded grand total across adapter instances. It is set at
     * the end of every bind.
     */
    public static double cartTotal;
    /**
     * These views are looked up again each time a delete dialog is built, so they always point at
     * the most recent dialog.
     */
    TextView dialogTitle, dialogMessage, cancelView, okView;

    public CartAdapter(Activity activity,List<CartItem2> items) {
        this.activity = activity;
        this.items = items;
        helper = new AppHelper(activity);
    }


    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.cart_adapter,viewGroup,false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CartViewHolder holder, final int position) {
        // A new ProgressDialog is made on every bind, and deleteCartItem shows whichever one was
        // made last. The image below loads from the item's URL when it is non-null and non-empty,
        // otherwise from the bundled logo drawable.
        progressDialog = new ProgressDialog(activity);
        helper = new AppHelper(activity);
        (items.get(position).getImageUrl() != null && !(items.get(position).getImageUrl().equals("")) ?
                Picasso.get().load(items.get(position).getImageUrl()) : Picasso.get().load(R.drawable.logo_pharma)).into(holder.productImage);

        holder.productName.setText(items.get(position).getName());
        holder.companyText.setText("By "+items.get(position).getCompany());
        holder.priceText.setText("Rs "+items.get(position).getPrice());
        holder.strikeText.setText("Rs "+items.get(position).getMrp());
        holder.savePercentText.setText("Save "+items.get(position).getDiscount()+" % ");
        // OR-ing in the strike-through flag keeps whatever paint flags the view already had.
        holder.strikeText.setPaintFlags(holder.strikeText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Log.e("Cart Price--->", "" + items.get(position).getPrice());
        // This raw price is only a placeholder. Further down in this method it is replaced by the
        // rounded line total for the selected quantity.
        holder.totalPriceText.setText(items.get(position).getPrice());

        // Label k sits at index k-1, so a spinner index and a quantity always differ by one.
        final String quantityLabels[] = {"Qty 1", "Qty 2", "Qty 3", "Qty 4","Qty 5","Qty 6","Qty 7","Qty 8","Qty 9","Qty 10"};
        List<String> quantityList = new ArrayList<String>(Arrays.asList(quantityLabels));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, quantityList);
        //set the view for the Drop down list
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //set the ArrayAdapter to the spinner

        holder.quantitySpinner.setAdapter(dataAdapter);

        String qtyStr = items.get(position).getQuantity();
        // A stored quantity of "3" selects index 2, "Qty 3". A quantity that is not an integer
        // makes parseInt throw NumberFormatException.
        holder.quantitySpinner.setSelection(Integer.parseInt(qtyStr)-1);

        // Android can call this listener for a selection made in code as well as for a user's
        // pick. The equality check before the request means that reselecting the stored quantity
        // sends nothing.
        holder.quantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int p, long id) {
                String selectedLabel=holder.quantitySpinner.getSelectedItem().toString();
                Log.e("Item show","Show---->"+selectedLabel);
                // "Qty 4" becomes "4", which is then parsed as a double.
                String quantity= selectedLabel.replace("Qty ","");
                Log.e("Item show","Show---->"+quantity);
                // With price "45.50" and quantity "4", the total is 182.0. Math.round gives 182,
                // the float cast gives 182.0, and the row shows "Rs 182.0".
                lineTotal = (Double.parseDouble(items.get(position).getPrice())*Double.parseDouble(quantity));
                holder.totalPriceText.setText(String.valueOf("Rs "+(float) Math.round(lineTotal)));

                if (AppHelper.isNetworkConnected(activity)) {
                    String itemPrice = items.get(position).getPrice();
                    String oldQty = items.get(position).getQuantity();
                    // This is the adapter's whole-cart runningTotal from the last bind, not this
                    // row's total.
                    String oldLineTotal = String.valueOf(runningTotal);
                    // A request is sent only when the selection differs from the quantity the item
                    // already holds.
                    if (!((items.get(position).getQuantity()).equals(quantity))) {
                        updateCartQty(items.get(position).getCartId(), position, quantity, itemPrice, oldQty, oldLineTotal);
                    }
                }else{
                    // When offline, no request is sent. The row still shows the new line total,
                    // while the item keeps its old quantity.
                    helper.showAlertDialog(activity.getResources().getString(R.string.internet_connection));
                    Log.e("Data Retrieve","Show Grand Total : -----------------"+runningTotal);
                }
                Log.e("Update Data","----------->"+items.get(position).getCartId());
                Log.e("Before Quantity ","----------->"+items.get(position).getQuantity());
                Log.e("Before Price ","----------->"+items.get(position).getPrice());
                Log.e("Update Position","----------->"+position);
                Log.e("Update Qty","----------->"+quantity);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Opens the product detail screen. prod_type is "simple" when the product type is "0" and
        // "variant" for any other value.
        holder.productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, ProductDetail.class);
                intent.putExtra("id",items.get(position).getProductId());
                intent.putExtra("prod_type",items.get(position).getProductType().equalsIgnoreCase("0")?"simple":"variant");
                intent.putExtra("prod_name", items.get(position).getName());
                activity.startActivity(intent);
            }
        });

        // The confirmation dialog is built only when a network is available. Offline, the user
        // sees the same connection alert as for quantity changes.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppHelper.isNetworkConnected(activity)) {
                    final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
                    dialog.setContentView(R.layout.dialog_confirm);
                    dialog.setCancelable(true);
                    // The back button can close the dialog, but a tap outside it cannot.
                    dialog.setCanceledOnTouchOutside(false);
                    dialogTitle = dialog.findViewById(R.id.dialogTitle);
                    dialogMessage = dialog.findViewById(R.id.txtDialogMessage);
                    cancelView = dialog.findViewById(R.id.txtCancel);
                    okView = dialog.findViewById(R.id.txtOk1);

                    dialogTitle.setText(" Delete cart item ");
                    dialogMessage.setText("Are you sure want to delete item from cart ?");

                    cancelView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    okView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog closes before the delete starts, so only the progress
                            // dialog stays on screen during the request.
                            dialog.dismiss();
                            deleteCartItem(items.get(position).getCartId(), position);
                        }
                    });
                    dialog.show();
                }else{
                    helper.showAlertDialog(activity.getResources().getString(R.string.internet_connection));}
            }
        });



        // This reads back the selection just set from the stored quantity and recomputes the row
        // total the same way the listener does.
        String selectedLabel=holder.quantitySpinner.getSelectedItem().toString();
        Log.e("Item show","Show---->"+selectedLabel);
        String quantity= selectedLabel.replace("Qty ","");
        Log.e("Item show","Show---->"+quantity);
        lineTotal = (Double.parseDouble(items.get(position).getPrice())*Double.parseDouble(quantity));
        holder.totalPriceText.setText(String.valueOf("Rs "+(float) Math.round(lineTotal)));
        // The total is reset and re-summed over all items on every bind, so repeated binds never
        // add up. Each item is rounded before it is added, using its stored quantity rather than
        // the spinner's. For example, (45.5 × 2 = 91) and (10.25 × 3 = 30.75, which rounds to 31)
        // give 122.0.
        runningTotal = 0;
        for (CartItem2 item : items) runningTotal += (float) Math.round(Double.parseDouble(item.getPrice()) * Double.parseDouble(item.getQuantity()));
        Log.e("Grand Total","Total : "+runningTotal);
        // This writes straight into static TextViews on Cart, so Cart must have assigned them
        // before any row binds.
        Cart.grandTotalText.setText("Rs "+(float) Math.round(runningTotal));
        Log.e("grand total","display : "+runningTotal);
        Cart.subtotalText.setText("Rs "+(float) Math.round(runningTotal));
        Log.e("Grand Total","Total : "+runningTotal);
        cartTotal=((float) Math.round(runningTotal));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's views, which are looked up once when the holder is created.
     */
    public class CartViewHolder extends RecyclerView.ViewHolder {

        private ImageView productImage,deleteButton;
        private TextView productName,companyText,priceText,strikeText,savePercentText,totalPriceText;
        private Spinner quantitySpinner;

        public CartViewHolder(View itemView) {
            super(itemView);
            productImage = itemView.findViewById(R.id.imageView_product);
            deleteButton = itemView.findViewById(R.id.imageView_delete);
            productName = itemView.findViewById(R.id.textView_product_name);
            TextView totalStripText = itemView.findViewById(R.id.textView_total_strip);
            companyText = itemView.findViewById(R.id.textView_product_company);
            priceText = itemView.findViewById(R.id.textView_product_price);
            strikeText = itemView.findViewById(R.id.textView_product_strike);
            savePercentText = itemView.findViewById(R.id.textview_save_percentage);
            totalPriceText = itemView.findViewById(R.id.txt_total_price);
            quantitySpinner = itemView.findViewById(R.id.spinner_upload);
        }
    }

    /**
     * Posts a delete for one cart id, with the API-TOKEN header read from resources. The progress
     * dialog stays up until a response arrives. On success with a non-null activity, every JSON
     * branch dismisses it. The failure callback dismisses it and shows a generic error.
     */
    private void deleteCartItem(final String cartId, final int position) {

        progressDialog.show();
        progressDialog.setMessage("Deleting...");
        progressDialog.setCancelable(false);

        AsyncHttpClient client = new AsyncHttpClient();

        // The request URL is the base URL, then the delete path resource, then "cart_id=" and the
        // id.
        String REQUEST_URL = ApiConfig.baseUrl + activity.getString(R.string.deleteusercartbyid) + "cart_id=" + cartId ;

        client.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));
        client.post(REQUEST_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
                helper.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (activity != null) {
                    Log.d("Response", new String(response));
                    String res = new String(response);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        String result = jsonObject.getString("status");
                        // The status field is compared as the string "100". Any other value counts
                        // as a failed delete.
                        if(result.equalsIgnoreCase("100")){
                            Toast.makeText(activity, R.string.cart_item_delete, Toast.LENGTH_SHORT).show();
                            Intent cart = new Intent(activity, Cart.class);
                            // CLEAR_TOP brings an existing Cart instance forward and closes the
                            // activities above it. Finishing this activity as well leaves a fresh
                            // cart screen that loads the server's state.
                            cart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(cart);
                            activity.finish();
                        }
                        else {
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
        });
    }

    /**
     * The request carries only the cart id and the new quantity. Unlike deleteCartItem, no
     * progress dialog is shown while it runs.
     */
    private void updateCartQty(String cartId, final int position, final String qty, final String price, final String oldQty, final String oldLinetotal) {

        AsyncHttpClient client = new AsyncHttpClient();

        String REQUEST_URL = ApiConfig.baseUrl + activity.getString(R.string.updatecartbyid) + "cart_id=" + cartId + "&qty=" + qty;

        client.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));
        client.post(REQUEST_URL, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                helper.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                if (activity != null) {
                    Log.d("Response", new String(response));
                    String res = new String(response);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        String result = jsonObject.getString("status");
                        // On "100", the Cart screen restarts the same way it does after a delete.
                        // On any other status, only a toast appears, and the spinner keeps showing
                        // the new value.
                        if (result.equalsIgnoreCase("100")) {
                            Toast.makeText(activity, R.string.qty_updated, Toast.LENGTH_SHORT).show();
                            Intent cart = new Intent(activity, Cart.class);
                            cart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(cart);
                            activity.finish();
                        }else{
                            Toast.makeText(activity, R.string.qty_update_failed, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        helper.showAlertDialog(activity.getResources().getString(R.string.failed_try_again));
                    }
                }
            }
        });
    }

}
