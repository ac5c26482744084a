/*
 * Shows product groups, each with a label, a "<code> Variants" count and a nested list of its
 * items drawn by SearchProductAdapter. Tapping a row flips the record's active flag, which shows
 * or hides the nested list. The tap also stores the record's name in the static selectedProductId
 * so other screens can read it. The filter matches a query against a snapshot taken at
 * construction and rewrites the displayed list in place.
 */
package app.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import app.model.ItemListRecord;

import java.util.ArrayList;
import java.util.List;

public class ProductVariantAdapter extends RecyclerView.Adapter<ProductVariantAdapter.VariantViewHolder> implements Filterable{
    private Activity activity;
    private List<ItemListRecord> products;
    private LayoutAnimationController layoutAnimation;
   /**
    * Reassigned on every bind, so it refers to the nested adapter of the row bound last.
    */
   SearchProductAdapter variantAdapter;
    /**
     * Holds the name of the record most recently bound or tapped.
     */
    public String productId ;
    ArrayList<ItemListRecord> allProducts;
    ArrayList<ItemListRecord> filteredProducts;

    /**
     * Static, so it keeps the last tapped record's name after this adapter is gone. Only a row tap
     * sets it.
     */
    public static String selectedProductId;

    public ProductVariantAdapter(Activity activity,List<ItemListRecord> products) {
        new ArrayList<ItemListRecord>();
        this.activity = activity;
        this.products = products;
        new AppHelper(activity);

        // allProducts is the source every filter run reads. Because publishResults clears and
        // refills products, this copy is what keeps the full set available.
        allProducts  = new ArrayList<>(products);
        filteredProducts  = new ArrayList<>(products);
    }

    @Override
    public VariantViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.variation_adapter,viewGroup,false);
        return new VariantViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VariantViewHolder holder, final int position) {
        holder.nameText.setText(products.get(position).getLabel());
        holder.totalVariantText.setText(products.get(position).getCode()+" Variants");
        // The fall-down animation is loaded again for each row and applied to that row's nested
        // list at the end of the bind.
        layoutAnimation = AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_fall_down);


        holder.variantRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        holder.variantRecycler.setLayoutManager(linearLayoutManager);

        // A code of "1" shows the nested list right away and hides the header layout; any other
        // code shows the header and shows or hides the nested list from the record's expanded
        // state.
        if (products.get(position).getCode().equalsIgnoreCase("1"))
        {
            productId =products.get(position).getName();
            Log.e("Product Id","Id : " + productId);
            holder.variantLayout.setVisibility(View.GONE);
            holder.variantRecycler.setVisibility(View.VISIBLE);
        }
        else{
            productId =products.get(position).getName();
            holder.variantLayout.setVisibility(View.VISIBLE);
            holder.variantRecycler.setVisibility(products.get(position).getActive() ? View.VISIBLE : View.GONE);
        }

        // The tap always shows the header layout, even for code "1" rows where the bind hid it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.variantLayout.setVisibility(View.VISIBLE);
                ItemListRecord infoListRecord = products.get(position);
                Log.e("aa", "Start Expanded Value in" + position + "=" + products.get(position));
                Log.e("Data getted","POSITION : "+infoListRecord);

                // Toggle the variant list's visibility based on the record's expanded state
                if (infoListRecord.getActive() == false)
                {
                    holder.variantRecycler.setVisibility(View.VISIBLE);

                    productId =products.get(position).getName();
                    selectedProductId=productId;
                    Log.e("Product Id","Id : " + productId);
                }
                else{
                    productId =products.get(position).getName();
                    Log.e("Product Id","Id : " + productId);
                    selectedProductId=productId;
                    holder.variantRecycler.setVisibility(View.GONE);
                }
                // The flag flips after the visibility change. A record with active false shows its
                // list and becomes true, so the next tap hides the list again.
                infoListRecord.setActive(!infoListRecord.getActive());
                Log.e("bb","End Expanded Value in"+position+"="+infoListRecord.getActive());
                selectedProductId= productId;

            }
        });

        // Each bind creates a new nested adapter over this record's items.
        variantAdapter = new SearchProductAdapter(activity,products.get(position).getItems());
        holder.variantRecycler.setAdapter(variantAdapter);
        holder.variantRecycler.setLayoutAnimation(layoutAnimation);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }


    public class VariantViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText,totalVariantText;
        private LinearLayout variantLayout;
        private RecyclerView variantRecycler;

        public VariantViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.textview_refils_name);
            variantLayout = itemView.findViewById(R.id.relative_layout_refils);
            variantRecycler = itemView.findViewById(R.id.recyclerView_variant_category);
            totalVariantText = itemView.findViewById(R.id.textview_total_variant);
        }
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter. All of them read the same allProducts snapshot and write
        // into the same products list.
        return new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                // A chosen result turns into text as its label.
                return ((ItemListRecord) resultValue).getLabel();
            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                // A null query returns empty results with count 0. publishResults treats that case
                // as a request to restore the full list.
                if(constraint!=null)
                {
                    // Builds a fresh list on each run, so publishResults reads a list that no
                    // later run changes.
                    ArrayList<ItemListRecord> filteredProducts = new ArrayList<>();
                    for(ItemListRecord item: allProducts)
                    {
                        // The query must be a case-insensitive prefix of either the label or the
                        // code. For example, "sy" matches the label "Syrup". An empty query
                        // matches every record, because any string starts with "".
                        if(item.getLabel().toLowerCase().startsWith(constraint.toString().toLowerCase())
                                || item.getCode().toLowerCase().startsWith(constraint.toString().toLowerCase()) )
                        {
                            filteredProducts.add(item);
                        }
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = filteredProducts;
                    filterResults.count = filteredProducts.size();
                    return filterResults;
                }
                else
                {
                    return new FilterResults();
                }
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The displayed list is cleared first. A non-null query with no matches therefore
                // leaves it empty, and only a null query refills it from allProducts.
                products.clear();
                if(results !=null && results.count>0)
                {
                    for(Object object : (ArrayList)results.values )
                    {
                        if(object instanceof ItemListRecord)
                        {
                            products.add((ItemListRecord) object);
                        }
                    }
                }
                else if(constraint ==null)
                {
                    products.addAll(allProducts);
                }
                // Redraws every row, because the list's contents may have changed completely.
                notifyDataSetChanged();
            }
        };
    }


}
