/*
 * Binds each ReferredUser to a row with name, phone, wallet text and a circular photo. Photos load
 * through Picasso, and a placeholder is used when there is no URL.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ReferredUser;

import com.squareup.picasso.Picasso;
import com.branetor.mobseva.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Shows the users referred by this account: photo, name, phone and their wallet points.
 */
public class ReferralHistoryAdapter extends RecyclerView.Adapter<ReferralHistoryAdapter.ReferralViewHolder> {

    private Activity activity;
    /**
     * Held by reference, not copied, so edits to the caller's list show only after the adapter is
     * notified.
     */
    public List<ReferredUser> items;

    public ReferralHistoryAdapter(Activity activity, List<ReferredUser> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public ReferralViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.referralhistory_row, parent, false);
        return new ReferralViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ReferralViewHolder holder, int position) {
        ReferredUser item = items.get(position);

        holder.name.setText(item.getName());
        holder.phone.setText(item.getPhone());
        // The wallet value is shown with " Points" appended, e.g. "120" becomes "120 Points"; a
        // null wallet shows "null Points".
        holder.wallet.setText(item.getWallet() + " Points");
        // An empty photo URL keeps the placeholder, as Picasso refuses an empty path.
        if (item.getPhoto() != null && !item.getPhoto().equals("")) {
            Picasso.get().load(item.getPhoto()).placeholder(R.drawable.placeholder_portable).into(holder.photo);
        } else {
            // The placeholder is set explicitly so that a recycled row does not keep the previous
            // user's photo.
            holder.photo.setImageResource(R.drawable.placeholder_portable);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ReferralViewHolder extends RecyclerView.ViewHolder {

        public TextView name, phone, wallet;
        /**
         * A library image view that draws its content as a circle.
         */
        private CircleImageView photo;

        public ReferralViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.textView_referral_name);
            phone = itemView.findViewById(R.id.textView_referral_phone);
            wallet = itemView.findViewById(R.id.textView_referral_wallet);
            photo = itemView.findViewById(R.id.imageView_referral_photo);
        }
    }
}
