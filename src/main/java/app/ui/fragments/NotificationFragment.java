/*
 * Loads the current user's order notifications from the server and lists them in a RecyclerView,
 * or shows an empty-state text. onCreateView builds the list, views and AppHelper, then calls
 * getNotifications with the profile id saved in login preferences, but only when a network
 * connection exists. getNotifications clears the shared list, parses each element of the reply's
 * data array into a LabelledRecord and attaches a new NotificationAdapter. A failed request, a
 * JSON error or an empty array all end with the empty-state text visible.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NotificationAdapter;
import app.model.LabelledRecord;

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

public class NotificationFragment extends Fragment {
    private RecyclerView recyclerView;
    private LayoutAnimationController layoutAnimation;
    private NotificationAdapter recyclerAdapter;
    private TextView emptyText;
    private ProgressBar progressBar;
    /**
     * Created in onCreateView and cleared at the start of every load, so results never pile up
     * across calls.
     */
    private List<LabelledRecord> notifications;
    private AppHelper sessionManager;

    public NotificationFragment() {
        // Required empty public constructor
    }

    /**
     * Sends the user id as a user_id query parameter appended to the endpoint path, not as a form
     * body, with the API-TOKEN header. The progress bar stays visible until a callback hides it.
     */
    private void getNotifications(String userId) {

        notifications.clear();
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();

        String url = ApiConfig.baseUrl + getString(R.string.ordernotificationbyuserid) + "user_id=" + userId;
        Log.e("Url------>", url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));

        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] res, Throwable t) {
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] res) {

                // A reply that arrives after the fragment is detached is ignored, since building
                // the adapter needs the activity.
                if (getActivity() != null) {

                    Log.d("Response", new String(res));
                    String response = new String(res);

                    try {
                        JSONObject responseObj = new JSONObject(response);
                        // The status value is read but does not decide the outcome; a reply
                        // without a data array throws and lands in the catch.
                        String status = responseObj.getString("status");
                        JSONArray data = responseObj.getJSONArray("data");

                        for (int i = 0; i < data.length(); i++) {
                            JSONObject object = data.getJSONObject(i);

                            // Every field is read with getString, so one element missing any of
                            // these keys aborts the whole parse. Records already added then stay
                            // in the list, but the empty text is shown and no adapter is attached.
                            String id = object.getString("id");
                            String orderId = object.getString("order_id");
                            String userId = object.getString("user_id");
                            String text = object.getString("text");
                            String createdAt = object.getString("created_at");


                            notifications.add(new LabelledRecord(id, orderId, userId, text, createdAt));
                        }

                        if (notifications.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            // A new adapter is created on every load instead of updating an
                            // existing one. The layout animation is set with it so the rows
                            // animate in when first shown.
                            recyclerAdapter = new NotificationAdapter(getActivity(), notifications);
                            recyclerView.setAdapter(recyclerAdapter);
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LayoutInflater localInflater = LayoutInflater.from(getActivity());
        View rootView = localInflater.inflate(R.layout.notification_fragment, container, false);

        notifications = new ArrayList<>();
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        sessionManager = new AppHelper(getActivity());
        MainActivity.toolbar.setTitle(getResources().getString(R.string.bottom_nav_notification));

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_user_rm_fragment);
        emptyText = (TextView) rootView.findViewById(R.id.textView_user_rm_fragment);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_user_rm_fragment);
        // setHasFixedSize lets RecyclerView skip re-measuring itself when the item contents
        // change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Without a connection only a toast is shown; the progress bar and empty text keep the
        // state set by the layout.
        if (AppHelper.isNetworkConnected(getActivity())) {
            getNotifications(sessionManager.loginPrefs.getString(sessionManager.profileIdKey, null));

        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }

}
