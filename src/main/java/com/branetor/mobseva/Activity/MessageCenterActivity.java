/*
 * Lists the messages stored for the signed-in user. onCreate wires the toolbar and RecyclerView
 * and, when a network is present, reads the stored profile id and passes it to loadMessages.
 * loadMessages posts it with the API-TOKEN header and turns each element of the response's "data"
 * array into a LabelledRecord shown by a NotificationAdapter. The progress bar and the empty
 * view's visibility mark the loading, empty and failed states; nothing else is shared between
 * calls.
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
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NotificationAdapter;
import app.model.LabelledRecord;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterActivity extends AppCompatActivity {
    public Toolbar toolbar;
    private AppHelper prefs;
    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    private List<LabelledRecord> messages;
    private ProgressBar progressBar;
    private TextView emptyView;
    private LayoutAnimationController layoutAnimation;
    /**
     * Routes this activity's view inflation through ViewPump.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagecenter_activity);

        messages = new ArrayList<>();
        // Loaded once here and applied in loadMessages each time a new adapter is set, so items
        // animate in after every successful load.
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_fall_down);
        prefs = new AppHelper(this);
        toolbar = findViewById(R.id.toolbar_about_us);
        progressBar = findViewById(R.id.progressbar_user_rm_fragment);
        emptyView = findViewById(R.id.textView_user_rm_fragment);
        recyclerView = findViewById(R.id.recyclerView_user_rm_fragment);
        toolbar.setTitle(getResources().getString(R.string.label_messagecenter));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        //if there is a network
        if (AppHelper.isNetworkConnected(this)) {
            // Falls back to "" when no profile id is stored, so the request is still sent, with an
            // empty user_id.
            String user_id = prefs.loginPrefs.getString(prefs.profileIdKey,"");
            //then loading the messages
            loadMessages(user_id);
        } else
            Toast.makeText(this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();


    }
    /**
     * Clearing first keeps a repeated call from appending duplicates. The progress bar stays
     * visible until one of the two handlers hides it.
     */
    private void loadMessages(String user_id) {

        messages.clear();
        progressBar.setVisibility(View.VISIBLE);
        AsyncHttpClient client = new AsyncHttpClient();
        String URL = ApiConfig.baseUrl + getString(R.string.get_messages_byuserid) + "user_id=" + user_id;
        Log.e("Url------>", URL);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(URL, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] bytes, Throwable throwable) {
                progressBar.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] bytes) {
                if (getApplicationContext() != null) {
                    Log.d("Response", new String(bytes));
                    String resp = new String(bytes);
                    try {
                        JSONObject jsonObject = new JSONObject(resp);
                        // The value is unused, but a response without "status" throws
                        // JSONException and goes to the catch branch, which shows the empty view.
                        jsonObject.getString("status");

                        JSONArray jsonarray = jsonObject.getJSONArray("data");

                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject messageObject = jsonarray.getJSONObject(i);


                            // Each element needs "id", "user_id", "text" and "created_date". One
                            // missing key stops the loop, and the records parsed so far stay in
                            // messages but are never shown.
                            String id = messageObject.getString("id");
                          String user_id = messageObject.getString("user_id");
                            String  text = messageObject.getString("text");
                            String date = messageObject.getString("created_date");

                            // The second constructor argument is always an empty string for
                            // records built here.
                            LabelledRecord record = new LabelledRecord(id,"", user_id, text, date);
                            messages.add(record);
                        }
                        if (messages.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);

                        } else {
                            emptyView.setVisibility(View.GONE);

                            // A fresh adapter is created per load and given the messages list
                            // itself, not a copy.
                            adapter = new NotificationAdapter(MessageCenterActivity.this, messages);
                            recyclerView.setAdapter(adapter);
                            recyclerView.setLayoutAnimation(layoutAnimation);

                        }
                        // Reached only when parsing succeeded, whether or not any messages were
                        // found.
                        progressBar.setVisibility(View.GONE);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    /**
     * Up navigation just finishes like Back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
