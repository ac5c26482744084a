/*
 * Binds order line items to product_order_adapter rows. Each row shows the image, name, company,
 * price with the MRP struck through, discount percentage, quantity and a line total. The total
 * comes from parsing the price and quantity strings, multiplying them and rounding. Items without
 * an image get a placeholder picked by OrderDetail.productType.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CartItem2;

import com.squareup.picasso.Picasso;
import com.branetor.mobseva.Activity.OrderDetail;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import java.util.List;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.OrderItemViewHolder> {

    private List<app.model.CartItem2> items;
    private Activity activity;
    /**
     * Overwritten on each bind with that row's line total, so it reflects only the row bound most
     * recently.
     */
    public double totalAmount;


    public OrderItemAdapter(Activity activity, List<CartItem2> items){
        this.activity = activity;
        this.items = items;
        AppHelper appHelper = new AppHelper(activity);

    }

    @Override
    public OrderItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.product_order_adapter, parent, false);
        return new OrderItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderItemViewHolder holder,final int position) {
        AppHelper appHelper = new AppHelper(activity);

        // A null or empty image falls back. The fallback image
        // depends on the static productType of OrderDetail.
        if(this.items.get(position).getImage() != null &&
                !this.items.get(position).getImage().equals("")) {
            // Picasso loads the URL in the background into the row's image view. When this branch
            // is skipped, OrderDetail.productType must be non-null, because equalsIgnoreCase is
            // called on it.
            Picasso.get().load(this.items.get(position).getImage()).into(holder.productImage);
        } else if(OrderDetail.productType.equalsIgnoreCase("Diagnostic"))
            Picasso.get().load(R.drawable.care).into(holder.productImage);
        else
            Picasso.get().load(R.drawable.logo_pharma).into(holder.productImage);

        holder.nameText.setText(items.get(position).getName());
        // Price, MRP and discount are shown exactly as the item strings hold them, with only a
        // prefix or suffix added.
        holder.companyText.setText("By " + items.get(position).getCompany());
        holder.priceText.setText("Rs " + items.get(position).getPrice());
        holder.strikePriceText.setText("Rs " + items.get(position).getMrp());
        // OR-ing keeps the view's existing paint flags and adds strike-through, so repeating it on
        // a reused holder changes nothing.
        holder.strikePriceText.setPaintFlags(holder.strikePriceText.getPaintFlags()|
                                                             Paint.STRIKE_THRU_TEXT_FLAG);
        holder.saveText.setText("Save " + items.get(position).getDiscount() + " % ");
        holder.quantityText.setText("Qty " + items.get(position).getQuantity());

        Log.e("Cart Price--->",""+items.get(position).getPrice());

        holder.totalText.setText(items.get(position).getPrice());
        // Both strings must parse as doubles. A non-numeric value throws NumberFormatException and
        // null throws NullPointerException. Example: price "120.50" and quantity "3" give 361.5.
        totalAmount = (Double.parseDouble(items.get(position).getPrice())*
                Double.parseDouble(items.get(position).getQuantity()));
        // Math.round turns 361.5 into the long 362, and the float cast prints it as "Rs 362.0".
        // This replaces the raw price set two lines above.
        holder.totalText.setText("Rs "+(float) Math.round(totalAmount));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class OrderItemViewHolder extends RecyclerView.ViewHolder{
        private ImageView productImage;
        private TextView nameText;
        private TextView companyText;
        private TextView priceText;
        private TextView strikePriceText;
        private TextView saveText;
        private TextView quantityText;
        private TextView totalText;

        public OrderItemViewHolder(View itemView) {
            super(itemView);

            productImage = itemView.findViewById(R.id.imageView_product);
            ImageView deleteImage = itemView.findViewById(R.id.imageView_delete);
            nameText = itemView.findViewById(R.id.textView_product_name);
            TextView totalStripText = itemView.findViewById(R.id.textView_total_strip);
            companyText = itemView.findViewById(R.id.textView_product_company);
            priceText = itemView.findViewById(R.id.textView_product_price);
            strikePriceText = itemView.findViewById(R.id.textView_product_strike);
            saveText = itemView.findViewById(R.id.textview_save_percentage);
            totalText = itemView.findViewById(R.id.txt_total_price);
            // The quantity text goes to the view with id spinner_upload, read here as a TextView.
            quantityText = itemView.findViewById(R.id.spinner_upload);
        }
    }
}
