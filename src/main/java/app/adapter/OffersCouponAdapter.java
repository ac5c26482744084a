/*
 * Shows coupon cards from DetailRecord entries and lets the user redeem an unused coupon with a
 * POST to the backend. Binding formats the expiry date, fills the code and title, and chooses
 * which button to show from the status field. Only status "0" gets a click handler, which checks
 * connectivity before calling redeemCoupon. redeemCoupon sends the coupon id as a query value with
 * an API token header and reports the outcome through AppHelper's alert dialog. Each position has
 * its own view type, so holders are never shared between coupons.
 */
package app.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.DetailRecord;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OffersCouponAdapter extends RecyclerView.Adapter<OffersCouponAdapter.CouponViewHolder> {
    private Activity activity;
    private List<DetailRecord> coupons;
    /**
     * Shows alert dialogs, both from click handlers and from the asynchronous HTTP callbacks.
     */
    private AppHelper utils;

    public OffersCouponAdapter(Activity activity, List<DetailRecord> items) {
        this.activity = activity;
        this.coupons = items;
        this.utils = new AppHelper(activity);
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.offers_coupon_adapter, parent, false);
        return new CouponViewHolder(itemView);
    }

    private void redeemCoupon(String couponId) {
        AsyncHttpClient client = new AsyncHttpClient();
        // The id is appended as raw text right after "coupan_id=". Whatever must come before that
        // parameter is supplied by the path string resource.
        String apiAddress = ApiConfig.baseUrl + activity.getString(R.string.redeemcoupanbyid) + "coupan_id=" + couponId;
        client.addHeader("API-TOKEN", activity.getString(R.string.API_TOKEN));
        // AsyncHttpClient runs the request off the calling thread and delivers the result later to
        // one of the two callbacks below.
        client.post(apiAddress, new AsyncHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Returns without touching the UI if the activity reference is null by the time
                // the response arrives.
                if (activity == null)
                    return;

                Log.d("Response", new String(responseBody));
                String result = new String(responseBody);
                JSONObject resultObj = null;
                try {
                    resultObj = new JSONObject(result);
                    // Only a "status" of "100" in the JSON body counts as redeemed and any other
                    // value shows the failure message. A body that is not JSON, or has no "status"
                    // key, ends in the catch and shows the retry message.
                    if (resultObj.getString("status").equalsIgnoreCase("100")) {
                        utils.showAlertDialog(activity.getResources().getString(R.string.coupon_redeemed));
                    } else {
                        utils.showAlertDialog(activity.getResources().getString(R.string.coupon_redeemed_failed));
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    utils.showAlertDialog(activity.getResources().getString(R.string.failed_try_again));
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Called on network errors and on HTTP responses outside the success range. All of
                // these show one generic message.
                utils.showAlertDialog(activity.getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Converts a year-month-day string to day, short month name and year, using the default
     * locale's month names. Unparseable input is returned unchanged.
     */
    public String formatDate(String inputDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date = inputFormat.parse(inputDate);
            // Format output date to dd MMM yyyy
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");

            // The date is formatted twice, once for the console log and once for the return value.
            System.out.println("Date :" + outputFormat.format(date));
            return outputFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return inputDate; // fallback
        }
    }

    @Override
    public void onBindViewHolder( final CouponViewHolder holder,  final int position) {
        // getOwner carries the expiry date, getLabel the promo code and getCode the title.
        String expireDate = coupons.get(position).getOwner();
        holder.expireView.setText("Expires on " + formatDate(expireDate));
        holder.promoCodeView.setText(coupons.get(position).getLabel());
        holder.titleView.setText(coupons.get(position).getCode());

        // Status "0" marks a redeemable coupon: its main button is shown with a handler that
        // redeems by getName.
        if (coupons.get(position).getStatus().equalsIgnoreCase("0")) {
            holder.detailsButton.setVisibility(View.VISIBLE);
            holder.detailsButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick( View view) {
                    // Without a network connection no request is sent and only an alert is shown.
                    if (AppHelper.isNetworkConnected(activity))
                        redeemCoupon(coupons.get(position).getName());
                    else {
                        utils.showAlertDialog(activity.getResources().getString(R.string.internet_connection));
                    }
                }
            });
        } else {
            // Status "1" shows a disabled gray button with its layout text, "2" a disabled main
            // button labelled Cancel, and "3" a disabled gray button labelled Rejected. Other
            // statuses show a disabled Rejected main button only when getRegion is "0".
            if (coupons.get(position).getStatus().equalsIgnoreCase("1")) {
                // Buttons are only ever made visible in bind, never hidden, so a button absent
                // from a branch keeps the visibility its layout declares.
                holder.grayButton.setEnabled(false);
                holder.grayButton.setVisibility(View.VISIBLE);
            } else if (coupons.get(position).getStatus().equalsIgnoreCase("2")) {
                holder.detailsButton.setText("Cancel");
                holder.detailsButton.setEnabled(false);
                holder.detailsButton.setVisibility(View.VISIBLE);
            } else if (coupons.get(position).getStatus().equalsIgnoreCase("3")) {
                holder.grayButton.setText("Rejected");
                holder.grayButton.setEnabled(false);
                holder.grayButton.setVisibility(View.VISIBLE);
            } else {
                if (coupons.get(position).getRegion().equalsIgnoreCase("0")) {
                    holder.detailsButton.setText("Rejected");
                    holder.detailsButton.setEnabled(false);
                    holder.detailsButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With a unique view type per position, a holder is created for one coupon only. The
        // texts, enabled states and visibility set in bind therefore never carry over to another
        // coupon.
        return position;
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder {
        private TextView promoCodeView;
        private TextView titleView;
        private TextView expireView;
        private TextView detailsButton;
        private TextView grayButton;

        public CouponViewHolder(View itemView) {
            super(itemView);


            ImageView offerImageView = itemView.findViewById(R.id.imageView_offer);
            CardView card1 = itemView.findViewById(R.id.card1);
            promoCodeView = itemView.findViewById(R.id.textView_promocode_offer);
            titleView = itemView.findViewById(R.id.textView_title_offer);
            TextView descView = itemView.findViewById(R.id.textView_desc_offer);
            expireView = itemView.findViewById(R.id.textView_expire_offer);
            detailsButton = itemView.findViewById(R.id.button_viewdetails_offer);
            grayButton = itemView.findViewById(R.id.button_viewdetails_gray);

        }
    }
}
