/*
 * Shows a checkbox row for each FlaggedEntry, labelled with its label and checked from its enabled
 * flag. Tapping a row flips the entry's flag, adds or removes the entry's name in a static list,
 * and rebuilds a comma-separated text of that list. Other classes can therefore read the current
 * picks through the two static fields without holding a reference to the adapter.
 */
package app.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import app.model.FlaggedEntry;

import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.BrandViewHolder> {

    private Activity activity;
    private List<FlaggedEntry> brands;
    /**
     * Built from selectedIds.toString() with both brackets stripped. Names a and b give "[a, b]",
     * which is stored as "a, b". An empty list gives an empty string. The field stays null until
     * the first tap.
     */
    public static String selectedIdsText;
    /**
     * Static, so one list is shared by every instance. Each constructor call replaces it with an
     * empty list, which drops picks made through an earlier adapter.
     */
    public static ArrayList<String> selectedIds;


    public BrandAdapter(Activity activity, List<FlaggedEntry> brands) {
        this.activity = activity;
        this.brands = brands;
        selectedIds = new ArrayList<>();
        AppHelper messageHelper = new AppHelper(activity);
    }

    @NonNull
    @Override
    public BrandViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(activity).inflate(R.layout.row_brand, parent, false);
        return new BrandViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BrandViewHolder holder, final int currentPosition) {

        // The list is created once per adapter, so binding keeps earlier picks; the checkbox
        // shows the record's enabled flag.
        holder.checkBox.setText(brands.get(currentPosition).getLabel());
        holder.checkBox.setChecked(brands.get(currentPosition).getEnabled());

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlaggedEntry item = brands.get(currentPosition);
                // The branch follows the model flag rather than the checkbox's own state. An entry
                // bound with its flag already true was never added, so unchecking it removes
                // nothing, and checking it again then adds its name. remove drops only the first
                // equal name.
                if (!item.getEnabled()) {
                    holder.checkBox.setChecked(true);
                    selectedIds.add(brands.get(currentPosition).getName());
                 } else {
                    holder.checkBox.setChecked(false);
                    selectedIds.remove(brands.get(currentPosition).getName());
                }
                item.setEnabled(!item.getEnabled());
                selectedIdsText = selectedIds.toString().replace("[", "").replace("]", "");
            }
        });

        Log.e("List Selected Bahar", "Select Id : " + selectedIds.toString());
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    public class BrandViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;

        public BrandViewHolder(View itemView) {
            super(itemView);
            this.checkBox = itemView.findViewById(R.id.check1);
        }
    }
}
