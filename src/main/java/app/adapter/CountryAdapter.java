/*
 * Shows one row per list entry, and a tap on any row opens CountryActivity with no extras, so
 * every row leads to the same screen.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Placeholder;

import com.branetor.mobseva.Activity.CountryActivity;
import com.branetor.mobseva.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {

    private Activity activity;
    /**
     * Held by reference; the row count follows its size.
     */
    public List<Placeholder> countries;
    /**
     * Holds the same entries countries had at construction; later changes to countries do not
     * alter it.
     */
    private ArrayList<Placeholder> countriesCopy;


    public CountryAdapter(Activity activity, List<Placeholder> countries) {
        this.activity = activity;
        this.countries = countries;
        countriesCopy = new ArrayList<>();
        this.countriesCopy.addAll(this.countries);
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Each row uses the rechargetype_row layout.
        View convertView = LayoutInflater.from(activity).inflate(R.layout.rechargetype_row, viewGroup, false);
         return new CountryViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(final CountryViewHolder holder, final int position) {

        final Placeholder countryObj = countries.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              
                // Started without extras, so the opened screen cannot tell which row was tapped.
                Intent intent = new Intent(activity, CountryActivity.class);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only ever bound to one position.
        return position;
    }

    // create a new ViewHolder to hold view items of RecyclerView
    class CountryViewHolder extends RecyclerView.ViewHolder {

        public CountryViewHolder(View itemView) {
            super(itemView);
            // Recycling is off as well, so each holder stays with the row it was first bound to.
            setIsRecyclable(false);

            // get Views
            TextView countryName = itemView.findViewById(R.id.country_name);
            CircleImageView countryImage = itemView.findViewById(R.id.country_image);


        }
    }

}
