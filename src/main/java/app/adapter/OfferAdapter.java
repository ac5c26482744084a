/*
 * Shows a list of TaggedCode promotions with a title from getName(), a promo code from getLabel()
 * and an expiry from getCode() reformatted by formatDate. Tapping the promo code copies it to the
 * system clipboard as plain text and shows a "Copied" toast. The clipboard manager is looked up
 * while binding and kept in a field that the click handler reads.
 */
package app.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import app.model.TaggedCode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferViewHolder> {

    private Activity activity;
    private List<TaggedCode> offers;
    private ClipboardManager clipboardManager;
    private ClipData clipData;


    public OfferAdapter(Activity activity,  List<TaggedCode> offers)
    {
        this.activity = activity;
        this.offers = offers;
        AppHelper appHelper = new AppHelper(activity);
    }

    /**
     * Reformats a "yyyy-MM-dd" string as a two-digit day, an abbreviated month name in the default
     * locale and a four-digit year. DateFormat.parse reads from the start of the string, so
     * trailing text after the date is ignored. If parsing throws, the trace is printed and the
     * input is returned unchanged.
     */
    public String formatDate(String date){
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date parsedDate =null;
        try{
            parsedDate = inputFormat.parse(date);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");

            System.out.println("Date :" + outputFormat.format(parsedDate));
            date = outputFormat.format(parsedDate);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return date;
    }
    @Override
    public void onBindViewHolder(final OfferViewHolder holder, final int position) {

        // Looked up again on every bind; the field keeps the latest lookup for the click handler.
        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        holder.title.setText(offers.get(position).getName());
        holder.promoCode.setText(offers.get(position).getLabel());
        holder.expiry.setText(formatDate(offers.get(position).getCode()));
        // Copies getLabel() at the captured position, the same text the promo code view shows.
        holder.promoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = offers.get(position).getLabel();
                clipData = ClipData.newPlainText("text", text);
                clipboardManager.setPrimaryClip(clipData);

                Toast.makeText(activity, "Copied", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.offers_product_adapter, parent, false);
        return new OfferViewHolder(view);
    }


    /**
     * Inner holder that caches the row's views once at creation.
     */
    public class OfferViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView imageView;
        private TextView promoCode, desc, title, expiry;
        private TextView detailsButton;

        public OfferViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView_offer);
            promoCode = (TextView) itemView.findViewById(R.id.textView_promocode_offer);
            title = (TextView) itemView.findViewById(R.id.textView_title_offer);
            desc = (TextView) itemView.findViewById(R.id.textView_desc_offer);
            expiry = (TextView) itemView.findViewById(R.id.textView_expire_offer);
            detailsButton = (TextView) itemView.findViewById(R.id.button_viewdetails_offer);
        }
    }

}
