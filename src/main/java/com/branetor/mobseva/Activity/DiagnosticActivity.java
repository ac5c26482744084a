/*
 * Loads a list of diagnostic packages from a remote endpoint and shows them in a scrolling list.
 * onCreate wires the toolbar and RecyclerView, then starts the request only if a network
 * connection is present. loadDiagnostics posts with a token header, and its async callback parses
 * the JSON "data" array into ItemBundle entries, each carrying its nested tests as NamedValue
 * names. The callback then attaches a fresh adapter, or shows the empty view and an alert when the
 * request or parsing fails.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import app.adapter.DiagnosticAdapter2;
import app.model.ItemBundle;
import app.model.NamedValue;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosticActivity extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * Written by the response callback and handed to the adapter; cleared at the start of each
     * load so a repeated load does not append duplicates.
     */
    private List<ItemBundle> diagnosticList;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    /**
     * Created only when the parsed list is non-empty, so it stays null after an empty or failed
     * load.
     */
    private DiagnosticAdapter2 adapter;
    private TextView emptyView;
    private AppHelper alertHelper;
    /**
     * Loaded once in onCreate and applied each time an adapter is attached.
     */
    private LayoutAnimationController layoutAnimation;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context routes view inflation in this activity through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diagnostic_fragment);

        diagnosticList = new ArrayList<>();
        alertHelper = new AppHelper(this);

        layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);

        progressBar = findViewById(R.id.progressbar_sub_category);
        emptyView = findViewById(R.id.textView_sub_category);
        toolbar = findViewById(R.id.toolbar_privacy_policy);
        toolbar.setTitle(getResources().getString(R.string.diagnostic_fragment));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was called just before;
        // the up arrow is handled in onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = findViewById(R.id.recyclerView_sub_category);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Without a connection no request is sent, the progress bar is never shown, and only the
        // alert appears.
        if (AppHelper.isNetworkConnected(DiagnosticActivity.this)) {
            loadDiagnostics();
        } else {
            alertHelper.showAlertDialog(getResources().getString(R.string.internet_connection));
        }
    }

    private void loadDiagnostics() {

        diagnosticList.clear();
        progressBar.setVisibility(View.VISIBLE);

        final AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.list_diagnostic);

        Log.e("Url------>", url);

        // The token value comes from a string resource, not from code.
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));

        client.post(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                // Transport or HTTP failure: hide the spinner, show the empty view, then alert.
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                alertHelper.showAlertDialog(getResources().getString(R.string.something_went_wrong));

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // The response is only parsed when the application context is available; otherwise
                // the spinner stays visible.
                if (!(getApplicationContext() == null)) {

                        Log.d("Response", new String(responseBody));
                        String response = new String(responseBody);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // a response without "status" is treated as malformed
                            jsonObject.getString("status");

                            // getJSONArray throws if "data" is absent or not an array, which jumps
                            // to the catch below and leaves the list unshown.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject object = jsonArray.getJSONObject(i);

                                    // Each getString throws JSONException when its key is missing,
                                    // so one incomplete item aborts the whole list, even items
                                    // already parsed. Numeric values are returned as their string
                                    // form.
                                    String id = object.getString("id");
                                    String title = object.getString("title");
                                    String images = object.getString("image");
                                    String companyName = object.getString("company_name");
                                    String basePrice = object.getString("base_price");
                                    String discount = object.getString("discount");
                                    String finalPrice = object.getString("final_price");
                                    String description = object.getString("description");

                                    // optJSONArray yields null when "tests" is absent or not an
                                    // array; the loop condition then ends at once, giving an empty
                                    // test list.
                                    JSONArray tests = object.optJSONArray("tests");

                                    List<NamedValue> listArray = new ArrayList<NamedValue>();

                                    for (int j = 0; tests != null && j < tests.length(); j++) {

                                        JSONObject testObject = tests.optJSONObject(j);

                                        NamedValue test = new NamedValue();
                                        // optString returns an empty string when a test has no
                                        // "title".
                                        test.setName(testObject.optString("title"));

                                        listArray.add(test);
                                    }


                                    diagnosticList.add(new ItemBundle(id, title, images,
                                            companyName, basePrice, discount, finalPrice, description, listArray));

                                }


                                // An empty "data" array shows only the empty view and attaches no
                                // adapter; for example, [] leaves diagnosticList at size 0.
                                if (diagnosticList.size() == 0) {
                                    emptyView.setVisibility(View.VISIBLE);
                                } else {

                                    emptyView.setVisibility(View.GONE);
                                   adapter = new DiagnosticAdapter2(DiagnosticActivity.this, diagnosticList);
                                    recyclerView.setAdapter(adapter);
                                    // The fall-down animation plays on the next layout pass after
                                    // the adapter is set.
                                    recyclerView.setLayoutAnimation(layoutAnimation);
                                }

                                progressBar.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            // Malformed JSON or a missing required field ends here: hide the
                            // spinner, show the empty view, and alert.
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            alertHelper.showAlertDialog(getResources().getString(R.string.failed_try_again));
                        }

                }
            }

        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar's up arrow act exactly like the back button, and returning true marks
        // the navigation as handled.
        onBackPressed();
        return true;
    }
}
