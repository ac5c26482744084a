/*
 * Lists countries with a name and flag image and opens OperatorActivity for the tapped country.
 * The country's id, name, image and phone code go along as intent extras. The constructor keeps
 * the caller's list for display and copies its entries into a separate list, countriesCopy. Each
 * row has its own view type and a non-recyclable holder, so row views are never reused for another
 * position.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Country;

import com.squareup.picasso.Picasso;
import com.branetor.mobseva.Activity.OperatorActivity;
import com.branetor.mobseva.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.CountryViewHolder> {
    public List<Country> countries;
    /**
     * Country of the most recently bound row. Each bind overwrites it, so it only describes the
     * current row while onBindViewHolder runs.
     */
    Country selectedCountry;
    private Activity activity;
    private ArrayList<Country> countriesCopy;

    public CountryListAdapter(Activity activity, List<Country> countries) {
        this.activity = activity;
        this.countries = countries;
        // A separate list holding the same entries. Later adding or removing items in countries
        // does not change it.
        countriesCopy = new ArrayList<>();
        countriesCopy.addAll(this.countries);
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.countrylist_row, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, final int position) {

        selectedCountry = countries.get(position);
        holder.nameView.setText(selectedCountry.getName());
        (selectedCountry.getImage() != null && !selectedCountry.getImage().equalsIgnoreCase("") ?
                Picasso.get().load(selectedCountry.getImage())
                : Picasso.get().load(R.drawable.india))
                .into(holder.flagImage);
        // On tap the country is read again by the captured position, not from selectedCountry,
        // which by then holds whichever row was bound last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, OperatorActivity.class);
                intent.putExtra("country_id", countries.get(position).getId());
                intent.putExtra("country_name", countries.get(position).getName());
                intent.putExtra("country_img", countries.get(position).getImage());
                intent.putExtra("phone_code", countries.get(position).getPhoneCode());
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
        // Item ids equal positions, so an id stays with a country only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row a distinct view type, so RecyclerView never
        // offers one row's holder to another position.
        return position;
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        private CircleImageView flagImage;

        public CountryViewHolder(View itemView) {
            super(itemView);
            // Together with the per-position view type, this keeps each holder bound to a single
            // row.
            this.setIsRecyclable(false);
            nameView = itemView.findViewById(R.id.country_name);
            flagImage = itemView.findViewById(R.id.country_image);
        }
    }
}
