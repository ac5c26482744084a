/*
 * Shows reminders from LabelPair items, with the name as the text and the label turned into a
 * readable creation date. Binding runs each label through formatDate, which parses a yyyy-MM-dd
 * string and returns it in dd MMM yyyy form.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import app.model.LabelPair;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ReminderViewHolder> {

    private List<LabelPair> items;
    private Activity activity;


    public ReminderAdapter(Activity activity, List<LabelPair> items) {
        this.activity = activity;
        this.items = items;
        AppHelper messageHelper = new AppHelper(activity);
    }

    /**
     * Parses with yyyy-MM-dd and reformats with dd MMM yyyy, so the month becomes a short name in
     * the device's default locale. If parsing throws, the exception is printed and the input is
     * returned unchanged. A new SimpleDateFormat is built on each call.
     */
    public String formatDate(String inputDate){

        String date = inputDate;
        SimpleDateFormat spf=new SimpleDateFormat("yyyy-MM-dd");
        try {
            // parse reads from the start of the string and ignores trailing text, so a value with
            // a time after the date still formats.
            Date newDate=spf.parse(date);
            spf= new SimpleDateFormat("dd MMM yyyy");
            date = spf.format(newDate);
            System.out.println("Date :" + date);
        } catch(Exception e){
            e.printStackTrace();
        }

        return  date;
    }

    @NonNull
    @Override
    public ReminderAdapter.ReminderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View layoutView = LayoutInflater.from(activity).inflate(R.layout.reminder_adapter, parent, false);
        return new ReminderAdapter.ReminderViewHolder(layoutView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ReminderViewHolder holder, final int currentPosition) {


        holder.descText.setText(items.get(currentPosition).getName());
        // The label must hold the date in yyyy-MM-dd form; anything else appears in the text
        // exactly as given.
        holder.expireText.setText("Created "+" on "+formatDate(items.get(currentPosition).getLabel()));

    }


    /**
     * Finds the row's views once, so each bind only sets text.
     */
    public class ReminderViewHolder extends RecyclerView.ViewHolder {

        private ImageView offerImage;
        private TextView promoCodeText;
        private TextView titleText;
        private TextView descText;
        private TextView expireText;
        private TextView viewDetailsButton;


        public ReminderViewHolder(View itemView) {
            super(itemView);

            this.offerImage = itemView.findViewById(R.id.imageView_offer);
            promoCodeText = itemView.findViewById(R.id.textView_promocode_offer);
            this.titleText = itemView.findViewById(R.id.textView_title_offer);
            this.descText = itemView.findViewById(R.id.textView_desc_offer);
            this.expireText = itemView.findViewById(R.id.textView_expire_offer);
            this.viewDetailsButton = itemView.findViewById(R.id.button_viewdetails_offer);
        }
    }
}
