/*
 * Lists diagnostic tests as cards with image, title, price, strike price and save percentage, plus
 * a nested list of the test's items shown by TestLabAdapter. Tapping the arrow or the download
 * area shows or hides the nested list and description, using the model's active flag to track
 * which. The same tap stores the test's id in the static productId. The book button opens
 * ThyroOrderInsert with the test's id and label. Each bind attaches a new layout manager and
 * TestLabAdapter to the nested RecyclerView, replacing those from any position the holder showed
 * before.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ItemBundle;

import com.squareup.picasso.Picasso;
import com.branetor.mobseva.Activity.ThyroOrderInsert;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class DiagnosticAdapter2 extends RecyclerView.Adapter<DiagnosticAdapter2.DiagnosticViewHolder> {
    private Activity activity;
    private List<ItemBundle> diagnostics;
    private ProgressBar progressBar;
    /**
     * Nested adapter created by the most recent bind. Each bind overwrites it, so it only
     * describes the last bound row.
     */
    TestLabAdapter variantAdapter;
    private LayoutAnimationController layoutAnimation;
    /**
     * Id of the test whose card was toggled last. It is static, so other classes can read it
     * without an adapter reference.
     */
    public static String productId;

    public DiagnosticAdapter2(Activity activity, List<ItemBundle> items) {
        new ArrayList<>();

        this.activity = activity;
        this.diagnostics = items;
        new AppHelper(activity);


    }

    @Override
    public DiagnosticViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.diagnostic_adapter, parent, false);
        // Each new row's progress bar starts hidden. The field keeps only the bar of the row
        // inflated last.
        progressBar = itemView.findViewById(R.id.progressbar_category);
        progressBar.setVisibility(View.GONE);
        return new DiagnosticViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final DiagnosticViewHolder holder,  final int position) {

        ((diagnostics.get(position).getCode() != null &&
                !diagnostics.get(position).getCode().equals("")) ?
                Picasso.get().load(diagnostics.get(position).getCode())
                : Picasso.get().load(R.drawable.logo_pharma))
                .into(holder.productImage);
        // The image above is loaded from getCode, with the bundled logo when it is empty. getLabel
        // is the title, getRegion the company, getStatus the struck-out price, getOwner the save
        // percentage, getNote the price and getTag the description.
        holder.titleView.setText(diagnostics.get(position).getLabel());
        holder.companyView.setText("By "+diagnostics.get(position).getRegion());
        holder.strikeView.setText("Rs "+diagnostics.get(position).getStatus());
        // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the existing paint flags and only adds the line
        // through the old price.
        holder.strikeView.setPaintFlags(holder.strikeView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        holder.savePercentView.setText("Save "+diagnostics.get(position).getOwner()+" % ");

        holder.priceView.setText("Rs "+diagnostics.get(position).getNote());
        holder.descView.setText(diagnostics.get(position).getTag());

        // The fall-down animation is loaded again on every bind and attached to the nested list
        // below. It plays the next time that list lays out its children.
        layoutAnimation = AnimationUtils.loadLayoutAnimation(activity, R.anim.layout_animation_fall_down);

        // Tells the nested RecyclerView that its own size does not change when its adapter's
        // contents change.
        holder.variantsList.setHasFixedSize(true);
        int expandedVisibility = diagnostics.get(position).getActive() ? View.VISIBLE : View.GONE;
        holder.variantsList.setVisibility(expandedVisibility);
        holder.descView.setVisibility(expandedVisibility);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        holder.variantsList.setLayoutManager(linearLayoutManager);

        holder.arrowView.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View view) {
                ItemBundle model = diagnostics.get(position);
                Log.e("aa","Start Expanded Value in"+position+"="+diagnostics.get(position));
                Log.e("Data getted","POSITION : "+model);


                // A false flag means the card is collapsed, so the tap expands it. Bind sets
                // these views' visibility from the flag, so a freshly bound card matches it.
                if (!model.getActive()) {
                    holder.variantsList.setVisibility(View.VISIBLE);
                    holder.descView.setVisibility(View.VISIBLE);
                    // Both branches record the id, so productId ends up as the last toggled test
                    // whether it was opened or closed.
                    productId = diagnostics.get(position).getName();
                    Log.e("Product Id","Id : "+productId );
                } else {
                    productId = diagnostics.get(position).getName();
                    Log.e("Product Id","Id : "+productId );
                    holder.variantsList.setVisibility(View.GONE);
                    holder.descView.setVisibility(View.GONE);
                }

                // The flag is flipped after the branch, so it is true exactly while the card is
                // shown expanded.
                model.setActive(!model.getActive());
                Log.e("bb","End Expanded Value in"+position+"="+model.getActive());
            }
        });

        // Same toggle logic as the arrow. Tapping either control flips the one flag on the model,
        // so the two never get out of step.
        holder.downloadLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick( View view) {
                ItemBundle model = diagnostics.get(position);
                Log.e("aa","Start Expanded Value in"+position+"="+diagnostics.get(position));
                Log.e("Data getted","POSITION : "+model);


                if (!model.getActive()) {
                    holder.variantsList.setVisibility(View.VISIBLE);
                    holder.descView.setVisibility(View.VISIBLE);
                    productId = diagnostics.get(position).getName();
                    Log.e("Product Id","Id : "+productId );
                } else {
                    productId = diagnostics.get(position).getName();
                    Log.e("Product Id","Id : "+productId );
                    holder.variantsList.setVisibility(View.GONE);
                    holder.descView.setVisibility(View.GONE);
                }

                model.setActive(!model.getActive());
                Log.e("bb","End Expanded Value in"+position+"="+model.getActive());
            }
        });
        // getItems supplies the nested rows. A new adapter is created per bind so the nested list
        // always matches the bound position.
        variantAdapter = new TestLabAdapter(activity, diagnostics.get(position).getItems());
        holder.variantsList.setAdapter(variantAdapter);
        holder.variantsList.setLayoutAnimation(layoutAnimation);


        Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        holder.bookButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The id and label are sent under the keys "dignostic_id" and "dignostic_name",
                // spelled exactly as shown, which the receiving screen must match.
                Intent intent = new Intent(activity, ThyroOrderInsert.class);
                intent.putExtra("dignostic_id",diagnostics.get(position).getName());
                intent.putExtra("dignostic_name",diagnostics.get(position).getLabel());
                activity.startActivity(intent);
            }
        });
    }





    @Override
    public int getItemCount() {
        return diagnostics.size();
    }

    public class DiagnosticViewHolder extends RecyclerView.ViewHolder {

        private ImageView productImage;
        private TextView titleView;
        private TextView companyView;
        private TextView descView;
        private TextView priceView;
        private TextView strikeView;
        private TextView savePercentView;
        private TextView bookButton;
        private RecyclerView variantsList;
        private RelativeLayout downloadLayout;
        private ImageView arrowView;

        /**
         * All views are looked up once per holder. variantsList is the nested RecyclerView that
         * receives the TestLabAdapter in bind.
         */
        public DiagnosticViewHolder(View itemView) {
            super(itemView);

            arrowView = itemView.findViewById(R.id.right_arrow1);
            productImage = itemView.findViewById(R.id.imageView_product);
            titleView = itemView.findViewById(R.id.textView_search_title);
            companyView = itemView.findViewById(R.id.textView_search_company);
           variantsList = itemView.findViewById(R.id.recyclerView_variant_category);
            priceView = itemView.findViewById(R.id.textView_product_price);
            strikeView = itemView.findViewById(R.id.textView_search_strike);
            savePercentView = itemView.findViewById(R.id.textview_save_percentage);
            bookButton = itemView.findViewById(R.id.search_product_cart_btn);
            descView = itemView.findViewById(R.id.search_desc);
            downloadLayout = itemView.findViewById(R.id.relativeLayout_download_adapter);
        }
    }
}
