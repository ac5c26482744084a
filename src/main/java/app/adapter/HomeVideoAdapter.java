/*
 * Lists status records as cards and adds one loading footer after the last record. Positions below
 * items.size() use view type 1 and a SubCategoryViewHolder; the position equal to items.size()
 * uses type 0 and a LoadingViewHolder. Binding a card sets its favourite icon from FavoriteStore
 * by record name, sizes the image from the screen width, loads a fixed banner drawable, fills the
 * label, status and two compact counts, and makes a tap call helper.showInterstitialAd with the
 * position and the from value.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import app.listener.EventListener;
import app.model.StatusRecord;
import app.store.FavoriteStore;

import java.util.List;

public class HomeVideoAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<StatusRecord> items;
    private FavoriteStore favoriteStore;
    private AppHelper helper;

    /**
     * Screen width measured once in the constructor and reused for every card.
     */
    private int itemWidth;
    private String from;

    public HomeVideoAdapter(Activity activity, List<StatusRecord> records, EventListener eventListener, String from) {
        this.activity = activity;
        helper = new AppHelper(activity, eventListener);
        favoriteStore = new FavoriteStore(activity);

        // helper must be built first, because the width comes from it.
        itemWidth = helper.getScreenWidth();

        items = records;
        this.from = from;
    }

    /**
     * The footer sits just past the last record; for example, 5 records give a count of 6, and
     * position 5 is the footer.
     */
    private boolean isFooterPosition(int position) {
        return (position == items.size());
    }

    @Override
    public int getItemCount() {
        // The extra slot is the loading footer, so an empty list still shows it.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is the footer type and 1 is the record type; onCreateViewHolder and onBindViewHolder
        // branch on these same values.
        return isFooterPosition(position) ? 0 : 1;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        int itemViewType = viewHolder.getItemViewType();

        // The footer has no data to bind.
        if (itemViewType != 1) {
            return;
        }
        SubCategoryViewHolder vh = ((SubCategoryViewHolder) viewHolder);

        // Both outcomes set an icon, so a recycled card never keeps the previous record's
        // favourite state.
        if (favoriteStore.isFavorite(items.get(position).getName()))
            vh.favoriteIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_fav));
        else
            vh.favoriteIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_fav_hov));

        // For example, a width of 1080 gives an image of 1080 by 480; the new
        // RelativeLayout.LayoutParams replace any size and rules set in the layout file.
        vh.image.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth / 2 - 60));

        // Every card loads the same drawable, and the placeholder shows until it is ready.
        RequestCreator req = Picasso.get().load(R.drawable.banner_3);
        req.placeholder(R.drawable.placeholder_landscape);
        req.into(vh.image);
        vh.title.setText(items.get(position).getLabel());
        vh.category.setText(items.get(position).getStatus());
        // The code and region values must parse as numbers, or Double.parseDouble throws
        // NumberFormatException; both are shown through helper.formatCompactNumber.
        vh.views.setText(helper.formatCompactNumber(Double.parseDouble(items.get(position).getCode())));
        vh.likes.setText(helper.formatCompactNumber(Double.parseDouble(items.get(position).getRegion())));
        // Passes the bind-time position, which refers to the index in items.
        vh.itemView.setOnClickListener(v -> helper.showInterstitialAd(position, from, ""));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemViewType) {
        // Only 0 and 1 come from getItemViewType, so the null return below is not reached through
        // this adapter's own view types.
        if (itemViewType == 1) {
            View view = LayoutInflater.from(activity).inflate(R.layout.sub_category_adapter, viewGroup, false);
            return new SubCategoryViewHolder(view);
        } else if (itemViewType == 0) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_loading_item, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
            ProgressBar progressBar = view.findViewById(R.id.progressBar);
        }
    }

    public class SubCategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView category;
        private TextView views;
        private TextView likes;
        private ImageView image;
        private ImageView favoriteIcon;

        public SubCategoryViewHolder(View view) {
            super(view);
            RelativeLayout layout = view.findViewById(R.id.relativeLayout_subCat_adapter);
            image = view.findViewById(R.id.imageView_subCat_adapter);
            favoriteIcon = view.findViewById(R.id.imageView_fav_subCat_adapter);
            ImageView imageViewLike = view.findViewById(R.id.imageView_like_subCat_adapter);
            title = view.findViewById(R.id.textView_title_subCat_adapter);
            category = view.findViewById(R.id.textView_cat_subCat_adapter);
            views = view.findViewById(R.id.textView_view_subCat_adapter);
            likes = view.findViewById(R.id.textView_like_subCategory_adapter);
        }
    }
}
