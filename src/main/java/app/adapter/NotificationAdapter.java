/*
 * Shows a list of LabelledRecord entries in a RecyclerView, one inflated notification_adapter row
 * per entry. Each bind puts the record's name in the description text and its label, reformatted
 * by formatDate, in the expiry text. The list is kept as given, so getItemCount and binding read
 * whatever it holds at call time. The holder also resolves offer, title and button views, but the
 * adapter writes only the two texts.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.LabelledRecord;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    private Activity activity;
    private List<LabelledRecord> notifications;


    public NotificationAdapter(Activity activity, List<LabelledRecord> notifications) {
        this.activity = activity;
        this.notifications = notifications;
        AppHelper helper = new AppHelper(activity);

    }

    /**
     * Parses strDate with the pattern yyyy-MM-dd hh:mm:ss and rewrites it as day, short month name
     * and year, such as a label ending in a time becoming just the day, month and year. Any
     * exception, including a null or differently shaped string, is caught and the input is
     * returned as given, so an unparsable label still appears as its raw text.
     */
    public String formatDate(String strDate) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String outputPattern = "dd MMM yyyy";

        try {
            Date date = null;
            date = fmt.parse(strDate);


            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
            System.out.println("Date :" + outputFormat.format(date));

            return outputFormat.format(date);

        } catch (Exception e) {
            e.printStackTrace();
            return strDate;
        }

    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {


        holder.descriptionText.setText(notifications.get(position).getName());

        holder.expiryText.setText(formatDate(notifications.get(position).getLabel()));

    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with parent but attachToRoot false gives the row the RecyclerView's layout
        // params while leaving it to RecyclerView to attach the row.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.notification_adapter, parent, false);

        return new NotificationViewHolder(itemView);
    }


    /**
     * Resolves the row's views once, when the holder is created, so each bind only sets text and
     * does no lookups.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private TextView promocodeOffer, titleOffer;
        private TextView descriptionText, expiryText;
        private TextView viewDetailsButton;
        private CircleImageView imageOffer;


        public NotificationViewHolder(View itemView) {
            super(itemView);

            imageOffer = (CircleImageView) itemView.findViewById(R.id.imageView_offer);
            promocodeOffer = (TextView) itemView.findViewById(R.id.textView_promocode_offer);
            titleOffer = (TextView) itemView.findViewById(R.id.textView_title_offer);
            descriptionText = (TextView) itemView.findViewById(R.id.textView_desc_offer);
            expiryText = (TextView) itemView.findViewById(R.id.textView_expire_offer);

            viewDetailsButton = (TextView) itemView.findViewById(R.id.button_viewdetails_offer);


        }
    }


}
