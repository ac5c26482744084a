/*
 * Binds a list of PathRecord entries, each shown as a rounded image whose source is the record's
 * label, with a bundled logo as placeholder or fallback. The adapter keeps the caller's list and
 * reads it directly for counts and binds.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import app.model.PathRecord;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import java.util.List;

public class PrescriptionAdapter extends RecyclerView.Adapter<PrescriptionAdapter.PrescriptionViewHolder> {

    private Activity activity;
    private List<PathRecord> prescriptions;

    public PrescriptionAdapter(Activity activity, List<PathRecord> prescriptions) {
        this.activity = activity;
        this.prescriptions = prescriptions;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(PrescriptionViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        AppHelper alertUtil = new AppHelper(activity);
        RequestCreator requestCreator;
        // The label must be non-null, since the first call dereferences it. Because
        // equalsIgnoreCase(null) is always false, any non-empty label is loaded as an image URI
        // and an empty one picks the logo.
        if ((!prescriptions.get(position).getLabel().equalsIgnoreCase("")) && (!prescriptions.get(position).getLabel().equalsIgnoreCase(null))) {
            requestCreator = Picasso.get().load(prescriptions.get(position).getLabel());
            // The logo shows until the remote image has loaded.
            requestCreator.placeholder(R.drawable.logo_pharma);
        } else {
            requestCreator = Picasso.get().load(R.drawable.logo_pharma);
        }
        requestCreator.into(holder.prescriptionImage);

        holder.prescriptionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!prescriptions.get(position).getLabel().equalsIgnoreCase("")) {
                    prescriptions.get(position).getLabel().equalsIgnoreCase(null);

                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return prescriptions.size();
    }

    @Override
    public PrescriptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates prescription_order_adapter with attachToRoot false, so RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.prescription_order_adapter, parent, false);
        return new PrescriptionViewHolder(view);
    }

    public class PrescriptionViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per inflated row and reused on every rebind.
         */
        private RoundedImageView prescriptionImage;

        public PrescriptionViewHolder(View itemView) {
            super(itemView);
            prescriptionImage = itemView.findViewById(R.id.imageView_prescription);
            CheckBox checkBox = itemView.findViewById(R.id.checkbox1);
        }
    }


}
