/*
 * Lists OperatorItem entries, each with a name and a circular logo that Picasso loads. Tapping a
 * row starts InternationalRechargeScreen with that operator's id, name and image, plus country id,
 * name, flag and phone code from OperatorActivity's static fields. Holders are kept out of
 * recycling, and every position reports its own view type, so each row gets a fresh holder.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.branetor.mobseva.Activity.InternationalRechargeScreen;
import com.branetor.mobseva.Activity.OperatorActivity;
import com.branetor.mobseva.R;

import app.model.OperatorItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class OperatorAdapter extends RecyclerView.Adapter<OperatorAdapter.OperatorViewHolder> {
    private Activity activity;
    public List<OperatorItem> operators;
    /**
     * A separate ArrayList filled at construction; later adds or removes on operators do not
     * change it, but both lists refer to the same OperatorItem objects.
     */
    private ArrayList<OperatorItem> operatorsCopy;
    /**
     * The row bound most recently, overwritten on every bind; the click handler reads
     * operators.get(position) instead.
     */
    OperatorItem current;
    public OperatorAdapter(Activity activity, List<OperatorItem> operators) {
        this.activity = activity;
        this.operators = operators;
        operatorsCopy = new ArrayList<>();
        operatorsCopy.addAll(this.operators);
    }
    @Override
    public void onBindViewHolder(OperatorViewHolder holder, final int position) {
        current = operators.get(position);
        holder.operatorName.setText(current.getName());
        RequestCreator requestCreator;
        // An empty or null image value falls back to a bundled drawable.
        if (current.getImage() != null && !current.getImage().equalsIgnoreCase("")) {
            requestCreator = Picasso.get().load(current.getImage());
        } else {
            requestCreator = Picasso.get().load(R.drawable.airtel);
        }
        // Picasso fetches the image asynchronously and sets it on the view when it arrives.
        requestCreator.into( holder.operatorImage);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Operator values come from the captured position; the country values are read
                // from OperatorActivity at click time.
                Intent intent = new Intent(activity, InternationalRechargeScreen.class);
                intent.putExtra("country_id", OperatorActivity.countryId);
                intent.putExtra("country_name", OperatorActivity.countryName);
                intent.putExtra("country_img", OperatorActivity.countryFlag);
                intent.putExtra("phone_code", OperatorActivity.phoneCode);
                intent.putExtra("provider_id", operators.get(position).getId());
                intent.putExtra("provider_name", operators.get(position).getName());
                intent.putExtra("provider_img", operators.get(position).getImage());
                activity.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        return operators.size();
    }
    @Override
    public long getItemId(int position) {
        // The item id is the position itself.
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // A distinct view type per position, so RecyclerView never hands one row's holder to
        // another.
        return position;
    }
    @Override
    public OperatorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.operatorlist_row, parent, false);
        return new OperatorViewHolder(view);
    }
    class OperatorViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView operatorImage;
        public TextView operatorName;
        public OperatorViewHolder(View itemView) {
            super(itemView);
            // Keeps this holder out of the recycled pool, so its views are not reused for a
            // different row.
            setIsRecyclable(false);
            operatorName = (TextView) itemView.findViewById(R.id.Operator_name);
            operatorImage = (CircleImageView) itemView.findViewById(R.id.operator_image);
        }
    }
}
