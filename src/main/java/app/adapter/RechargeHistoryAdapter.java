/*
 * Renders AddressRecord entries as history rows, each with a "FROM" line from getName(), an amount
 * with a colored caption, and a date. getCode() holds the deducted amount, shown in red under
 * "Amount Deducted". getLabel() holds the other amount, shown in blue under the layout's own
 * caption. Each holder saves that caption when it is created, so binding can restore it on a
 * reused row.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branetor.mobseva.R;

import app.model.AddressRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RechargeHistoryAdapter extends RecyclerView.Adapter<RechargeHistoryAdapter.RechargeViewHolder> {

    private List<AddressRecord> items;
    private Activity activity;



    public RechargeHistoryAdapter(Activity activity, List<AddressRecord> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Reformats a "yyyy-MM-dd" string as a two-digit day, the full month name in the default
     * locale and a four-digit year. Trailing text after the date is ignored by DateFormat.parse.
     * On any exception the input string is returned unchanged.
     */
    public String formatDate(String date){
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

        Date parsedDate =null;
        try{
            parsedDate = inputFormat.parse(date);
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMMM yyyy");

            System.out.println("Date :" + outputFormat.format(parsedDate));
            date = outputFormat.format(parsedDate);}
        catch (Exception ex){
            ex.printStackTrace();
        }

        return date;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RechargeViewHolder holder, final int position)
    {

        // getCode() must be non-null here and in the checks below, or equalsIgnoreCase throws.
        Log.e("Display Value","Debited Value : "+items.get(position).getCode());

        // A non-empty code means a deduction may apply. Code "50" with label "0" shows red "Rs 50"
        // under "Amount Deducted". Code "0" with label "20" shows blue "Rs 20" under the default
        // caption.
        if (! items.get(position).getCode().equalsIgnoreCase("")){
            holder.textType.setText("FROM " +items.get(position).getName());
            if (! items.get(position).getLabel().equalsIgnoreCase("0")) {
                holder.amountTitle.setText(holder.defaultTitle);
                holder.amount.setTextColor(Color.parseColor("#0984e2"));
                holder.amountTitle.setTextColor(Color.parseColor("#0984e2"));
                holder.amount.setText("Rs " + items.get(position).getLabel());
            }
            // Runs after the label block, so when both amounts are nonzero the deducted amount's
            // text, color and caption replace the blue ones.
            if (! items.get(position).getCode().equalsIgnoreCase("0")) {
                holder.amount.setTextColor(Color.parseColor("#FF0000"));
                holder.amountTitle.setText("Amount Deducted");
                holder.amountTitle.setTextColor(Color.parseColor("#FF0000"));
                holder.amount.setText("Rs " + items.get(position).getCode());
            }
            // Only rows with a non-empty code get a date; other rows have it cleared.
            holder.date.setText(formatDate(items.get(position).getRegion()));
        }
        else {
            // An empty code leaves only the label to decide the amount shown.
            holder.textType.setText("FROM " +items.get(position).getName());
            holder.date.setText("");
            if (items.get(position).getLabel().equalsIgnoreCase("0")) {
                // Amount is cleared and the caption restored so a recycled holder shows no
                // previous row's values.
                holder.amount.setText("");
                holder.amountTitle.setText(holder.defaultTitle);
                return;
            }else {
                // Restores the saved caption and blue color, since a reused holder may still carry
                // the red deduction style.
                holder.amountTitle.setText(holder.defaultTitle);
                holder.amount.setTextColor(Color.parseColor("#0984e2"));
                holder.amountTitle.setTextColor(Color.parseColor("#0984e2"));
                holder.amount.setText("Rs " + items.get(position).getLabel());
            }
        }

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RechargeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.user_rm_adapter, parent, false);
        return new RechargeViewHolder(view);
    }


    public class RechargeViewHolder extends RecyclerView.ViewHolder
    {
        private TextView textType, amountTitle, amount, date;
        /**
         * The caption text as inflated from the layout, used to restore rows that are not
         * deductions.
         */
        private CharSequence defaultTitle;

        public RechargeViewHolder(View itemView)
        {
            super(itemView);
            textType = (TextView) itemView.findViewById(R.id.txtMonth);
            amountTitle = (TextView) itemView.findViewById(R.id.txtNo);
            // Read right after lookup, before any bind has rewritten the caption.
            defaultTitle = amountTitle.getText();
            amount = (TextView) itemView.findViewById(R.id.txt16);
            date = (TextView) itemView.findViewById(R.id.Renew);
        }
    }
}
