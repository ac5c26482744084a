/*
 * Lists the current user's gift coupons in a vertical list. onCreateView hides both the progress
 * bar and the empty label, then calls refreshCoupons, which either shows an alert and the empty
 * state when offline or calls fetchCoupons with the profile id stored in preferences. fetchCoupons
 * empties the coupons list, shows progress and POSTs to the API; the asynchronous callback parses
 * the "data" array into AddressRecord items and shows them through RechargeHistoryAdapter, or
 * shows the empty label. The list and the views are fields because the callback runs after
 * onCreateView has returned and must reach them.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import app.adapter.OffersCouponAdapter;
import app.adapter.RechargeHistoryAdapter;
import app.model.AddressRecord;
import app.model.DetailRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftCouponFragment extends Fragment {
    private AppHelper appHelper;
    private TextView emptyText;
    private LayoutAnimationController layoutAnimation;
    private RechargeHistoryAdapter couponAdapter;
    private List<AddressRecord> coupons;
    private List<DetailRecord> redeemable = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_rm_fragment,container,false);
        appHelper = new AppHelper(getActivity());
        List<String> fileNamesDisplay = new ArrayList<>();
        // A new list is made on every view creation; the adapter later binds directly to this same
        // list object.
        coupons = new ArrayList<>();
        // Loaded once here and applied each time a new adapter is set after a fetch.
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(),R.anim.layout_animation_fall_down);

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_user_rm_fragment);
        emptyText = (TextView) view.findViewById(R.id.textView_user_rm_fragment);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_user_rm_fragment);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Both start hidden; refreshCoupons and the response callback decide which one appears.
        emptyText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        refreshCoupons();

        return view;
    }

    private void refreshCoupons() {
        if (AppHelper.isNetworkConnected(getActivity())){
            // getString defaults to null, and string concatenation then puts the literal text
            // "null" into the user_id query value.
            fetchCoupons(appHelper.loginPrefs.getString(appHelper.profileIdKey,null));
        }else {
            // Offline path: an alert plus the empty label, with the list hidden; nothing retries
            // once the connection returns.
            appHelper.showAlertDialog(getResources().getString(R.string.internet_connection));
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.no_data_found));
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void fetchCoupons(String userId) {
        // Cleared before each request so a repeated fetch does not append the same coupons twice.
        coupons.clear();
        redeemable.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        // The id is joined to the URL by plain concatenation, with no encoding applied to it.
        String url = ApiConfig.baseUrl + getString(R.string.getgiftcoupansbyuserid)
                + "user_id="+userId;
        Log.e("Response Url","Url-----> "+url);
        // Every request carries the API-TOKEN header, with its value taken from string resources.
        client.addHeader("API-TOKEN",getString(R.string.API_TOKEN));
        client.post(url,new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                // A null activity means the fragment has detached before the response arrived, so
                // the whole response is ignored.
                if (getActivity() != null){
                    Log.d("Response",new String(bytes));

                    String res = new String(bytes);
                    try {
                        JSONObject response = new JSONObject(res);
                        // getString and getJSONArray throw JSONException when a key is absent, so
                        // a response with no "data" array goes to the catch and shows the empty
                        // label.
                        String success = response.getString("status");
                        JSONArray jsonArray = response.getJSONArray("data");
                        Log.d("Response",jsonArray.toString());

                        // Every field is required; one missing key in any item jumps to the catch,
                        // and the earlier items stay in coupons but are never shown.
                        for (int  j=0;j<jsonArray.length();j++){
                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                            String couponId = jsonObject.getString("coupan_id");
                            String coupan = jsonObject.getString("coupan");
                            String title = jsonObject.getString("title");
                            String credited = jsonObject.getString("credited");
                            String debited = jsonObject.getString("debited");
                            String status = jsonObject.getString("status");
                            String start_date = jsonObject.getString("start_date");
                            String end_date = jsonObject.getString("end_date");
                            String expired = jsonObject.getString("expired");
                            String created_at = jsonObject.getString("created_at");

                            // Values are passed in this fixed order: id, coupon, title, credited,
                            // debited, status, start date, end date, expired, created at.
                            if (status.equals("0")) redeemable.add(new DetailRecord(couponId,coupan,title,
                                    credited,debited,status,start_date,end_date,expired,created_at));
                            else coupons.add(new AddressRecord(couponId,coupan,title,
                                    credited,debited,status,start_date,end_date,expired,created_at));
                        }
                        // An empty "data" array only shows the empty label; no adapter is set on
                        // this path.
                        if (coupons.size() + redeemable.size() == 0){
                            emptyText.setVisibility(View.VISIBLE);
                        }else {
                            emptyText.setVisibility(View.GONE);
                            // A new adapter is built on each successful fetch, bound to the same
                            // coupons list.
                            couponAdapter = new RechargeHistoryAdapter(getActivity(),coupons);
                            recyclerView.setAdapter(new ConcatAdapter(couponAdapter, new OffersCouponAdapter(getActivity(), redeemable)));
                            recyclerView.setLayoutAnimation(layoutAnimation);
                        }

                        // Hidden after both branches, so progress ends whether or not any coupons
                        // were found.
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Any network or HTTP failure ends the same way: progress hidden and the empty
                // label shown, with no message.
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        });
    }
}
