/*
 * Shows SwitchRecord entries as checkboxes and collects the names of checked entries in the static
 * selectedIds list. selectedIdsText holds the same names joined by commas for other code to read.
 * Each click flips the record's enabled flag, sets the checkbox to match, adds or removes the
 * name, and rebuilds selectedIdsText. Building a new adapter replaces selectedIds with an empty
 * list, while selectedIdsText keeps its last value until the next click.
 */
package app.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import app.model.SwitchRecord;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class SubcategoryAdapter extends RecyclerView.Adapter<SubcategoryAdapter.SubcategoryViewHolder> {


    private Activity activity;
    private List<SwitchRecord> items;
    /**
     * Static, so every adapter instance and any reader share one list; it is raw-typed and holds
     * the record names.
     */
    public static ArrayList selectedIds;
    public static String selectedIdsText;


    public SubcategoryAdapter(Activity activity, List<SwitchRecord> items) {
        this.activity = activity;
        this.items = items;
        // Records that are already enabled at this point are not added here; unchecking one calls
        // remove on a name that is absent, which leaves the list unchanged.
        selectedIds = new ArrayList();
        new AppHelper(activity);

    }

    @Override
    public SubcategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.row_subcategory, parent, false);
        return new SubcategoryViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final SubcategoryViewHolder holder, final int position) {

        // The selection list is created once per adapter, so names gathered before a later bind
        // stay in selectedIds.
        holder.checkBox.setText(items.get(position).getLabel());
        holder.checkBox.setChecked(items.get(position).getEnabled());

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is fetched at click time, so the branch uses its current enabled
                // flag, not the value seen at bind.
                SwitchRecord item = items.get(position);

                if (item.getEnabled() == false) {

                    Log.e("Data Display", "GetLiked : " + item);
                    holder.checkBox.setChecked(true);
                    selectedIds.add(items.get(position).getName());

                } else {
                    Log.e("Data Refresh", "Refresh Data : " + item.getLabel());
                    holder.checkBox.setChecked(false);
                    // ArrayList.remove(Object) drops only the first equal entry, so a name added
                    // twice would need two removals.
                    selectedIds.remove(items.get(position).getName());

                }

                // The flag is flipped after the list update, so the next click takes the opposite
                // branch.
                item.setEnabled(!item.getEnabled());
                // Strips the brackets from the list's text form, so [a, b] becomes "a, b" and an
                // empty list becomes "".
                selectedIdsText = selectedIds.toString().replace("[", "").replace("]", "");

            }
        });
        Log.e("List Selected Bahar", "Select Id : " + selectedIds.toString());

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SubcategoryViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;

        public SubcategoryViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.check1);

        }
    }

}
