/*
 * Searches products for the keyword passed in the "search" argument and lists each match with its
 * variations. onCreateView reads the keyword, uses it as the toolbar title, binds the list views
 * and calls loadSearchResults. That method posts the URL-encoded keyword and turns each entry of
 * the reply's "data" array into an ItemListRecord holding MutableRecord variations. The filled
 * list then goes to a new ProductVariantAdapter. The result list is emptied at the start of each
 * load, and an adapter is attached only when there is at least one result.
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
import com.branetor.mobseva.Activity.MainActivity;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;
import com.branetor.mobseva.Util.EventBusProvider;

import cz.msebera.android.httpclient.Header;

import app.adapter.ProductVariantAdapter;
import app.model.ItemListRecord;
import app.model.MutableRecord;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultFragment extends Fragment {
    private List<ItemListRecord> results;
    private ProductVariantAdapter adapter;
    private RecyclerView recyclerView;

    private LayoutAnimationController layoutAnimation;
    private ProgressBar progressBar;
    private TextView emptyText;
    private AppHelper session;

    private String searchKeyword;

    public SearchResultFragment() {
        Boolean.valueOf(false);
    }

    /**
     * The list is cleared and the progress bar shown before the request starts. Example: the
     * keyword "cough syrup" is sent as "cough+syrup", because the one-argument URLEncoder.encode
     * uses the platform default charset.
     */
    private void loadSearchResults() {
        results.clear();
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.fullsearchdetail) + "keyword=" + URLEncoder.encode(searchKeyword);
        Log.e("Url------>", url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Returns early when the fragment is detached, so no view or resource is touched.
                if (getActivity()==null) return;
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                session.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getActivity()!=null) {
                    Log.d("Response", new String(responseBody));
                    String result = new String(responseBody);

                    Log.e("Data Display", "???????????? : " + result);
                    try {
                        JSONObject response = new JSONObject(result);
                        String code = response.getString("status");
                        // A reply without "status" or a "data" array throws before any result is
                        // added. The catch then shows the empty text and failed_try_again.
                        JSONArray dataArray = response.getJSONArray("data");
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject product = dataArray.getJSONObject(i);
                            String id = product.getString("id");
                            String title = product.getString("title");
                            String variantCount = product.getString("variant");
                            // optJSONArray returns null when "variation" is missing or is not an
                            // array; the loop below then adds no variations.
                            JSONArray variationArray = product.optJSONArray("variation");
                            ArrayList<MutableRecord> variations=new ArrayList<>();
                            // The null check sits in the loop condition, so a product without a
                            // usable variation array still gets added with an empty variation
                            // list.
                            for(int j=0;variationArray!=null&&j<variationArray.length();j++){
                                JSONObject object=variationArray.optJSONObject(j);
                                MutableRecord model=new MutableRecord();
                                // optString yields an empty string for an absent key, so missing
                                // variation fields do not throw. Each key is stored through a
                                // fixed setter (var_id by setName, med_id by setLabel, and so on),
                                // and readers of MutableRecord have to use the same pairing.
                                model.setName(object.optString("var_id"));
                                model.setLabel(object.optString("med_id"));
                                model.setCode(object.optString("attr_name"));
                                model.setRegion(object.optString("attr_value"));
                                model.setStatus(object.optString("title"));
                                model.setOwner(object.optString("base_price"));
                                model.setNote(object.optString("offer_price"));
                                model.resetStatus(object.optString("stock"));
                                model.setTag(object.optString("perc_off"));
                                model.resetLabel(object.optString("created_at"));
                                variations.add(model);
                            }
                            // variantCount is kept as the server's string and is not compared with
                            // the size of the parsed variation list.
                            results.add(new ItemListRecord(id, title, variantCount, variations));
                        }
                        // With no results, only the empty text is shown and no adapter is
                        // attached.
                        if (results.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyText.setVisibility(View.GONE);
                            adapter = new ProductVariantAdapter(getActivity(), results);
                            recyclerView.setAdapter(adapter);
                            // The layout animation is set after the adapter, so the items animate
                            // as the list is first laid out.
                            recyclerView.setLayoutAnimation(layoutAnimation);
                        }
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sub_cat_fragment, container, false);

        results = new ArrayList<>();
        // Requires arguments with a "search" string. Without arguments, getArguments() returns
        // null and this line throws.
        searchKeyword =  getArguments().getString("search");
        MainActivity.toolbar.setTitle(searchKeyword);

        session = new AppHelper(getActivity());

        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar_sub_category);
        emptyText = (TextView) view.findViewById(R.id.textView_sub_category);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_sub_category);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        loadSearchResults();

        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The fragment is unregistered from the event bus when its view is torn down.
        super.onDestroyView();
        EventBusProvider.getBus().unregister(this);

    }
}
