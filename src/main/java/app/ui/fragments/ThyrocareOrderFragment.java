/*
 * Fetches the signed-in user's Thyrocare orders from the server and shows them as a vertical list
 * of OrderSummary items. onCreateView prepares the views and the orders list, then calls loadOrder
 * with the stored profile id when a network connection is reported. The response's "data" array is
 * mapped field by field, and the adapter is attached only when at least one order is present.
 * Parse errors and HTTP failures show the empty text. Tapping the empty text starts MainActivity.
 */
package app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.Activity.MainActivity;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import app.adapter.OrderHistoryAdapter;
import app.model.OrderSummary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThyrocareOrderFragment extends Fragment {

    /**
     * Built anew on each successful, non-empty load.
     */
    private OrderHistoryAdapter adapter;
    /**
     * Cleared before each request and passed by reference to the adapter.
     */
    private List<OrderSummary> orders;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyText;
    private LayoutAnimationController animation;
    private AppHelper appHelper;

    /**
     * Requires the fields set in onCreateView to be in place, since it uses the list and the views
     * directly.
     */
    private void loadOrder(String userId) {
        orders.clear();
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        // userId is concatenated as-is. Because the caller's default is null, a missing profile id
        // produces the text user_id=null.
        String url = ApiConfig.baseUrl + getString(R.string.thyrocare_order_list_byuserid) + "user_id=" + userId;

        Log.e("Url------>", url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        // There is no request body, and the handler created on the main thread delivers its
        // callbacks there.
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String result;
                // Ignores the response when the fragment is no longer attached, so views of a
                // destroyed screen are not touched.
                if (getActivity() != null) {
                    Log.d("Response", new String(response));
                    result = new String(response);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // a response without "status" is treated as an error
                        jsonObject.getString("status");
                        // A missing or non-array "data" throws JSONException and ends in the
                        // catch.
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {

                            JSONObject orderobj = data.getJSONObject(i);
                            String order_id = orderobj.getString("id");
                            String order_no = orderobj.getString("invoice_id");
                            // optString returns "" for a missing key, so an order without a
                            // creation date still parses. Every other field is required and throws
                            // when absent.
                            String created_at = orderobj.optString("created_at");
                            String itemCount = orderobj.getString("count");
                            String status = orderobj.getString("status");
                            String total = orderobj.getString("final_amount");



                            // invoice_id fills both the second and third constructor arguments.
                            // The payment type is always "Cash On Delivery" because the response
                            // does not supply one.
                            orders.add(new OrderSummary(order_id,order_no,order_no,created_at,itemCount,status,total,"Cash On Delivery"));

                        }
                        // An empty "data" array reaches this branch and shows the empty text, with
                        // no adapter attached.
                        if (orders.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            adapter = new OrderHistoryAdapter(getActivity(), orders);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutAnimation(animation);
                        }
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.my_thyro_order_fragment, container, false);
        appHelper = new AppHelper(getActivity());
        orders = new ArrayList<>();
        animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        // Needs MainActivity's static toolbar to already be set.
        MainActivity.toolbar.setTitle(getResources().getString(R.string.thyrocare_order));
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_user_rm_fragment);
        emptyText = (TextView) rootView.findViewById(R.id.textView_user_rm_fragment);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_user_rm_fragment);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        if (AppHelper.isNetworkConnected(getActivity())) {
            // The profile id defaults to null here, not "" as in the other list fragments, which
            // changes the URL text sent.
            loadOrder(appHelper.loginPrefs.getString(appHelper.profileIdKey, null));
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }

        // Lets the user leave the empty list by starting a fresh MainActivity.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                Log.e("","");
            }
        });

        return rootView;
    }

}
