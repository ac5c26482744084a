/*
 * Lists service packages with a description, a price and an image, and routes a tap according to
 * login state and the current recharge type. Logged-in users go to ServiceProductActivity when
 * ServiceDetailActivity.rechargeType is "Cards" and to RechargeScreen otherwise. Each screen
 * receives fields of the tapped ValueRecord as intent extras. For logged-out users, the pending
 * screen, recharge type, service id, provider name and image are saved in AppHelper's login
 * preferences before Login is opened. The static rechargeType and serviceId fields of
 * ServiceDetailActivity must be set before any row is tapped.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ValueRecord;

import com.squareup.picasso.Picasso;
import com.branetor.mobseva.Activity.Login;
import com.branetor.mobseva.Activity.RechargeScreen;
import com.branetor.mobseva.Activity.ServiceDetailActivity;
import com.branetor.mobseva.Activity.ServiceProductActivity;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ServiceDetailAdapter extends RecyclerView.Adapter<ServiceDetailAdapter.ServiceDetailViewHolder> {

    private Activity activity;
    public List<ValueRecord> items;
    private ArrayList<ValueRecord> filteredItems;
    /**
     * Holds only the most recently bound record; click handlers read items.get(position) instead,
     * because later binds overwrite this field.
     */
    ValueRecord selectedItem;
    AppHelper session;

    public ServiceDetailAdapter(Activity activity, List<ValueRecord> items) {
        this.activity = activity;
        this.items = items;
        // A separate copy of the items made at construction; binding and counting read items.
        filteredItems = new ArrayList<ValueRecord>();
        filteredItems.addAll(this.items);
        session = new AppHelper(activity);
    }

    @Override
    public ServiceDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.servicedetail_row, parent, false);
        return new ServiceDetailViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ServiceDetailViewHolder holder, final int position) {

        selectedItem = items.get(position);

        holder.description.setText(selectedItem.getValue());
        // The code field holds the price and is shown with " AED " appended, so "25" reads "25 AED
        // ".
        holder.price.setText(selectedItem.getCode() + " AED ");
        if (selectedItem.getLabel() != null && !selectedItem.getLabel().equalsIgnoreCase("")){
            Picasso.get().load(selectedItem.getLabel()).into(holder.image);
        }else {
            Picasso.get().load(R.drawable.india).into(holder.image);

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The login flag defaults to false, so a missing preference is treated as logged
                // out.
                if (session.loginPrefs.getBoolean(session.loginPrefKey, false) == true) {

                    // Compared case-insensitively, so "cards" also takes this branch; any other
                    // value, including an empty string, goes to RechargeScreen.
                    if (ServiceDetailActivity.rechargeType.equalsIgnoreCase("Cards")) {

                        Intent intent = new Intent(activity, ServiceProductActivity.class);
                        intent.putExtra("package_id", items.get(position).getName());
                        intent.putExtra("service_title", items.get(position).getValue());
                        intent.putExtra("service_price", items.get(position).getCode());
                        intent.putExtra("service_img", items.get(position).getLabel());
                        activity.startActivity(intent);

                    } else {
                        Intent intent = new Intent(activity, RechargeScreen.class);
                        // RechargeScreen gets a fixed tab type, phone code "0" and an empty
                        // number, so the user enters the number there.
                        intent.putExtra("tab_type", "duo_datarecharge");
                        intent.putExtra("phone_code", "0");
                        intent.putExtra("phone_no", "");
                        intent.putExtra("main_id", items.get(position).getKey());
                        intent.putExtra("name", items.get(position).getValue());
                        intent.putExtra("min_amt", items.get(position).getCode());
                        // The code and region fields act as the minimum and maximum amounts; the
                        // same code is shown as the row's price.
                        intent.putExtra("max_amt", items.get(position).getRegion());
                        intent.putExtra("package_id", items.get(position).getName());
                        activity.startActivity(intent);
                    }

                }else {
                    // These keys record where to return and which provider was chosen, so the flow
                    // can resume after login.
                    session.loginPrefsEditor.putString(session.afterLoginKey, "true");
                    session.loginPrefsEditor.putString(session.screenNameKey, "ServiceDetailActivity");
                    session.loginPrefsEditor.putString(session.resTabTypeKey, ServiceDetailActivity.rechargeType);
                    session.loginPrefsEditor.putString(session.resProviderIdKey, ServiceDetailActivity.serviceId);
                    session.loginPrefsEditor.putString(session.resProviderNameKey, items.get(position).getValue());
                    session.loginPrefsEditor.putString(session.resProviderImgKey, items.get(position).getLabel());
                    // commit writes the values before Login is started on the next line.
                    session.loginPrefsEditor.commit();
                     Intent intent = new Intent(activity, Login.class);
                     activity.startActivity(intent);
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ServiceDetailViewHolder extends RecyclerView.ViewHolder {

        public TextView price, description;
        private CircleImageView image;


        public ServiceDetailViewHolder(View itemView) {
            super(itemView);
            // Holders are never recycled, so each row keeps its own views.
            setIsRecyclable(false);
            price = itemView.findViewById(R.id.price_name);
            description = itemView.findViewById(R.id.textView_desc_offer);
            image = itemView.findViewById(R.id.service_image);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never offers a holder built for one
        // row to another row.
        return position;
    }

}
