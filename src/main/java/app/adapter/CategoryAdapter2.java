/*
 * Shows category rows in a RecyclerView, each with a Picasso-loaded image and a title taken from a
 * list of TokenRecord items. onCreateViewHolder inflates the row layout, the view holder looks up
 * its views once, and onBindViewHolder fills them and wires a tap that opens ProductList for that
 * category. The list is stored by reference, not copied, so rows reflect the caller's list at the
 * time they are bound.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.branetor.mobseva.Activity.ProductList;
import com.branetor.mobseva.R;

import app.model.TokenRecord;

import java.util.List;

public class CategoryAdapter2 extends RecyclerView.Adapter<CategoryAdapter2.CategoryViewHolder>  {

    private Activity activity;
    private List<TokenRecord> categories;
    public CategoryAdapter2(Activity activity, List<TokenRecord> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    /**
     * The position is used as the item id, so an item's id changes when items are inserted or
     * removed before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, final int position) {
        // A null or empty code falls back to the bundled banner_3 drawable; any other code string
        // is handed to Picasso as the image location to load.
        RequestCreator image = ((categories.get(position).getCode() != null) && (!categories.get(position).getCode().equalsIgnoreCase(""))) ?
                Picasso.get().load(categories.get(position).getCode()) : Picasso.get().load(R.drawable.banner_3);
        // Loading into the holder's image view lets Picasso replace a pending request left on a
        // recycled row.
        image.into(holder.imageView);
        holder.titleView.setText(categories.get(position).getLabel());


        // The listener captures the bound position; on tap, the record's name goes to ProductList
        // as "catid" and its label as "catname".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(activity, ProductList.class);
                i.putExtra("catid", categories.get(position).getName());
                i.putExtra("catname", categories.get(position).getLabel());

                activity.startActivity(i);

            }
        });

    }




    @Override
    public int getItemCount() {
        return categories.size();
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(activity).inflate(R.layout.main_category_adapter, parent, false);

        return new CategoryViewHolder(view);
    }


    /**
     * Caches the row's views, found by id once when the holder is created, so binding does not
     * search the layout again.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView favView;
        private RoundedImageView imageView;
        private RelativeLayout imageFrameLayout;
        private TextView titleView;

        public CategoryViewHolder(View view) {
            super(view);

            imageView = (RoundedImageView) view.findViewById(R.id.imageView_portrait_home_adapter);
            titleView = (TextView) view.findViewById(R.id.textview_title);
            favView = (ImageView) view.findViewById(R.id.imageView_fav_portrait_home_adapter);
            imageFrameLayout = (RelativeLayout) view.findViewById(R.id.relativeLayout_fav_portrait_home_adapter);

        }
    }

}
