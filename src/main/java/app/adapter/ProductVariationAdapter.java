/*
 * Shows a list of product variants as selectable cards and copies the chosen variant's price,
 * strike price, save percentage and image into static views held by ProductDetail. Every bind
 * writes the first variant's values into those shared views and sets the static selectedId to its
 * name, so the first entry is the default choice and its card is highlighted. A click repaints the
 * previously clicked card white, highlights the clicked one, and replaces selectedId and the
 * shared views with the clicked variant's values.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AccountProfile;

import com.squareup.picasso.Picasso;
import com.branetor.mobseva.Activity.ProductDetail;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import java.util.List;

public class ProductVariationAdapter extends RecyclerView.Adapter<ProductVariationAdapter.ProductVariationViewHolder> {
    private Activity activity;
    private List<AccountProfile> variants;
    /**
     * Item view clicked last, kept so the next click can reset its colours. It is null until the
     * first click.
     */
    private View selectedView = null;
    /** Holder last bound with the first card's default highlight, cleared on the first click. */
    private ProductVariationViewHolder firstHolder = null;
    /**
     * Name of the chosen variant, readable without an adapter reference. Binds before any click set it to
     * the first variant and each click sets it to the clicked one.
     */
    public static String selectedId;
    public ProductVariationAdapter(Activity activity, List<AccountProfile> variants) {
        this.activity = activity;
        this.variants = variants;
        new AppHelper(activity);
    }

    @Override
    public ProductVariationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.product_variation_adapter, parent, false);
        return new ProductVariationViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final ProductVariationViewHolder holder, final int position) {
        holder.nameView.setText(variants.get(position).getLabel());
        if (selectedView == null) {
                // Index 0 is used whatever the position, so the detail screen shows the first
                // variant until a card is clicked. getRegion feeds the price, getCode the
                // struck-out price and getStatus the save percentage.
                ProductDetail.priceText.setText("Rs "+variants.get(0).getRegion());
                ProductDetail.strikePriceText.setText("Rs "+variants.get(0).getCode());
                ProductDetail.savePercentText.setText("Save "+variants.get(0).getStatus()+" % ");
                // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the view's existing paint flags and only
                // adds the line through the old price.
                ProductDetail.strikePriceText.setPaintFlags(ProductDetail.strikePriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        selectedId = variants.get(0).getName();
        }
        // Only the first card starts highlighted, which matches the default selectedId set just
        // above.
        if (position==0 && selectedView == null)
        {
            holder.cardView.setCardBackgroundColor(Color.parseColor("#0984e2"));
            holder.variantView.setTextColor(Color.WHITE);
            holder.itemView.setSelected(true);
            firstHolder = holder;
        }
        else if (holder.itemView != selectedView)
        {
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.variantView.setTextColor(Color.BLACK);
            holder.itemView.setSelected(false);
        }



        holder.itemView.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick( View view) {


                // The first card's default highlight is not recorded in selectedView, so it is
                // cleared by hand here on the first click.
                if (selectedView == null && firstHolder != null)
                {
                    firstHolder.cardView.setSelected(false);
                    firstHolder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    firstHolder.variantView.setTextColor(Color.BLACK);
                }

                ((variants.get(position).getOwner() != null &&
                        !variants.get(position).getOwner().equalsIgnoreCase("")) ?
                        Picasso.get().load(variants.get(position).getOwner())
                        : Picasso.get().load(R.drawable.logo_pharma))
                        .into(ProductDetail.backgroundImage);
                // After the image swap above, which loads getOwner as a URL into the shared
                // background image, or the bundled logo when it is empty, the clicked variant
                // becomes the selection and its values fill the shared price views.
                selectedId = variants.get(position).getName();
                ProductDetail.priceText.setText("Rs "+variants.get(position).getRegion());
                ProductDetail.strikePriceText.setText("Rs "+variants.get(position).getCode());
                ProductDetail.savePercentText.setText("Save "+variants.get(position).getStatus()+" % ");
                ProductDetail.strikePriceText.setPaintFlags(ProductDetail.strikePriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                variants.get(position).getLabel();

                // The card and text are looked up again from the clicked view rather than from the
                // holder. Both come from the same item layout.
                CardView cardView = view.findViewById(R.id.card_refils);
                TextView variantView = view.findViewById(R.id.textview_variant_name);

                cardView.setSelected(false);
                cardView.setCardBackgroundColor(Color.parseColor("#0984e2"));
                variantView.setTextColor(Color.WHITE);

                // Resets the previously clicked card to a white background and black text before
                // the new view is remembered.
                if (selectedView != null) {
                    CardView prevCard = selectedView.findViewById(R.id.card_refils);
                    TextView prevText = selectedView.findViewById(R.id.textview_variant_name);

                    prevCard.setSelected(false);
                    prevCard.setCardBackgroundColor(Color.parseColor("#ffffff"));
                    prevText.setTextColor(Color.BLACK);
                    prevText.setSelected(false);
                }


                selectedView = view;
            }
        });
    }

    @Override
    public int getItemCount() {
        return variants.size();
    }

    public class ProductVariationViewHolder extends RecyclerView.ViewHolder {
        /**
         * nameView and variantView use the same view id, so the label and the colour changes land
         * on one TextView.
         */
        private TextView nameView;
         CardView cardView;
         TextView variantView;

        public ProductVariationViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.textview_variant_name);
            cardView = itemView.findViewById(R.id.card_refils);
            variantView = itemView.findViewById(R.id.textview_variant_name);
        }
    }

}
