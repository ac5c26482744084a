/*
 * Shows category names on cards. A category whose name equals the localized "view all" string gets
 * a distinct card: its container and image are hidden, its title is set to 18 sp and it takes the
 * toolbar colour. Every other category restores the visibility, a 16 sp title and the card colour
 * captured when its holder was created, so recycled holders do not carry the view-all look.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import app.listener.EventListener;
import app.model.CategoryItem;

import java.util.List;

public class HomeCategoryAdapter extends RecyclerView.Adapter<HomeCategoryAdapter.CategoryViewHolder> {
    private Activity activity;
    private List<CategoryItem> categories;

    public HomeCategoryAdapter(Activity activity, List<CategoryItem> categories, String layout, EventListener eventListener) {
        this.activity = activity;
        AppHelper helper = new AppHelper(activity, eventListener);
        this.categories = categories;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(CategoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Matching uses the current locale's resource text, so the data must hold the same
        // translated string to be shown as the view-all card.
        if (categories.get(position).getName().equals(activity.getResources().getString(R.string.view_all))) {
            holder.container.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
            // setTextSize with a single argument uses scaled pixels.
            holder.title.setTextSize(18);
            // This branch sets the view-all card colour; the branch below restores the layout's
            // colour, along with sizes and visibility, when a recycled holder shows a normal category.
            holder.cardView.setCardBackgroundColor(activity.getResources().getColor(R.color.toolbar));
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
            holder.title.setTextSize(16);
            holder.cardView.setCardBackgroundColor(holder.defaultCardColor);
        }

        // Both branches above set every property they change, so only the title text is left to
        // fill here.
        holder.title.setText(categories.get(position).getName());

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.home_category_adapter, parent, false);
        return new CategoryViewHolder(view);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private CardView cardView;
        private View container;
        private RoundedImageView image;
        private ColorStateList defaultCardColor;

        public CategoryViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardView_home_category_adapter);
            // Read right after inflation, before any bind changes the colour, so it holds the
            // layout's own background to restore later.
            defaultCardColor = cardView.getCardBackgroundColor();
            image = view.findViewById(R.id.imageView_home_category_adapter);
            container = view.findViewById(R.id.view_home_category_adapter);
            title = view.findViewById(R.id.textView_home_category_adapter);
        }
    }
}
