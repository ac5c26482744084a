/*
 * Lists the signed-in user's e-wallet statement entries. onCreateView binds the views and calls
 * loadData. When online, loadData posts for the statement with the profile id from the login
 * prefs; offline, it shows no_data_found and an alert. Each entry of the reply's "data" array
 * becomes an ItemRecord, and the filled list goes to a new RewardPointAdapter.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import app.adapter.RewardPointAdapter;
import app.model.ItemRecord;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletStatementFragment extends Fragment {
    private List<ItemRecord> statements;
    private RewardPointAdapter adapter;
    private RecyclerView recyclerView;
    private LayoutAnimationController layoutAnimation;
    private ProgressBar progressBar;
    private TextView emptyText;
    private AppHelper session;

    /**
     * The list is emptied and the progress bar shown before the asynchronous post, and the
     * callbacks fill the list.
     */
    private void loadStatement(String userId) {
        statements.clear();
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.getstatementewallet)+ "user_id=" + userId;
        Log.e("Response Url", "Url-----> " + url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure, only the empty text is revealed; no alert is shown.
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getActivity()!=null) {
                    Log.d("Response", new String(responseBody));
                    String result = new String(responseBody);
                    try {
                        JSONObject response = new JSONObject(result);
                        String code = response.getString("status");
                        // An entry missing any of the six keys throws. Entries parsed before it
                        // stay in statements but are never shown, because the adapter is only
                        // attached after the loop.
                        JSONArray jsonArray = response.getJSONArray("data");

                        Log.d("Response", jsonArray.toString());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject entry = jsonArray.getJSONObject(i);
                            String id = entry.getString("user_id");
                            String orderId = entry.getString("order_id");
                            // The ItemRecord constructor keeps the credited amount as the name and
                            // the debited amount as the label.
                            String credited = entry.getString("credited");
                            String debited = entry.getString("debited");
                            String description = entry.getString("text");
                            String date = entry.getString("created_at");
                            // Arguments go in the order id, order id, credited, debited,
                            // description, date.
                            statements.add(new ItemRecord(id, orderId, credited, debited, description,date));
                        }
                        // An empty array shows only the empty text and attaches no adapter.
                        if (statements.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            adapter = new RewardPointAdapter(getActivity(), statements);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutAnimation(layoutAnimation);
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);

                    }
                }
            }
        });
    }

    /**
     * Reads the profile id with a null default, so a missing id reaches the URL as the text
     * "null".
     */
    private void loadData() {
        if (AppHelper.isNetworkConnected(getActivity())) {
            loadStatement(session.loginPrefs.getString(session.profileIdKey, null));
        } else {
            session.showAlertDialog(getResources().getString(R.string.internet_connection));
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getResources().getString(R.string.no_data_found));
            // Offline, the list is hidden and the empty text shows no_data_found.
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the activity's inflater; the list and the session helper must exist before
        // loadData runs below.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_rm_fragment, container, false);

        statements = new ArrayList<>();
        session = new AppHelper(getActivity());

        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_user_rm_fragment);
        emptyText = (TextView) view.findViewById(R.id.textView_user_rm_fragment);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_user_rm_fragment);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        loadData();
        return view;
    }
}
