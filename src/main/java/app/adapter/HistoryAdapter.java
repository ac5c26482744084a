/*
 * Shows recharge history rows from ExtendedRecord entries. Tapping a row's details button opens
 * OffersDetail with every field of that record. Binding maps getters onto labels: getCode and
 * getStatus form the mobile line, getKind and getTag the top-up amount, and getNote the package
 * name. getQuery and getToken are state codes for the recharge and the payment, where "0" shows
 * Pending, "1" Complete and any other value Cancelled.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ExtendedRecord;

import com.branetor.mobseva.Activity.OffersDetail;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.RechargeViewHolder> {
    private Activity activity;
    private List<ExtendedRecord> items;



    public HistoryAdapter(Activity activity, List<ExtendedRecord> items) {
        this.activity = activity;
        this.items = items;
        new AppHelper(activity);
    }

    @Override
    public RechargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.rechargehistory_adapter, parent, false);
        return new RechargeViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(RechargeViewHolder holder, final int position) {

        // The mobile line is hidden when the number is empty or the literal text "null". Otherwise
        // it shows code and number joined by a space, e.g. code "91" and number "9876543210" give
        // "91 9876543210".
        if (items.get(position).getStatus().equalsIgnoreCase("") || items.get(position).getStatus().equalsIgnoreCase("null")) {
            holder.mobileView.setVisibility(View.GONE);
        } else {
            holder.mobileView.setVisibility(View.VISIBLE);
            holder.mobileView.setText(items.get(position).getCode() + " " + items.get(position).getStatus());

        }
        // For example, getKind "100" and getTag "INR" give "Top-up amount : 100 INR". The same two
        // values are sent below as package_price and package_currency.
        holder.amountView.setText("Top-up amount : " + items.get(position).getKind() + " " + items.get(position).getTag());
        holder.packageView.setText(items.get(position).getNote());

        // Any value other than "0" or "1", including an empty string, falls through to Cancelled.
        if (items.get(position).getQuery().equalsIgnoreCase("0")) {
            holder.statusView.setText("Recharge Status : Pending");
        } else if (items.get(position).getQuery().equalsIgnoreCase("1")) {
            holder.statusView.setText("Recharge Status : Complete");
        } else {
            holder.statusView.setText("Recharge Status : Cancelled");
        }
        // Same three-way mapping for the payment state. The label's double space lines its colon
        // up with the recharge status label.
        if (items.get(position).getToken().equalsIgnoreCase("0")) {
            holder.paymentView.setText("Payment Status  : Pending");
        } else if (items.get(position).getToken().equalsIgnoreCase("1")) {
            holder.paymentView.setText("Payment Status  : Complete");
        } else {
            holder.paymentView.setText("Payment Status  : Cancelled");
        }
        // The listener captures the position from bind time and looks the record up again only
        // when tapped.
        holder.detailsButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Each getter is sent under a fixed extra key, so the receiving screen must read
                // these exact strings. For example, getName travels as "id", getLabel as
                // "invoice_id", getQuery as "order_state" and getToken as "order_status".
                Intent intent = new Intent(activity, OffersDetail.class);
                intent.putExtra("id", items.get(position).getName());
                intent.putExtra("invoice_id", items.get(position).getLabel());
                intent.putExtra("country_code", items.get(position).getCode());
                intent.putExtra("country_name", items.get(position).getRegion());
                intent.putExtra("mobile_number", items.get(position).getStatus());
                intent.putExtra("provider_name", items.get(position).getOwner());
                intent.putExtra("package_name", items.get(position).getNote());
                intent.putExtra("package_currency", items.get(position).getTag());
                intent.putExtra("package_price", items.get(position).getKind());
                intent.putExtra("main_price", items.get(position).getLevel());
                intent.putExtra("processing_fees", items.get(position).getMode());
                intent.putExtra("wallet_amount", items.get(position).getGroup());
                intent.putExtra("final_amount", items.get(position).getOrigin());
                intent.putExtra("instruction", items.get(position).getRank());
                intent.putExtra("created_date", items.get(position).getUrl());
                intent.putExtra("paypal_status", items.get(position).getPath());
                intent.putExtra("pdf_url", items.get(position).getSlot());
                intent.putExtra("order_state", items.get(position).getQuery());
                intent.putExtra("order_status", items.get(position).getToken());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * All six views are looked up once per holder and reused on every bind of that holder.
     */
    public class RechargeViewHolder extends RecyclerView.ViewHolder {
        private TextView mobileView;
        private TextView packageView;
        private TextView amountView;
        private TextView statusView;
        private TextView paymentView;
        private TextView detailsButton;

        public RechargeViewHolder(View itemView) {
            super(itemView);

            mobileView = itemView.findViewById(R.id.text_mobile);
            packageView = itemView.findViewById(R.id.textView_packagename);
            amountView = itemView.findViewById(R.id.textView_amount);
            statusView = itemView.findViewById(R.id.textView_status);
            paymentView = itemView.findViewById(R.id.payment_status);
            detailsButton = itemView.findViewById(R.id.button_viewdetails);
        }
    }
}
