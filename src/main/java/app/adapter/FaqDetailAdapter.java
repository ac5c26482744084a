/*
 * Shows FAQ questions as expandable rows. The title always shows, and an open row also shows the
 * answer, a help text and a help button. Each FlaggedRecord's enabled flag holds the open state:
 * bind draws from it, and a tap on the row redraws the row and then flips the flag, so after the
 * tap the flag matches what the row shows. Row 0 is flipped once per adapter on its first bind.
 * The help button dials a fixed number with ACTION_CALL.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import app.model.FlaggedRecord;

import java.util.List;

public class FaqDetailAdapter extends RecyclerView.Adapter<FaqDetailAdapter.FaqDetailViewHolder> {

    private Activity activity;
    private List<FlaggedRecord> items;
    /**
     * Starts false and is set at row 0's first bind. Because it belongs to the adapter, rebinding
     * row 0 after scrolling never flips the row again.
     */
    private boolean firstRowToggled;

    public FaqDetailAdapter(Activity activity, List<FlaggedRecord> items) {
        this.activity = activity;
        this.items = items;
        AppHelper messageHelper = new AppHelper(activity);
    }

    @Override
    public FaqDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View layoutView = LayoutInflater.from(activity).inflate(R.layout.faqdetail_adapter, parent, false);
        return new FaqDetailViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final FaqDetailViewHolder holder, final int currentPosition) {

        holder.titleText.setText(items.get(currentPosition).getName());
        Log.e("POs data", "Data position : " + currentPosition);
        // Every row shows the state stored in its flag; position 0 is flipped once on its first
        // bind, so it starts open when its flag is false.
        FlaggedRecord item = items.get(currentPosition);
        // This flips the flag rather than setting it, so a first record whose flag is already true
        // ends up false and starts collapsed.
        if (currentPosition == 0 && !firstRowToggled) {
            firstRowToggled = true;
            item.setEnabled(!item.getEnabled());
        }
            // A true flag means the row is open, so the next action is to collapse.
            if (item.getEnabled()) {
                holder.descText.setVisibility(View.VISIBLE);
                holder.helpText.setVisibility(View.VISIBLE);
                holder.helpButton.setVisibility(View.VISIBLE);
                holder.descText.setText(items.get(currentPosition).getLabel());
                // downImage marks an open row and hideImage a closed one; each branch shows
                // exactly one of the two.
                holder.downImage.setVisibility(View.VISIBLE);
                holder.hideImage.setVisibility(View.GONE);
            } else {
                holder.descText.setVisibility(View.GONE);
                holder.helpText.setVisibility(View.GONE);
                holder.helpButton.setVisibility(View.GONE);
                holder.hideImage.setVisibility(View.VISIBLE);
                holder.downImage.setVisibility(View.GONE);

            holder.descText.setText(items.get(currentPosition).getLabel());

            }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FlaggedRecord item = items.get(currentPosition);
                Log.e("Data getted", "POSITION : " + item);
                // Branches on the flag before it is flipped at the end, so a closed row opens and
                // an open row closes.
                if (!item.getEnabled()) {
                    holder.descText.setVisibility(View.VISIBLE);
                    holder.helpText.setVisibility(View.VISIBLE);
                    holder.helpButton.setVisibility(View.VISIBLE);
                    holder.descText.setText(items.get(currentPosition).getLabel());
                    holder.downImage.setVisibility(View.VISIBLE);
                    holder.hideImage.setVisibility(View.GONE);

                } else {
                    holder.descText.setVisibility(View.GONE);
                    holder.helpText.setVisibility(View.GONE);
                    holder.helpButton.setVisibility(View.GONE);
                    holder.hideImage.setVisibility(View.VISIBLE);
                    holder.downImage.setVisibility(View.GONE);
                    holder.descText.setText(items.get(currentPosition).getLabel());
                }
                // Flips after the views are updated, so a later rebind of this position draws the
                // state the user left.
                item.setEnabled(!item.getEnabled());
            }
        });

        holder.helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        holder.helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL places the call without the dialer's confirmation. It needs the
                // CALL_PHONE permission granted at run time; without it, startActivity throws
                // SecurityException.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:"+"1800555010"));
                activity.startActivity(callIntent);
            }
        });


    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FaqDetailViewHolder extends RecyclerView.ViewHolder {
        ImageView hideImage, downImage;
        private TextView titleText;
        private TextView helpButton;
        private TextView descText, helpText;

        public FaqDetailViewHolder(View itemView) {
            super(itemView);

            this.titleText = itemView.findViewById(R.id.textview_title);
            this.descText = itemView.findViewById(R.id.textview_desc);
            this.helpText = itemView.findViewById(R.id.textview_help);
            this.hideImage = itemView.findViewById(R.id.shipping_hide_image);
            this.downImage = itemView.findViewById(R.id.shipping_hide_down);
            this.helpButton = itemView.findViewById(R.id.button_help);
        }
    }

}
