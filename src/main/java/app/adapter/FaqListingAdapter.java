/*
 * Lists FAQ categories from RegionRecord items. Each row shows an image, a title from the label
 * and a description from the code. Tapping a row opens FaqlistingDetailActivity with the label as
 * "title" and the record's name as "cat_id".
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.branetor.mobseva.Activity.FaqlistingDetailActivity;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import app.model.RegionRecord;

import java.util.List;

public class FaqListingAdapter extends RecyclerView.Adapter<FaqListingAdapter.FaqListingViewHolder> {

    private List<RegionRecord> faqs;
    private Activity activity;


    public FaqListingAdapter(Activity activity, List<RegionRecord> faqs) {
        this.activity = activity;
        this.faqs = faqs;
        AppHelper messageHelper = new AppHelper(activity);
    }

    @NonNull
    @Override
    public FaqListingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false, so the parent's layout params apply while the RecyclerView adds
        // the row itself.
        final View layoutView = LayoutInflater.from(activity).inflate(R.layout.faqlisting_adapter, parent, false);
        return new FaqListingAdapter.FaqListingViewHolder(layoutView);
    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }

    @Override
    public void onBindViewHolder(final FaqListingViewHolder holder, final int currentPosition) {

        // getRegion() is used as the image URL here. An empty or null value loads the bundled
        // logo.
        if (faqs.get(currentPosition).getRegion() == null || faqs.get(currentPosition).getRegion().equalsIgnoreCase("")) {
            Picasso.get().load(R.drawable.logo_pharma)
                    .into(holder.offerImage);

        } else {
            Picasso.get().load(faqs.get(currentPosition).getRegion())
                    .into(holder.offerImage);
        }


        // Title and description are set on every bind, so a recycled row does not keep the
        // previous record's text.
        holder.titleText.setText(faqs.get(currentPosition).getLabel());
        holder.descText.setText(faqs.get(currentPosition).getCode());



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The extras are read from the list when the row is clicked, using the position
                // captured at bind time.
                Intent intent = new Intent(activity, FaqlistingDetailActivity.class);
                intent.putExtra("title", faqs.get(currentPosition).getLabel());
                intent.putExtra("cat_id", faqs.get(currentPosition).getName());
                activity.startActivity(intent);
            }
        });

    }



    /**
     * Holds the image, title and description views of one row, found once when the holder is
     * created.
     */
    public class FaqListingViewHolder extends RecyclerView.ViewHolder {

        private ImageView offerImage;
        private TextView titleText;
        private TextView descText;

        public FaqListingViewHolder(View itemView) {
            super(itemView);

            this.offerImage = itemView.findViewById(R.id.imageView_offer);
            TextView promoCodeText = itemView.findViewById(R.id.textView_promocode_offer);
            this.titleText = itemView.findViewById(R.id.textView_title_offer);
            this.descText = itemView.findViewById(R.id.textView_desc_offer);
        }
    }
}
