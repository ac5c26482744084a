/*
 * Lists reward-point entries, each with a source, an amount line and a date. Every bind first
 * restores the amount title, text and colors that the holder captured from the freshly inflated
 * layout. It then overrides them when the record's name or label differs from "0". The restore is
 * needed because holders are reused and would otherwise keep an earlier row's colors or title.
 * formatDate turns the region field into a readable date for each row.
 */
package app.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ItemRecord;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RewardPointAdapter extends RecyclerView.Adapter<RewardPointAdapter.RewardPointViewHolder> {

    private Activity activity;
    private List<ItemRecord> items;

    public RewardPointAdapter(Activity activity, List<ItemRecord> items) {
        this.activity = activity;
        this.items = items;
        new AppHelper(activity);
    }

    @Override
    public RewardPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.reward_point_adapter, parent, false);
        return new RewardPointViewHolder(view);
    }


    /**
     * Parses a year-month-day string and reformats it as a two-digit day, the full month name and
     * a four-digit year. The month name follows the device's default locale.
     */
    public String formatDate(String inputDate) {
        SimpleDateFormat sdf, format;
        Date convertedDate;

        // A new formatter is built on every call instead of being shared between calls;
        // SimpleDateFormat is lenient by default, so out-of-range day or month values roll over
        // instead of failing.
        sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            convertedDate = sdf.parse(inputDate);
            format = new SimpleDateFormat("dd MMMM yyyy");
            System.out.println("Date :" + format.format(convertedDate));
            return format.format(convertedDate);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including text that is not in year-month-day form, returns the input
            // unchanged, so the row still shows something.
            return inputDate;
        }
    }

    @Override
    public void onBindViewHolder(RewardPointViewHolder holder, final int position) {
        holder.textType.setText("FROM " + items.get(position).getCode());
        // These four resets undo any color or text left by a previous row before the checks below
        // decide this row's look.
        holder.amountTitle.setText(holder.defaultTitle);
        holder.amountTitle.setTextColor(holder.defaultTitleColor);
        holder.amount.setText(holder.defaultAmount);
        holder.amount.setTextColor(holder.defaultAmountColor);
        // A name other than "0", for example "50", shows "Rs 50" in the first fixed color and
        // keeps the default title.
        if (!items.get(position).getName().equalsIgnoreCase("0")) {
            holder.amount.setTextColor(Color.parseColor("#0984e2"));
            holder.amountTitle.setTextColor(Color.parseColor("#0984e2"));
            holder.amount.setText("Rs " + items.get(position).getName());
        }if (!items.get(position).getLabel().equalsIgnoreCase("0")) {
            holder.amount.setTextColor(Color.parseColor("#FF0000"));
            holder.amountTitle.setTextColor(Color.parseColor("#FF0000"));
            holder.amountTitle.setText("Amount Deducted");
            holder.amount.setText("Rs " + items.get(position).getLabel());
        }

        holder.date.setText(formatDate(items.get(position).getRegion()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RewardPointViewHolder extends RecyclerView.ViewHolder {

        private TextView textType, amountTitle, amount, date;
        private CharSequence defaultTitle, defaultAmount;
        private ColorStateList defaultTitleColor, defaultAmountColor;

        public RewardPointViewHolder(View itemView) {
            super(itemView);
            textType = (TextView) itemView.findViewById(R.id.txt_texttype);
            amountTitle = (TextView) itemView.findViewById(R.id.txt_amt_title);
            amount = (TextView) itemView.findViewById(R.id.txt_amount);
            date = (TextView) itemView.findViewById(R.id.txt_date);
            // The defaults are read at construction, before any bind changes these views, so they
            // are the layout's own values.
            defaultTitle = amountTitle.getText();
            defaultTitleColor = amountTitle.getTextColors();
            defaultAmount = amount.getText();
            defaultAmountColor = amount.getTextColors();

        }
    }

}
