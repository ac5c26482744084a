/*
 * Loads the promotional offers for the signed-in user from the server and lists them vertically.
 * onCreateView sets up the views, the offers list and the prefs helper, and it starts
 * loadOfferList only when a network connection is reported. Without one, it only shows a toast.
 * The response's "data" array is parsed into TaggedCode items. A new adapter is attached when at
 * least one offer is present. Otherwise, and on any parse or HTTP failure, the empty text is
 * shown.
 */
package app.ui.fragments;

import android.os.Bundle;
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

import app.adapter.OfferAdapter;
import app.model.TaggedCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersFragment extends Fragment {

    /**
     * Replaced on every successful, non-empty load.
     */
    private OfferAdapter adapter;
    /**
     * Shared by reference with the adapter and cleared at the start of each load.
     */
    private List<TaggedCode> offers;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyText;
    private LayoutAnimationController animation;
    /**
     * Supplies the login preferences that hold the profile id used as user_id.
     */
    private AppHelper prefs;

    /**
     * Must run after onCreateView has set offers, prefs and the views, since all of them are used
     * here.
     */
    private void loadOfferList() {
        offers.clear();
        progressBar.setVisibility(View.VISIBLE);
        // An absent profile id yields "", so the request then carries an empty user_id.
        String userId = prefs.loginPrefs.getString(prefs.profileIdKey, "");

        AsyncHttpClient client = new AsyncHttpClient();
        // For example, userId 42 makes the URL end with user_id=42. The value is appended without
        // encoding.
        String url = ApiConfig.baseUrl + getString(R.string.listoffer) + "user_id=" + userId;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String result;
                // Skips all view work if the fragment was detached before the response arrived.
                if (getActivity() != null) {
                    result = new String(response);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // a response without "status" is treated as an error
                        jsonObject.getString("status");
                        // A missing or non-array "data" throws JSONException and falls into the
                        // catch.
                        JSONArray data = jsonObject.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {

                            JSONObject offerobj = data.getJSONObject(i);
                            // Every field is required. One missing key aborts the whole parse, and
                            // the catch then shows the empty text even if earlier offers were
                            // read.
                            String offer_id = offerobj.getString("id");
                            String title = offerobj.getString("title");
                            String image = offerobj.getString("image");
                            String offerdesc = offerobj.getString("description");
                            String code = offerobj.getString("promo_code");
                            String start_date = offerobj.getString("start_date");
                            String end_date = offerobj.getString("end_date");

                            // The constructor takes the promo code before the description, which
                            // is the reverse of the read order above.
                            offers.add(new TaggedCode(offer_id ,title ,image ,code , offerdesc ,start_date, end_date));

                        }
                        // An empty "data" array reaches this branch and shows the empty text, with
                        // no adapter attached.
                        if (offers.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            adapter = new OfferAdapter(getActivity(), offers);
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
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.offers_fragment, container, false);
        offers = new ArrayList<>();
        animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        prefs = new AppHelper(getActivity());
        // Uses the static toolbar in MainActivity, which must already exist.
        MainActivity.toolbar.setTitle(getResources().getString(R.string.Offers));
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar_user_rm_fragment);
        emptyText = (TextView) rootView.findViewById(R.id.textView_user_rm_fragment);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_user_rm_fragment);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // When offline, no request is made and only a toast is shown.
        if (AppHelper.isNetworkConnected(getActivity())) {
            loadOfferList();
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }


}
