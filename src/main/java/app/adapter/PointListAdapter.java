/*
 * Lists coin history records. Each row shows the amount followed by "coins", a type label prefixed
 * with " EXCLUSIVE ", and a date turned from yyyy-MM-dd into day, full month name and year.
 * Records whose value is not "Completed" also get the title "Amount Deducted". Every position
 * reports its own view type, and holders are marked non-recyclable, so no row reuses another row's
 * views.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branetor.mobseva.R;

import app.model.KeyValueRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PointListAdapter extends RecyclerView.Adapter<PointListAdapter.PointViewHolder> {
    private Activity activity;
    /**
     * Holds the record bound most recently. Each onBindViewHolder call overwrites it.
     */
    KeyValueRecord currentPoint;
    public List<KeyValueRecord> points;
    /**
     * A separate list filled once in the constructor. Later adds to or removals from points do not
     * reach it.
     */
    private ArrayList<KeyValueRecord> pointsCopy;

    public PointListAdapter(Activity activity, List<KeyValueRecord> points) {
        this.activity = activity;
        this.points = points;
        pointsCopy = new ArrayList<>();
        pointsCopy.addAll(this.points);
    }

    /**
     * Parses the input as yyyy-MM-dd and reformats it with the device's default locale for the
     * month name. If parsing throws, including on null input, the exception is caught and the
     * input is returned unchanged.
     */
    public String formatDate(String inputDate) {

        String outputPattern = "dd MMMM yyyy";
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

        String result = inputDate;

        try {
            Date date = inputFormat.parse(inputDate);
            SimpleDateFormat dateFormat = new SimpleDateFormat(outputPattern);
            System.out.println("Date :"+dateFormat.format(date));
            result = dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onBindViewHolder(PointViewHolder holder, int position) {

        currentPoint = points.get(position);
        // The value is compared with "Completed" ignoring case.
        if (!(currentPoint.getValue().equalsIgnoreCase("Completed"))) {
            // deduct
            holder.amountText.setTextColor(Color.parseColor("#1857DA"));
            holder.titleText.setTextColor(Color.parseColor("#1857DA"));
            // The title is set only in this branch. Completed rows keep the layout's own title,
            // which works because holders are never reused across positions.
            holder.titleText.setText("Amount Deducted");
            holder.amountText.setText(currentPoint.getName()+"  coins  ");

        } else {
            //add
            holder.amountText.setTextColor(Color.parseColor("#1857DA"));
            holder.titleText.setTextColor(Color.parseColor("#1857DA"));
            holder.amountText.setText(currentPoint.getName()+"  coins  ");

        }

        holder.typeText.setText(" EXCLUSIVE "+currentPoint.getKey());
        holder.dateText.setText(formatDate(currentPoint.getLabel()));
    }

    @Override
    public int getItemCount() {
        return points.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView never hands
        // one position's holder to another.
        return position;
    }

    @Override
    public PointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pointlist_row, parent, false);
        return new PointViewHolder(view);
    }

    class PointViewHolder extends RecyclerView.ViewHolder {

        public TextView amountText, titleText, dateText, typeText;

        public PointViewHolder(final View itemView) {
            super(itemView);
            // Together with the per-position view types, this gives every row a freshly inflated
            // view.
            setIsRecyclable(false);
            amountText = itemView.findViewById(R.id.txt_amount);
            titleText = itemView.findViewById(R.id.txt_amt_title);
            dateText = itemView.findViewById(R.id.txt_date);
            typeText =itemView.findViewById(R.id.txt_texttype);
        }
    }
}
