/*
 * Lists service types by name and image. Tapping one opens ServiceDetailActivity with the recharge
 * type fixed to "Cards" and the service's id, name and image URL. Each bind reads its record by
 * position and loads the image through Picasso, using a bundled drawable when the URL is empty.
 * Holders are not recyclable and each position has its own view type, so every row keeps the
 * holder created for it.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ServiceTypeRecord;

import com.squareup.picasso.Picasso;
import com.branetor.mobseva.Activity.ServiceDetailActivity;
import com.branetor.mobseva.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypeAdapter extends RecyclerView.Adapter<ServiceTypeAdapter.ServiceTypeViewHolder> {

    private Activity activity;
    public List<ServiceTypeRecord> items;
    private ArrayList<ServiceTypeRecord> filteredItems;
    /**
     * Overwritten by every bind; the click handler reads items.get(position) instead, so it sees
     * the tapped record.
     */
    ServiceTypeRecord selectedItem;

    public ServiceTypeAdapter(Activity activity, List<ServiceTypeRecord> items) {
        this.activity = activity;
        this.items = items;
        filteredItems = new ArrayList<ServiceTypeRecord>();
        // A copy of the items taken at construction; later changes to items are not reflected in
        // it.
        filteredItems.addAll(this.items);
    }

    @Override
    public ServiceTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.rechargetype_row, parent, false);
        return new ServiceTypeViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ServiceTypeViewHolder holder, final int position) {

        selectedItem = items.get(position);


        holder.name.setText(selectedItem.getName());
        // An empty image URL falls back to a bundled drawable. The check tests for null before
        // calling methods on the URL, so a null URL also uses the fallback.
        if (selectedItem.getImage() != null && !selectedItem.getImage().equalsIgnoreCase("")){
            Picasso.get().load(selectedItem.getImage()).into(holder.image);

        }else {
            Picasso.get().load(R.drawable.steam_recharge).into(holder.image);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ServiceDetailActivity.class);
                // The same literal is what ServiceDetailAdapter compares
                // ServiceDetailActivity.rechargeType against when it chooses
                // ServiceProductActivity.
                intent.putExtra("recharge_type", "Cards");
                intent.putExtra("service_id", items.get(position).getId());
                intent.putExtra("service_name", items.get(position).getName());
                intent.putExtra("service_img", items.get(position).getImage());
                activity.startActivity(intent);

            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so row 0 has id 0 whatever service it shows.
        return position;
    }

    class ServiceTypeViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        private CircleImageView image;

        public ServiceTypeViewHolder(View itemView) {
            super(itemView);
            // Turning off recycling means each created row view stays tied to its position.
            setIsRecyclable(false);
            name = itemView.findViewById(R.id.country_name);
            image = itemView.findViewById(R.id.country_image);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row a distinct view type, which also keeps holders
        // from being shared between rows.
        return position;
    }

}
