/*
 * Lists OrderSummary entries as order cards and opens an order detail screen when a card is
 * tapped. onCreateViewHolder inflates a card and the holder resolves its views. onBindViewHolder
 * writes the order number, date, item count and rounded total, marks cancelled orders, and sets a
 * click listener that passes the order id and number to ThyroOrderDetail. getItemViewType returns
 * the position, so each row is its own view type.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.OrderSummary;

import com.branetor.mobseva.Activity.ThyroOrderDetail;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;
import com.branetor.mobseva.Util.timeline.TimelineView2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<OrderHistoryAdapter.OrderViewHolder> {
    private Activity activity;
    private List<OrderSummary> orders;


    public OrderHistoryAdapter(Activity activity, List<OrderSummary> orders) {
        this.activity = activity;
        this.orders = orders;
        AppHelper helper = new AppHelper(activity);

    }

    /**
     * Because every position is a distinct type, RecyclerView's pool hands a holder only to the
     * position it was made for, so a card styled as cancelled is not reused for a different order,
     * at the cost of one inflation per position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, final int position) {
        holder.orderNo.setText("Order No : " + orders.get(position).getDisplayOrderNo());
        holder.orderDate.setText("Date : " + orders.get(position).getDate());
        holder.itemCount.setText(orders.get(position).getItemCount() + " Items in Order");
        // getTotal must be a numeric string; Float.parseFloat throws on blank or non-numeric text.
        // The value is rounded to a whole number and cast back to float, so a total of 249.6
        // displays as Rs 250.0.
        holder.totalPrice.setText("Rs " + (float) Math.round(Float.parseFloat(orders.get(position).getTotal())));

        // status "4" marks a cancelled order
        if (orders.get(position).getStatus().equalsIgnoreCase("4")) {
            holder.reorderButton.setVisibility(View.VISIBLE);
            holder.reorderButton.setText("Cancelled Order");
            holder.reorderButton.setBackgroundResource(R.drawable.button_cancel_bg);
        }


        // The listener reads orders.get(position) when tapped, not when bound, so it uses whatever
        // entry sits at that index at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ThyroOrderDetail.class);
                // The detail screen receives the internal order id and the order number under
                // these two extra keys; the card itself shows getDisplayOrderNo instead.
                intent.putExtra("Order_id", orders.get(position).getOrderId());
                intent.putExtra("Order_no", orders.get(position).getOrderNo());

                activity.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.my_thyro_orde_adapter, parent, false);

        Animation bounceAnim = AnimationUtils.loadAnimation(activity, R.anim.bounce);
        return new OrderViewHolder(itemView);
    }


    /**
     * Resolves all of the card's views in the constructor; only the four text fields and
     * reorderButton are kept as fields for binding.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView orderNo, orderDate, itemCount, totalPrice, reorderButton;


        public OrderViewHolder(View itemView) {
            super(itemView);
            TimelineView2 mTimelineView = (TimelineView2) itemView.findViewById(R.id.timeline);
            CardView cardView = (CardView) itemView.findViewById(R.id.card1);


            orderNo = (TextView) itemView.findViewById(R.id.textView_OrderNo);
            orderDate = (TextView) itemView.findViewById(R.id.textView_OrderDate);
            itemCount = (TextView) itemView.findViewById(R.id.textView_Items);
            totalPrice = (TextView) itemView.findViewById(R.id.textView_TotalPrice);
            TextView deliverydays = (TextView) itemView.findViewById(R.id.textView_deliverdays);
            TextView trackOrder = (TextView) itemView.findViewById(R.id.textview_TrackOrder);
            LinearLayout hideLayout = (LinearLayout) itemView.findViewById(R.id.hide_layout);
            View expandDivider = itemView.findViewById(R.id.view1);
            ImageView dropDown = (ImageView) itemView.findViewById(R.id.drop_down);

            TextView step1Text = (TextView) itemView.findViewById(R.id.steptext1);
            TextView step2Text = (TextView) itemView.findViewById(R.id.steptext2);
            TextView step3Text = (TextView) itemView.findViewById(R.id.steptext3);
            TextView step4Text = (TextView) itemView.findViewById(R.id.steptext4);

            TextView step1Number = (TextView) itemView.findViewById(R.id.number1);
            TextView step2Number = (TextView) itemView.findViewById(R.id.number2);
            TextView step3Number = (TextView) itemView.findViewById(R.id.number3);
            TextView step4Number = (TextView) itemView.findViewById(R.id.number4);

            ImageView step1Icon = (ImageView) itemView.findViewById(R.id.imageView_step_1);
            ImageView step2Icon = (ImageView) itemView.findViewById(R.id.imageView_step_2);
            ImageView step3Icon = (ImageView) itemView.findViewById(R.id.imageView_step_3);
            ImageView step4Icon = (ImageView) itemView.findViewById(R.id.imageView_step_4);

            View step1Line = itemView.findViewById(R.id.view_1);
            View step2Line = itemView.findViewById(R.id.view_2);
            View step3Line = itemView.findViewById(R.id.view_3);
            View step4Line = itemView.findViewById(R.id.view_4);


            CircleImageView productImage1 = (CircleImageView) itemView.findViewById(R.id.dealProductImage);
            CircleImageView productImage2 = (CircleImageView) itemView.findViewById(R.id.dealProductImage1);
            CircleImageView productImage3 = (CircleImageView) itemView.findViewById(R.id.dealProductImage2);
            CircleImageView productImage4 = (CircleImageView) itemView.findViewById(R.id.dealProductImage3);


            TextView status1 = (TextView) itemView.findViewById(R.id.textView_status_1);
            TextView status2 = (TextView) itemView.findViewById(R.id.textView_status_2);
            TextView status3 = (TextView) itemView.findViewById(R.id.textView_status_3);
            TextView status4 = (TextView) itemView.findViewById(R.id.textView_status_4);

            LinearLayout detailsLayout = (LinearLayout) itemView.findViewById(R.id.linear1);

            // The adapter writes this view only when an order has the cancelled status.
            reorderButton = (TextView) itemView.findViewById(R.id.button_reorder);

        }


    }


}
