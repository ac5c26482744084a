/*
 * Binds each PersonRecord to a row of three texts and turns a tap on a row into an Intent for
 * RechargeScreen. The record's fields carry recharge meanings here: code is the package name,
 * region is the promo text, status and owner are the minimum and maximum amounts, name is the main
 * id and label is the package id. The phone details are not held by the adapter. They are read
 * from static fields of RechargeListActivity at the moment of the tap.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PersonRecord;

import com.branetor.mobseva.Activity.RechargeListActivity;
import com.branetor.mobseva.Activity.RechargeScreen;
import com.branetor.mobseva.R;

import java.util.List;

/**
 * Shows the recharge packages of one service; a tap opens RechargeScreen for that package with the
 * phone and tab type that RechargeListActivity was opened with.
 */
public class RechargePackageAdapter extends RecyclerView.Adapter<RechargePackageAdapter.RechargePackageViewHolder> {

    /**
     * Used both to inflate rows and as the context that starts RechargeScreen.
     */
    private Activity activity;
    /**
     * Held by reference, so changes to the caller's list appear only after the adapter is
     * notified.
     */
    public List<PersonRecord> items;

    public RechargePackageAdapter(Activity activity, List<PersonRecord> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public RechargePackageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.rechargepackage_row, parent, false);
        return new RechargePackageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RechargePackageViewHolder holder, final int position) {
        final PersonRecord item = items.get(position);

        holder.name.setText(item.getCode());
        holder.promo.setText(item.getRegion());
        // When the minimum equals the maximum, ignoring case, one amount is shown, e.g. "50 AED ".
        // Otherwise a range is shown, e.g. status "10" and owner "100" give "10 - 100 AED ". A
        // null status throws here.
        holder.price.setText(item.getStatus().equalsIgnoreCase(item.getOwner())
                ? item.getStatus() + " AED " : item.getStatus() + " - " + item.getOwner() + " AED ");

        // The listener captures the item of this bind, so a recycled holder gets a fresh listener
        // for its new record on each bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RechargeScreen.class);
                // These three values are whatever RechargeListActivity's static fields hold when
                // the row is tapped, not when it was bound.
                intent.putExtra("tab_type", RechargeListActivity.tabType);
                intent.putExtra("phone_code", RechargeListActivity.phoneCode);
                intent.putExtra("phone", RechargeListActivity.phone);
                intent.putExtra("main_id", item.getName());
                intent.putExtra("name", item.getCode());
                // The amounts travel as the same strings shown in the price text, unparsed.
                intent.putExtra("min_amt", item.getStatus());
                intent.putExtra("max_amt", item.getOwner());
                intent.putExtra("package_id", item.getLabel());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class RechargePackageViewHolder extends RecyclerView.ViewHolder {

        public TextView name, promo, price;

        public RechargePackageViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.textView_package_name);
            promo = itemView.findViewById(R.id.textView_package_promo);
            price = itemView.findViewById(R.id.textView_package_price);
        }
    }
}
