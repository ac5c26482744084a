/*
 * Binds a list of FlagRecord entries to order cards in a RecyclerView, filling each card's text
 * and colouring a four-step progress track according to the record's status string.
 * onCreateViewHolder inflates a card and loads the bounce animation that the click handlers later
 * play; onBindViewHolder reads the record at the position, picks one branch by status, and wires
 * the click listeners. Some statuses show a button that posts a reorder or refill request through
 * requestReorder or requestRefill. When the JSON reply carries status "100", showOrderDialog opens
 * a dialog whose OK button can lead to the Cart screen. Whether a card's details are expanded is
 * kept in the record's active flag, so the toggle state lives in the shared list.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.model.FlagRecord;
import app.ui.fragments.MyOrderFragment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.Activity.Cart;
import com.branetor.mobseva.Activity.OrderDetail;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;
import com.branetor.mobseva.Util.timeline.TimelineView2;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

    /**
     * Keeps the Activity for resources, dialogs, toasts and starting screens, and holds the
     * caller's list by reference, so changes the caller makes to that list show up here once the
     * RecyclerView rebinds.
     */
    public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    /**
     * Overwritten each time showOrderDialog runs, so they point at the views of the most recently
     * built dialog.
     */
    TextView dialogTitle, dialogMessage, okButton;
    private Activity activity;
    private List<FlagRecord> orders;
    /**
     * Built from the activity in the constructor and used for the offline and request-failure
     * alert dialogs.
     */
    private AppHelper helper;
    /**
     * Loaded in onCreateViewHolder, so it is set before any bind can attach a listener that plays
     * it; each new holder reloads it and only the latest instance is kept.
     */
    private Animation bounceAnimation;

    /**
     * All resource lookups, the AppHelper and every started screen go through this activity, so it
     * must not be null.
     */
    public OrderAdapter(Activity activity, List<FlagRecord> orders) {

        this.activity = activity;
        this.orders = orders;
        helper = new AppHelper(activity);

    }

    /**
     * Fills the card's labels first, then runs one status branch that highlights progress steps
     * and sets the action button, then attaches the expand, track and card-tap listeners. Every
     * listener captures the bind-time position and viewHolder, and looks the record up in orders
     * again when it fires.
     */
    @Override
    public void onBindViewHolder(final OrderViewHolder viewHolder, final int position) {

        // Each label is a fixed prefix or suffix around one record field: getLabel after "Order No
        // : ", getCode after "Date : ", getRegion before " Items in Order".
        viewHolder.orderNo.setText("Order No : " + orders.get(position).getLabel());
        viewHolder.orderDate.setText("Date : " + orders.get(position).getCode());
        viewHolder.items.setText(orders.get(position).getRegion() + " Items in Order");
        // getOwner is parsed as a float and rounded to the nearest int by Math.round, then cast
        // back to float, so "249.6" shows as "Rs 250.0". A value that is not numeric throws
        // NumberFormatException and the bind stops here.
        viewHolder.totalPrice.setText("Rs " + (float) Math.round(Float.parseFloat(orders.get(position).getOwner())));

        // Statuses are compared as strings, one branch per value; a null status throws
        // NullPointerException at this first comparison, while an empty string has its own branch
        // further down.
        if (orders.get(position).getStatus().equalsIgnoreCase("0")) {
            // Highlighting a step means giving its text, number, status label and line
            // colorPrimary, swapping its icon to rounded_circle, and giving its product image a
            // 4-pixel colorPrimary border.
            viewHolder.step1Text.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step1Number.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step1Icon.setImageResource(R.drawable.rounded_circle);
            viewHolder.productImage1.setBorderColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.productImage1.setBorderWidth(4);
            viewHolder.step1Line.setBackgroundResource(R.color.colorPrimary);
            viewHolder.status1.setTextColor(activity.getResources().getColor(R.color.colorPrimary));

        } else if (orders.get(position).getStatus().equalsIgnoreCase("1")) {
            viewHolder.step1Text.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step1Number.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step1Icon.setImageResource(R.drawable.rounded_circle);
            viewHolder.productImage1.setBorderColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.productImage1.setBorderWidth(4);
            viewHolder.step1Line.setBackgroundResource(R.color.colorPrimary);
            viewHolder.status1.setTextColor(activity.getResources().getColor(R.color.colorPrimary));

        } else if (orders.get(position).getStatus().equalsIgnoreCase("2")) {

            // Status "2" highlights the first two steps.
            viewHolder.step1Text.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step1Number.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step1Icon.setImageResource(R.drawable.rounded_circle);
            viewHolder.productImage1.setBorderColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.productImage1.setBorderWidth(4);
            viewHolder.step1Line.setBackgroundResource(R.color.colorPrimary);
            viewHolder.status1.setTextColor(activity.getResources().getColor(R.color.colorPrimary));

            viewHolder.step2Text.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step2Number.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step2Icon.setImageResource(R.drawable.rounded_circle);
            viewHolder.productImage2.setBorderColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.productImage2.setBorderWidth(4);
            viewHolder.step2Line.setBackgroundResource(R.color.colorPrimary);
            viewHolder.status2.setTextColor(activity.getResources().getColor(R.color.colorPrimary));

        } else if (orders.get(position).getStatus().equalsIgnoreCase("8")) {
            // Status "8" draws the same two highlighted steps as "2"; it differs only in the
            // expand listeners below, which never open the details for "8".
            viewHolder.step1Text.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step1Number.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step1Icon.setImageResource(R.drawable.rounded_circle);
            viewHolder.productImage1.setBorderColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.productImage1.setBorderWidth(4);
            viewHolder.step1Line.setBackgroundResource(R.color.colorPrimary);
            viewHolder.status1.setTextColor(activity.getResources().getColor(R.color.colorPrimary));

            viewHolder.step2Text.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step2Number.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step2Icon.setImageResource(R.drawable.rounded_circle);
            viewHolder.productImage2.setBorderColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.productImage2.setBorderWidth(4);
            viewHolder.step2Line.setBackgroundResource(R.color.colorPrimary);
            viewHolder.status2.setTextColor(activity.getResources().getColor(R.color.colorPrimary));

        } else if (orders.get(position).getStatus().equalsIgnoreCase("3")) {
            // Status "3" highlights the first three steps.
            viewHolder.step1Text.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step1Number.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step1Icon.setImageResource(R.drawable.rounded_circle);
            viewHolder.productImage1.setBorderColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.productImage1.setBorderWidth(4);
            viewHolder.step1Line.setBackgroundResource(R.color.colorPrimary);
            viewHolder.status1.setTextColor(activity.getResources().getColor(R.color.colorPrimary));

            viewHolder.step2Text.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step2Number.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step2Icon.setImageResource(R.drawable.rounded_circle);
            viewHolder.productImage2.setBorderColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.productImage2.setBorderWidth(4);
            viewHolder.step2Line.setBackgroundResource(R.color.colorPrimary);
            viewHolder.status2.setTextColor(activity.getResources().getColor(R.color.colorPrimary));

            viewHolder.step3Text.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step3Number.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step3Icon.setImageResource(R.drawable.rounded_circle);
            viewHolder.productImage3.setBorderColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.productImage3.setBorderWidth(4);
            viewHolder.step3Line.setBackgroundResource(R.color.colorPrimary);
            viewHolder.status3.setTextColor(activity.getResources().getColor(R.color.colorPrimary));


        } else if (orders.get(position).getStatus().equalsIgnoreCase("4")) {
            // Status "4" is the only branch that highlights all four steps and offers a reorder
            // action.
            viewHolder.step1Text.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step1Number.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step1Icon.setImageResource(R.drawable.rounded_circle);
            viewHolder.productImage1.setBorderColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.productImage1.setBorderWidth(4);
            viewHolder.step1Line.setBackgroundResource(R.color.colorPrimary);
            viewHolder.status1.setTextColor(activity.getResources().getColor(R.color.colorPrimary));

            viewHolder.step2Text.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step2Number.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step2Icon.setImageResource(R.drawable.rounded_circle);
            viewHolder.productImage2.setBorderColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.productImage2.setBorderWidth(4);
            viewHolder.step2Line.setBackgroundResource(R.color.colorPrimary);
            viewHolder.status2.setTextColor(activity.getResources().getColor(R.color.colorPrimary));

            viewHolder.step3Text.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step3Number.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step3Icon.setImageResource(R.drawable.rounded_circle);
            viewHolder.productImage3.setBorderColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.productImage3.setBorderWidth(4);
            viewHolder.step3Line.setBackgroundResource(R.color.colorPrimary);
            viewHolder.status3.setTextColor(activity.getResources().getColor(R.color.colorPrimary));

            // The reorder button is made visible here; its click handler is attached after the
            // step styling.
            viewHolder.reorderButton.setVisibility(View.VISIBLE);
            viewHolder.step4Text.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step4Number.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step4Icon.setImageResource(R.drawable.rounded_circle);
            viewHolder.productImage4.setBorderColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.productImage4.setBorderWidth(4);
            viewHolder.step4Line.setBackgroundResource(R.color.colorPrimary);
            viewHolder.status4.setTextColor(activity.getResources().getColor(R.color.colorPrimary));

            // The device's ANDROID_ID and the record's getName value are read at bind time and
            // captured as final locals, so the click sends the values as they were when this card
            // was bound.
            final String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            final String orderId = orders.get(position).getName();

            // A tap plays the bounce animation and posts the reorder; the reply is handled
            // asynchronously in requestReorder.
            viewHolder.reorderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The network check comes first, so when offline no animation plays and no
                    // request is made; the alert text comes from the internet_connection string.
                    if (AppHelper.isNetworkConnected(activity)) {
                        viewHolder.reorderButton.startAnimation(bounceAnimation);
                        requestReorder(orderId, deviceId);

                    } else {
                        helper.showAlertDialog(activity.getResources().getString(R.string.internet_connection));
                    }
                }
            });

        } else if (orders.get(position).getStatus().equalsIgnoreCase("5")) {
            // Status "5" turns the button into a "Cancelled Order" label with the button_cancel_bg
            // background and hides both expand controls; this branch attaches no click listener.
            viewHolder.reorderButton.setVisibility(View.VISIBLE);
            viewHolder.reorderButton.setText("Cancelled Order");
            viewHolder.reorderButton.setBackgroundResource(R.drawable.button_cancel_bg);
            viewHolder.dropDown.setVisibility(View.GONE);
            viewHolder.trackOrder.setVisibility(View.GONE);

        } else if (orders.get(position).getStatus().equalsIgnoreCase("7")) {
            // Status "7" highlights the first two steps, like "2".
            viewHolder.step1Text.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step1Number.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step1Icon.setImageResource(R.drawable.rounded_circle);
            viewHolder.productImage1.setBorderColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.productImage1.setBorderWidth(4);
            viewHolder.step1Line.setBackgroundResource(R.color.colorPrimary);
            viewHolder.status1.setTextColor(activity.getResources().getColor(R.color.colorPrimary));

            viewHolder.step2Text.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step2Number.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.step2Icon.setImageResource(R.drawable.rounded_circle);
            viewHolder.productImage2.setBorderColor(activity.getResources().getColor(R.color.colorPrimary));
            viewHolder.productImage2.setBorderWidth(4);
            viewHolder.step2Line.setBackgroundResource(R.color.colorPrimary);
            viewHolder.status2.setTextColor(activity.getResources().getColor(R.color.colorPrimary));

            // When getOwner is "0" the item count and price are hidden, so a card that would read
            // "Rs 0.0" shows neither line.
            if (orders.get(position).getStatus().equalsIgnoreCase("7") && orders.get(position).getOwner().equalsIgnoreCase("0")) {
                viewHolder.items.setVisibility(View.GONE);
                viewHolder.totalPrice.setVisibility(View.GONE);
            }
        } else if (orders.get(position).getStatus().equalsIgnoreCase("")) {

            // An empty status hides both expand controls and turns the button into "Refills
            // Order", which posts a refill request instead of a reorder.
            viewHolder.dropDown.setVisibility(View.GONE);
            viewHolder.trackOrder.setVisibility(View.GONE);
            viewHolder.reorderButton.setVisibility(View.VISIBLE);
            viewHolder.reorderButton.setText("Refills Order");

            viewHolder.reorderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (AppHelper.isNetworkConnected(activity)) {
                        viewHolder.reorderButton.startAnimation(bounceAnimation);

                        // Unlike the reorder path, the order id is read when the button is tapped,
                        // from whatever record sits at the bound position at that moment.
                        final String orderId = orders.get(position).getName();
                        requestRefill(orderId);

                    } else {
                        helper.showAlertDialog(activity.getResources().getString(R.string.internet_connection));
                    }
                }
            });
        } else if (orders.get(position).getStatus().equalsIgnoreCase("5")) {
            viewHolder.dropDown.setVisibility(View.GONE);
            viewHolder.trackOrder.setVisibility(View.GONE);
        } else {
            // Any status not matched above, such as "6", shows both expand controls and highlights
            // no step.
            viewHolder.dropDown.setVisibility(View.VISIBLE);
            viewHolder.trackOrder.setVisibility(View.VISIBLE);
        }

        // dropdown menu of order items
        viewHolder.dropDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlagRecord item = orders.get(position);
                Log.e("aa", "Start Expanded Value in" + position + "=" + orders.get(position));

                boolean expand = !item.getActive() && !orders.get(position).getStatus().equalsIgnoreCase("8") && !orders.get(position).getStatus().equalsIgnoreCase("5");
                viewHolder.expandDivider.setVisibility(expand ? View.VISIBLE : View.GONE);
                viewHolder.detailsLayout.setVisibility(expand ? View.VISIBLE : View.GONE);
                // The flag is flipped after the visibility is chosen and is stored on the record
                // rather than on the view.
                item.setActive(!item.getActive());
                Log.e("bb", "End Expanded Value in" + position + "=" + item.getActive());
            }
        });

        // dropdown menu of order items
        viewHolder.trackOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlagRecord item = orders.get(position);
                Log.e("aa", "Start Expanded Value in" + position + "=" + orders.get(position));

                boolean expand = !item.getActive() && !orders.get(position).getStatus().equalsIgnoreCase("8") && !orders.get(position).getStatus().equalsIgnoreCase("5");
                viewHolder.expandDivider.setVisibility(expand ? View.VISIBLE : View.GONE);
                viewHolder.detailsLayout.setVisibility(expand ? View.VISIBLE : View.GONE);
                item.setActive(!item.getActive());
                Log.e("bb", "End Expanded Value in" + position + "=" + item.getActive());
            }
        });

        // Tapping anywhere else on the card opens OrderDetail, passing getName as "Order_id" and
        // getLabel as "Order_no" from the record at the bound position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, OrderDetail.class);
                intent.putExtra("Order_id", orders.get(position).getName());
                intent.putExtra("Order_no", orders.get(position).getLabel());
                activity.startActivity(intent);

            }
        });
    }


    /**
     * Posts a reorder for one order with a new AsyncHttpClient per call and the API-TOKEN header
     * taken from a string resource. Failures show an alert; a reply with status "100" opens the
     * dialog with type 1, so OK leads to Cart.
     */
    private void requestReorder(String orderId, String deviceToken) {

        AsyncHttpClient client = new AsyncHttpClient();

        // Parts are joined with nothing in between, so any separator before "order_id=" has to be
        // part of the reorder string resource; with order id 42 and token abc the URL ends in
        // "order_id=42&device_token=abc".
        String url = ApiConfig.baseUrl + activity.getString(R.string.reorder) + "order_id=" + orderId + "&device_token=" + deviceToken;

        client.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));

        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                helper.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (activity != null) {

                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws JSONException when the "status" key is missing; a
                        // numeric status is returned as its text, so 100 and "100" both match
                        // below.
                        String status = jsonObject.getString("status");

                        if (status.equalsIgnoreCase("100")) {

                            // Type 1 makes the dialog's OK button open the Cart screen.
                            showOrderDialog("Your Reorder generated successfully with your ready cart ", 1);


                        } else {
                            // Any parsed status other than "100" only shows the add_failed toast,
                            // with no dialog.
                            Toast.makeText(activity, R.string.add_failed, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // A body that is not a JSON object, or one without a status, ends here
                        // with the failed_try_again alert.
                        e.printStackTrace();
                        helper.showAlertDialog(activity.getResources().getString(R.string.failed_try_again));
                    }
                }
            }

        });

    }
    /**
     * Same request and reply handling as requestReorder, but it uses the refillorder path, sends
     * only order_id, and on status "100" opens the dialog with type 0, so OK only closes it.
     */
    private void requestRefill(String orderId) {

        AsyncHttpClient client = new AsyncHttpClient();

        String url = ApiConfig.baseUrl + activity.getString(R.string.refillorder) + "order_id=" + orderId ;

        client.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));

        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                helper.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (activity != null) {

                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");

                        if (status.equalsIgnoreCase("100")) {
                            showOrderDialog("Your Refills order generated successfully ! You can check Your Myorder ", 0);


                        } else {
                            Toast.makeText(activity, R.string.add_failed, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        helper.showAlertDialog(activity.getResources().getString(R.string.failed_try_again));
                    }
                }
            }

        });

    }

    /**
     * Shows a full-screen translucent dialog from the dialog_discount layout with the given
     * message; back closes it but a touch outside does not. On OK, type 0 only dismisses, type 3
     * adds MyOrderFragment, and any other type opens Cart; the dialog is dismissed after each of
     * these. The reorder path passes 1 and the refill path passes 0.
     */
    public void showOrderDialog(String message, final int type) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_discount);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        // The views are looked up on the dialog, not on the activity, so the ids must exist in
        // dialog_discount.
        dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
        dialogMessage = (TextView) dialog.findViewById(R.id.txtDialogMessage);
        TextView cancelButton = (TextView) dialog.findViewById(R.id.txtCancel);
        okButton = (TextView) dialog.findViewById(R.id.txtOk1);

        // The title's background is set to reorder_icon for every message, refill messages
        // included.
        dialogTitle.setBackgroundResource(R.drawable.reorder_icon);
        dialogMessage.setText(message);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type != 0) {

                    if (type == 3) {
                        MyOrderFragment nextFrag = new MyOrderFragment();
                        FragmentTransaction fragmentTransaction =
                                ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();
                        // add places the fragment on top of whatever is already in
                        // frameLayout_main instead of replacing it, tagged with the myorder
                        // string.
                        fragmentTransaction.add(R.id.frameLayout_main, nextFrag, activity.getResources().getString(R.string.myorder));
                        fragmentTransaction.commit();

                    } else {
                        Intent intent = new Intent(activity, Cart.class);
                        activity.startActivity(intent);
                    }
                }
                // Dismissal comes after navigation, so the dialog closes whichever path was taken.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list on each call.
        return orders.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder is only reused for
        // the same position and colours set for one status are not carried to a card with another.
        return position;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against the parent without attaching lets the card take the RecyclerView's
        // layout params while the RecyclerView adds it itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.my_orde_adapter, parent, false);
        // Loaded here so onBindViewHolder's listeners can play it; each holder creation replaces
        // the shared instance.
        bounceAnimation = AnimationUtils.loadAnimation(activity, R.anim.bounce);
        return new OrderViewHolder(view);
    }

    /**
     * Caches the card's views once per holder so binding does not repeat the findViewById lookups.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView orderNo, orderDate, items, totalPrice, trackOrder;
        private View expandDivider;
        private ImageView dropDown;
        private TextView step1Text, step2Text, step3Text, step4Text, step1Number, step2Number, step3Number, step4Number;
        private ImageView step1Icon, step2Icon, step3Icon, step4Icon;
        private View step1Line, step2Line, step3Line, step4Line;
        private CircleImageView productImage1, productImage2, productImage3, productImage4;
        private TextView status1, status2, status3, status4;
        private LinearLayout detailsLayout;
        private TextView reorderButton;


        /**
         * Looks up every view the bind touches; an id missing from my_orde_adapter leaves its
         * field null and the bind that uses it throws.
         */
        public OrderViewHolder(View view) {

            super(view);

            final TimelineView2 timelineView2 = (TimelineView2) view.findViewById(R.id.timeline);
            final CardView cardView = (CardView) view.findViewById(R.id.card1);
            orderNo = (TextView) view.findViewById(R.id.textView_OrderNo);
            orderDate = (TextView) view.findViewById(R.id.textView_OrderDate);
            items = (TextView) view.findViewById(R.id.textView_Items);
            totalPrice = (TextView) view.findViewById(R.id.textView_TotalPrice);
            TextView deliver = (TextView) view.findViewById(R.id.textView_deliverdays);
            trackOrder = (TextView) view.findViewById(R.id.textview_TrackOrder);

            final LinearLayout hideLayout = (LinearLayout) view.findViewById(R.id.hide_layout);
            // The divider uses id view1, while the step lines use view_1 to view_4; the two ids
            // differ only by the underscore.
            expandDivider = view.findViewById(R.id.view1);
            dropDown = (ImageView) view.findViewById(R.id.drop_down);
            step1Text = (TextView) view.findViewById(R.id.steptext1);
            step2Text = (TextView) view.findViewById(R.id.steptext2);
            step3Text = (TextView) view.findViewById(R.id.steptext3);
            step4Text = (TextView) view.findViewById(R.id.steptext4);
            step1Number = (TextView) view.findViewById(R.id.number1);
            step2Number = (TextView) view.findViewById(R.id.number2);
            step3Number = (TextView) view.findViewById(R.id.number3);
            step4Number = (TextView) view.findViewById(R.id.number4);
            step1Icon = (ImageView) view.findViewById(R.id.imageView_step_1);
            step2Icon = (ImageView) view.findViewById(R.id.imageView_step_2);
            step3Icon = (ImageView) view.findViewById(R.id.imageView_step_3);
            step4Icon = (ImageView) view.findViewById(R.id.imageView_step_4);
            step1Line = view.findViewById(R.id.view_1);
            step2Line = view.findViewById(R.id.view_2);
            step3Line = view.findViewById(R.id.view_3);
            step4Line = view.findViewById(R.id.view_4);
            // The product image ids are offset by one: step 1 uses dealProductImage, and steps 2
            // to 4 use dealProductImage1 to dealProductImage3.
            productImage1 = (CircleImageView) view.findViewById(R.id.dealProductImage);
            productImage2 = (CircleImageView) view.findViewById(R.id.dealProductImage1);
            productImage3 = (CircleImageView) view.findViewById(R.id.dealProductImage2);
            productImage4 = (CircleImageView) view.findViewById(R.id.dealProductImage3);
            status1 = (TextView) view.findViewById(R.id.textView_status_1);
            status2 = (TextView) view.findViewById(R.id.textView_status_2);
            status3 = (TextView) view.findViewById(R.id.textView_status_3);
            status4 = (TextView) view.findViewById(R.id.textView_status_4);
            // The details section that the dropdown arrow and track-order text show and hide.
            detailsLayout = (LinearLayout) view.findViewById(R.id.linear1);
            // Declared as a TextView, so onBindViewHolder can change its label and background
            // directly for the cancelled and refill cases.
            reorderButton = (TextView) view.findViewById(R.id.button_reorder);
        }

    }

}
