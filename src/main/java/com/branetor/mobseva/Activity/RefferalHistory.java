/*
 * Lists the users referred by the signed-in user and shows their total earning points. It sends
 * two independent POST requests, each passing the stored profile id as user_id in the query
 * string. Both start from onCreate, and only when a network is available; otherwise a toast is
 * shown and nothing loads. The AsyncHttpClient callbacks either fill the referrals list and attach
 * a ReferralHistoryAdapter, or toggle the placeholder and the earning button. The invitation
 * button opens ReferActivity and finishes this screen.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ReferralHistoryAdapter;
import app.model.ReferredUser;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import d.f.a.c_2;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefferalHistory extends AppCompatActivity {

    //PROGRESSBAR
    private ProgressBar progressBar;

    //BUTTON
    private Button totalEarningButton,invitationButton;

    //RECYCLERVIEW
    private RecyclerView recyclerView;

    //LAYOUTANIMATIONCONTROLLER
    private LayoutAnimationController layoutAnimation;

    //ADAPTER
    private ReferralHistoryAdapter adapter;

    //REFERRED USERS
    private List<ReferredUser> referrals;

    //SESSION
    private AppHelper session;

    public Toolbar toolbar;

    //LINEARLAYOUT
    private LinearLayout placeholderLayout;

    c_2 loader;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.referral_history);

        // Created once and cleared on each load, so the adapter built later holds this same list.
        referrals = new ArrayList<ReferredUser>();
        // Loaded once here and applied to the RecyclerView only when results arrive.
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_fall_down);


        //SESSION MANAGER
        session = new AppHelper(this);


        toolbar = findViewById(R.id.toolbar_about_us);
        //PROGRESSBAR
        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        TextView emptyView = findViewById(R.id.textView_user_rm_fragment);

        //RECYCLERVIEW
        recyclerView = findViewById(R.id.recyclerView_user_rm_fragment);

        //LINEARLAYOUT
        placeholderLayout = findViewById(R.id.placeholder);

        //BUTTON
        totalEarningButton = findViewById(R.id.total_referralearning);
        invitationButton = findViewById(R.id.button_invitation);

        toolbar.setTitle(getResources().getString(R.string.referral_history));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Tells RecyclerView that item changes do not resize the view itself, so it can skip a
        // full relayout.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        invitationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(RefferalHistory.this,ReferActivity.class);
                // CLEAR_TOP brings an existing ReferActivity in the task forward and closes the
                // activities above it. finish then removes this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // Both requests start at once and may finish in either order. They update separate views,
        // except that the list reply also hides or shows the earning button.
        if (AppHelper.isNetworkConnected(RefferalHistory.this)) {
            fetchTotalEarning(session.loginPrefs.getString(session.profileIdKey, ""));
            loadReferredUsers(session.loginPrefs.getString(session.profileIdKey, ""));
        } else
            Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();


    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    //TO LOAD REFERREDUSERS
    private void loadReferredUsers(String userId) {
        // Clearing first keeps the results of an earlier call from being listed twice.
        referrals.clear();
        progressBar.setVisibility(View.VISIBLE);

        //LOADER
        c_2.b_2 skeletonBuilder = d.f.a.e_2.a(recyclerView);
        skeletonBuilder.a(adapter);
        skeletonBuilder.a(R.layout.layout_default_item_skeleton);
        // The loader is kept in a field so both response callbacks can reach it.
        loader = skeletonBuilder.a();

        AsyncHttpClient client = new AsyncHttpClient();
        // The user id goes in the query string although the request is a POST; the API-TOKEN is
        // sent as a header.
        String url = ApiConfig.baseUrl + getString(R.string.get_referred_users_history) + "user_id=" + userId;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() != null) {
                    // new String decodes the body with the platform's default charset.
                    String successResponse = new String(responseBody);

                    try {

                        JSONObject obj = new JSONObject(successResponse);
                        // getString throws when status is absent, which sends the reply to the
                        // catch branch. Its value does not change how data is handled.
                        String status = obj.getString("status");

                        JSONArray array = obj.getJSONArray("data");
                        // Each entry needs all five fields. One missing field throws and sends the
                        // whole reply to the catch branch, so entries already added are never
                        // shown.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject userObject = array.getJSONObject(i);
                            String fullName = userObject.getString("full_name");
                            String countryCode = userObject.getString("country_code");
                            String phoneNumber = userObject.getString("phone_number");
                            String profilePhoto = userObject.getString("profile_photo");
                            String wallet = userObject.getString("wallet");

                            // Country code and number are joined with a space; for example, "971"
                            // and "5012345" become "971 5012345".
                            referrals.add(new ReferredUser(fullName, countryCode + " " + phoneNumber, profilePhoto, wallet));
                        }

                        // An empty data array hides the earning button and shows the placeholder.
                        // Otherwise the placeholder is hidden and the list is shown.
                        if (referrals.size() == 0) {
                            loader.a();
                            totalEarningButton.setVisibility(View.GONE);
                            placeholderLayout.setVisibility(View.VISIBLE);

                        } else {
                            placeholderLayout.setVisibility(View.GONE);
                            totalEarningButton.setVisibility(View.VISIBLE);
                            // A new adapter is made on each successful load rather than updating
                            // an existing one, and the fall-down animation plays when it is
                            // attached.
                            adapter = new ReferralHistoryAdapter(RefferalHistory.this, referrals);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutAnimation(layoutAnimation);
                        }
                        // Hides the progress bar on both the empty and non-empty paths.
                        progressBar.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loader.a();
                        progressBar.setVisibility(View.GONE);
                        // A JSON error shows the placeholder but leaves the earning button as the
                        // other request set it.
                        placeholderLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network failure the skeleton loader is hidden and the placeholder is shown.
                loader.a();
                progressBar.setVisibility(View.GONE);
                placeholderLayout.setVisibility(View.VISIBLE);
            }
        });

    }


    //TOTAL REFERRAL EARNING
    private void fetchTotalEarning(String userId) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Uses the same user_id query-string form and API-TOKEN header as the list request.
        String url = ApiConfig.baseUrl + getString(R.string.get_total_referred_users) + "user_id=" + userId;
        Log.e("Url++++", "}{}{}}{}{}{}{}{} " + url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (getApplicationContext() != null) {
                    String successResponse = new String(responseBody);
                    Log.d("Response", "" + new String(responseBody));
                    try {
                        JSONObject obj = new JSONObject(successResponse);
                        String status = obj.getString("status");

                        // Only status "100" counts as success. The count field then fills the
                        // button text; for example, count 40 shows "TOTAL EARNING POINTS  40 ".
                        if (status.equalsIgnoreCase("100")) {
                            // The network check runs again after the reply arrives. If it fails,
                            // an alert is shown instead of the count.
                            if (AppHelper.isNetworkConnected(RefferalHistory.this)) {
                                String total_earning = obj.getString("count");
                                totalEarningButton.setText("TOTAL EARNING POINTS  " + total_earning + " ");
                            } else
                                session.showAlertDialog(getResources().getString(R.string.internet_connection));
                        } else {
                            session.showAlertDialog(getResources().getString(R.string.something_went_wrong));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that is not JSON, or that lacks status or (when status is "100")
                        // count, ends here with a retry alert.
                        session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // HTTP errors and network failures both show the generic alert, and the button
                // text is left unchanged.
                session.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });
    }


}
