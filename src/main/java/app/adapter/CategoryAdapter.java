/*
 * Shows TokenRecord entries as image-and-title tiles and opens ProductList for the tapped tile.
 * onCreateViewHolder inflates one tile layout, and the holder finds its image and title views
 * once. onBindViewHolder then fills them for each position from the list, loading the code field
 * as an image URL through Picasso. The adapter keeps a reference to the caller's list rather than
 * a copy, so the caller must notify the adapter after changing that list.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.branetor.mobseva.Activity.ProductList;
import com.branetor.mobseva.R;

import app.model.TokenRecord;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {


    private Activity activity;
    private List<TokenRecord> categories;

    public CategoryAdapter(Activity activity, List<TokenRecord> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public long getItemId(int position) {
        // An item's id is its position, so the third tile has id 2. Ids follow the position, not
        // the record shown there.
        return position;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the layout's params are resolved against it.
        View view = LayoutInflater.from(activity).inflate(R.layout.showmain_category_adapter, parent, false);
        return new CategoryViewHolder(view);
    }


    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {

        // Empty image URLs use a bundled banner. equalsIgnoreCase(null) always returns false, so
        // it never excludes anything; a null URL is caught by the explicit null check.
        if (categories.get(position).getCode() != null && !categories.get(position).getCode().equalsIgnoreCase("") && !categories.get(position).getCode().equalsIgnoreCase(null))
        {
            Picasso.get().load(categories.get(position).getCode()).into(holder.image);
        }else {
            Picasso.get().load(R.drawable.banner_3).into(holder.image);

        }

        // The label serves as both the visible title and the catname extra below, so the next
        // screen gets the same text the tile shows.
        holder.title.setText(categories.get(position).getLabel());

        // A new listener is set on every bind, so a reused holder always opens the record at the
        // position it was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(activity, ProductList.class);
                // The record's name travels as the category id and its label as the category name.
                // The receiving screen must read these exact extra keys.
                in.putExtra("catid", categories.get(position).getName());
                in.putExtra("catname", categories.get(position).getLabel());
                activity.startActivity(in);
            }
        });
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView image;
        private TextView title;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            image = (RoundedImageView) itemView.findViewById(R.id.imageView_portrait_home_adapter);
            title = (TextView) itemView.findViewById(R.id.textview_title);

        }
    }
}
