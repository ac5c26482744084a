/*
 * Lists the current user's reminders in a RecyclerView. onCreateView sets up the list and, when
 * online, calls loadReminders with the stored profile id; offline, it only shows a toast.
 * loadReminders clears the shared reminders list, posts to the reminder endpoint, turns each entry
 * of the data array into a LabelPair and hands the list to a new ReminderAdapter. Along the way it
 * toggles the progress bar and the no-data text to match the outcome.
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ReminderAdapter;
import app.model.LabelPair;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.Activity.MainActivity;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReminderFragment extends Fragment {

    private AppHelper sessionManager;
    /**
     * Backing list for the adapter. It is created in onCreateView and cleared at the start of
     * every load, so it must exist before loadReminders runs.
     */
    private List<LabelPair> reminders;
    private TextView noDataText;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ReminderAdapter adapter;
    private LayoutAnimationController layoutAnimation;

    /**
     * Shows the progress bar first, and each path through onSuccess hides it again. The user id is
     * appended to the endpoint string with no separator added here, and a null id becomes "null".
     */
    private void loadReminders(String userId) {
        reminders.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.reminderlistbyuserid) + "user_id=" + userId;

        Log.e("Url------>", url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            // Any HTTP failure shows the no-data text rather than an alert.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                if (getActivity() == null) return;
                Log.d("Response", new String(bytes));
                String response = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing status or data key, or a missing field in any entry, throws
                    // JSONException and takes the no-data path in the catch block.
                    String status = jsonObject.getString("status");
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject orderObject = jsonArray.getJSONObject(index);

                        // Every entry needs all five fields, which are passed to LabelPair in this
                        // order: id, order id, user id, text, created-at.
                        String id = orderObject.getString("id");
                        String orderID = orderObject.getString("order_id");
                        String userID = orderObject.getString("user_id");
                        String text = orderObject.getString("text");
                        String createdAt = orderObject.getString("created_at");

                        reminders.add(new LabelPair(id, orderID, userID, text, createdAt));
                    }
                    // An empty data array sets no adapter and shows the no-data text. Otherwise
                    // each load creates a new adapter over the list and applies the fall-down
                    // layout animation.
                    if (reminders.size() == 0) {
                        noDataText.setVisibility(View.VISIBLE);
                    } else {
                        noDataText.setVisibility(View.GONE);
                        adapter = new ReminderAdapter(getActivity(), reminders);
                        recyclerView.setAdapter(adapter);
                        recyclerView.setLayoutAnimation(layoutAnimation);
                    }
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    noDataText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.reminder_fragment, container, false);
        reminders = new ArrayList<>();
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        sessionManager = new AppHelper(getActivity());
        MainActivity.toolbar.setTitle(getResources().getString(R.string.reminder));
        progressBar = view.findViewById(R.id.progressbar_user_rm_fragment);
        noDataText = view.findViewById(R.id.textView_user_rm_fragment);
        recyclerView = view.findViewById(R.id.recyclerView_user_rm_fragment);
        // Declares that the RecyclerView's own size does not depend on its contents, so adapter
        // changes do not resize the view itself.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        if (AppHelper.isNetworkConnected(getActivity())) {
            loadReminders(sessionManager.loginPrefs.getString(sessionManager.profileIdKey, null));
        } else {
            // Offline, no request is made, so the progress bar and no-data text keep the
            // visibility they were inflated with.
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }
        return view;
    }
}
