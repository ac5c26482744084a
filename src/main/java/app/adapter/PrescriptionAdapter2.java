/*
 * Shows uploaded prescription images with a checkbox each and keeps the checked record names in
 * static fields that other code can read. Binding loads the image through Picasso, restores the
 * checkbox from selectedItems, then listens for changes that add or remove the record's name and
 * rebuild selectedIds. The constructor replaces selectedItems with a new list, so creating an
 * adapter drops any earlier selection, while selectedIds keeps its old text until the next
 * checkbox change.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PathRecord;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class PrescriptionAdapter2 extends RecyclerView.Adapter<PrescriptionAdapter2.PrescriptionViewHolder> {

    /**
     * Comma-plus-space joined ids, e.g. ids 4 and 9 give "4, 9"; it is rewritten on every
     * checkbox change, so unchecking the last item clears it.
     */
    public static String selectedIds = "";
    /**
     * Names of the checked records in the order they were checked; static, so it is shared by
     * every instance and outlives the adapter.
     */
    public static ArrayList<String> selectedItems;
    private Activity activity;
    private List<PathRecord> items;


    public PrescriptionAdapter2(Activity activity, List<PathRecord> items) {
        this.activity = activity;
        this.items = items;
        selectedItems = new ArrayList<>();

    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final PrescriptionViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        AppHelper helper = new AppHelper(activity);
        // Empty or null path shows the placeholder logo.
        if (items.get(position).getLabel() == null || items.get(position).getLabel().equalsIgnoreCase("")) {
            Picasso.get().load(R.drawable.logo_pharma).into(holder.prescriptionImage);
        } else {
            // Picasso shows the logo while the remote image loads.
            Picasso.get().load(items.get(position).getLabel()).placeholder(R.drawable.logo_pharma).into(holder.prescriptionImage);
        }
        holder.prescriptionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!items.get(position).getLabel().equalsIgnoreCase("")) {
                    items.get(position).getLabel().equalsIgnoreCase(null);
                }
            }
        });
        Log.e("Photo Selected Id", "------->  " + selectedIds.toString());


        // The checked state is restored from the selection before the listener is set, so only
        // user changes made after binding are recorded.
        holder.selectCheckBox.setOnCheckedChangeListener(null);
        holder.selectCheckBox.setChecked(selectedItems.contains(items.get(position).getName()));
        holder.selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    // The record name is what is stored and matched, so two records with the same
                    // name share one checked state.
                    selectedItems.add(items.get(position).getName());
                } else {
                    selectedItems.remove(items.get(position).getName());
                }

                // selectedIds holds the selected ids as a comma-separated string
                selectedIds = "";
                // ArrayList.toString gives "[4, 9]" and stripping both brackets leaves "4, 9";
                // each pass rebuilds the same string from the whole list. An empty list skips the
                // loop, leaving the empty string set just above.
                for (int i = 0; i < selectedItems.size(); i++) {
                    selectedIds = selectedItems.toString();
                    selectedIds = selectedIds.replaceAll("\\[", "").replaceAll("\\]", "");
                    Log.e("Photo Selected Id", "------->  " + selectedItems.toString());
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PrescriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with parent for layout params but without attaching; RecyclerView attaches the
        // row.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.uploadprescription_adapter, parent, false);
        return new PrescriptionViewHolder(itemView);
    }


    /**
     * Resolves the checkbox and image once per holder so binding only sets state and loads the
     * image.
     */
    public class PrescriptionViewHolder extends RecyclerView.ViewHolder {

        private CheckBox selectCheckBox;
        private RoundedImageView prescriptionImage;

        public PrescriptionViewHolder(View itemView) {
            super(itemView);
            prescriptionImage = (RoundedImageView) itemView.findViewById(R.id.imageView_prescription);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.checkbox1);

        }
    }

}
