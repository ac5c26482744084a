/*
 * Lists RechargeType entries with a name and a round image, and sends each row's tap to one of two
 * screens. On every bind, when a network is available, the adapter posts a details request whose
 * success response fills adapter-level fields. The row whose name matches a fixed name hands those
 * fields to RechargeScreen; other rows open ServiceDetailActivity with their own id, name and
 * image. Rows are not recycled, because each position has its own view type and each holder is
 * marked not recyclable.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.branetor.mobseva.Activity.RechargeScreen;
import com.branetor.mobseva.Activity.ServiceDetailActivity;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import app.model.RechargeType;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeTypeAdapter extends RecyclerView.Adapter<RechargeTypeAdapter.RechargeTypeViewHolder> {

    private Activity activity;
    /**
     * Set to the item of each bind, so it ends as the last bound item. The click handlers read the
     * list instead.
     */
    RechargeType current;
    public List<RechargeType> items;

    private AppHelper messageHelper;
    private ArrayList<RechargeType> itemsCopy;
    /**
     * Filled only by a details response whose status is "100"; until then they are null, and the
     * special row's extras carry null. Every row shares them, and the latest response wins.
     */
    String rechargeId, packageId ,name ,promoName ,minAmount ,maxAmount;

    public RechargeTypeAdapter(Activity activity, List<RechargeType> productList) {
        this.activity = activity;
        this.items = productList;
        itemsCopy = new ArrayList<>();
        itemsCopy.addAll(items);
        messageHelper = new AppHelper(activity);
    }

    @Override
    public RechargeTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View layoutView = LayoutInflater.from(activity).inflate(R.layout.rechargetype_row, parent, false);
        return new RechargeTypeViewHolder(layoutView);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    //This method returns the item id
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row its own view type, so RecyclerView never binds a
        // holder made for one position to another.
        return position;
    }


    @Override
    public void onBindViewHolder(final RechargeTypeViewHolder holder, final int currentPosition) {

        current = items.get(currentPosition);

        holder.nameText.setText(current.getName());

        // An empty or null URL falls back to the bundled drawable.
        if (current.getImageUrl() == null || current.getImageUrl().equalsIgnoreCase("")) {
            Picasso.get().load(R.drawable.steam_recharge)
                    .into(holder.flagImage);

        } else {
            Picasso.get().load(current.getImageUrl())
                    .into(holder.flagImage);
        }


        // The details request starts on every bind, not once per adapter. When offline, a short
        // toast shows instead, again on each bind.
        if (AppHelper.isNetworkConnected(activity)) {
            loadDuMoreInternationalDetails();
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = null;
                // Matched ignoring case; only this name goes to RechargeScreen.
                if(items.get(currentPosition).getName().equalsIgnoreCase("DU More International")){
                    intent = new Intent(activity, RechargeScreen.class);
                    intent.putExtra("id", "5");
                    intent.putExtra("phone_code", "971");
                    intent.putExtra("tab_type", "duomoreinternational");
                    intent.putExtra("phone", "");
                    intent.putExtra("id", rechargeId);
                    intent.putExtra("name", name);
                    intent.putExtra("package_id", packageId);
                    intent.putExtra("min_amt", minAmount);
                    intent.putExtra("max_amt", maxAmount);
                }else{
                    intent = new Intent(activity, ServiceDetailActivity.class);
                    // Other rows pass the fixed type "DataRecharge" together with their own id,
                    // name and image URL.
                    intent.putExtra("recharge_type", "DataRecharge");
                    intent.putExtra("service_id", items.get(currentPosition).getId());
                    intent.putExtra("service_name", items.get(currentPosition).getName());
                    intent.putExtra("service_img", items.get(currentPosition).getImageUrl());

                }

                activity.startActivity(intent);
            }
        });
    }
    class RechargeTypeViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView flagImage;
        public TextView nameText;
        public RechargeTypeViewHolder(View itemView) {
            super(itemView);

            // A holder marked not recyclable is not returned to the pool after it leaves the
            // screen.
            setIsRecyclable(false);

            nameText = (TextView) itemView.findViewById(R.id.country_name);
            flagImage = (CircleImageView) itemView.findViewById(R.id.country_image);
        }
    }
    private void loadDuMoreInternationalDetails() {
        final AsyncHttpClient client = new AsyncHttpClient();
        // POSTs to the base URL plus a path from string resources, with only the API-TOKEN header
        // and no parameters.
        String url = ApiConfig.baseUrl + activity.getString(R.string.du_more_international);
        client.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBody) {


                if (activity != null) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);

                    try {
                        JSONObject object = new JSONObject(response);
                        // Any status other than "100" leaves the fields unchanged. The keys are
                        // read in order, so if a later key is missing, getString throws
                        // JSONException and the fields assigned before it keep their new values.
                        if (object.getString("status").equalsIgnoreCase("100")) {

                            rechargeId = object.getString("id");
                            packageId = object.getString("package_id");
                            name = object.getString("name");
                            promoName = object.getString("promo_name");
                            minAmount = object.getString("amount_min");
                            maxAmount = object.getString("amount_max");

                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Failures are ignored, so the fields keep whatever an earlier response set.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });


    }
}
