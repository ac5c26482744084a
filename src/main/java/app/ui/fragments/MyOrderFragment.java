/*
 * Fetches the signed-in user's orders for one product type from the server and shows them as a
 * vertical list. onCreateView builds the views and the orders list, then calls loadOrder with the
 * stored profile id and the fixed type "Healthcare". The asynchronous response is parsed into
 * FlagRecord items, which replace the adapter. Parse errors, HTTP failures and an empty result all
 * end with the progress bar hidden and the empty text shown. Tapping the empty text starts
 * MainActivity.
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

import app.adapter.OrderAdapter;
import app.model.FlagRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderFragment extends Fragment {

    /**
     * Created anew on each successful, non-empty load. Until then the list has no adapter.
     */
    private OrderAdapter adapter;
    /**
     * Owned by this fragment and handed by reference to the adapter. It is cleared at the start of
     * every load so that results never accumulate.
     */
    private List<FlagRecord> orders;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyText;
    private LayoutAnimationController animation;
    private AppHelper appHelper;

    /**
     * Relies on orders, progressBar, emptyText, recyclerView and animation already being set,
     * which onCreateView does before calling.
     */
    private void loadOrder(String userId, String bookingtype) {
        orders.clear();
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        // Values are appended as given, without URL encoding. For example, userId 42 and
        // bookingtype Healthcare end the URL with user_id=42&product_type=Healthcare.
        String url = ApiConfig.baseUrl + getString(R.string.getorderlistbyuserid) + "user_id=" + userId + "&product_type=" + bookingtype;

        Log.e("Url------>", url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        // The request has no body, so all parameters travel in the query string. The handler is
        // created on the main thread, so its callbacks run there and may touch views.
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String result;
                // When the fragment is no longer attached, the response is dropped and no view is
                // touched.
                if (getActivity() != null) {
                    Log.d("Response", new String(response));
                    result = new String(response);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // a response without "status" is treated as an error
                        jsonObject.getString("status");
                        // A missing or non-array "data" throws JSONException and lands in the
                        // catch, which shows the empty text.
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {

                            JSONObject orderobj = data.getJSONObject(i);
                            // "id" is the record key and "order_id" is the order number shown to
                            // the user. Any missing field throws and aborts the loop, leaving
                            // earlier rows in orders without an adapter set.
                            String order_id = orderobj.getString("id");
                            String order_no = orderobj.getString("order_id");
                            String date = orderobj.getString("created_date");
                            String itemCount = orderobj.getString("items");
                            String payment_type = orderobj.getString("payment_type");
                            String status = orderobj.getString("status");
                            String total = orderobj.getString("grand_total");


                            // The constructor takes status before total, which differs from the
                            // order the fields are read above.
                            orders.add(new FlagRecord(order_id, order_no, date, itemCount   , status , total,payment_type));

                        }
                        if (orders.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            // The adapter is built over the same orders list, so a later clear in
                            // loadOrder also empties what it shows.
                            adapter = new OrderAdapter(getActivity(), orders);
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
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.my_order_fragment, container, false);
        appHelper = new AppHelper(getActivity());
        orders = new ArrayList<>();
        animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        // Depends on the static toolbar in MainActivity having been set before this fragment is
        // shown.
        MainActivity.toolbar.setTitle(getResources().getString(R.string.myorder));
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_user_rm_fragment);
        emptyText = (TextView) rootView.findViewById(R.id.textView_user_rm_fragment);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_user_rm_fragment);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        if (AppHelper.isNetworkConnected(getActivity())) {
            // A missing profile id falls back to "", which sends an empty user_id. The product
            // type is always "Healthcare".
            loadOrder(appHelper.loginPrefs.getString(appHelper.profileIdKey, ""), "Healthcare");
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }

        // Lets the user leave the empty state by starting a fresh MainActivity.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);

            }
        });

        return rootView;
    }

}
