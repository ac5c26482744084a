/*
 * Fetches a content page from the server and shows its text under a privacy-policy toolbar.
 * onCreate creates the progress dialog and finds the views, then calls loadPage when a network is
 * available; otherwise it only shows an alert. loadPage shows a non-cancelable dialog, posts with
 * a 60 second timeout, and puts the reply's content field into the text view when status is "100".
 * Each response path that runs dismisses the dialog, and onDestroy dismisses it as well.
 */
package com.branetor.mobseva.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolice extends AppCompatActivity {

    private AppHelper session;
    public Toolbar toolbar;
    private ProgressDialog progressDialog;
    /**
     * Filled from top-level keys of the JSON reply. getString throws if any of the five keys is
     * missing, so a reply without id, name or slug goes to the error path even when content is
     * present.
     */
    private String status, pageId,pageName,pageSlug,pageContent;
    TextView contentText;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Relies on progressDialog, contentText and session created in onCreate, so it must not run
     * before onCreate has set them.
     */
    public void loadPage() {
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);

        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is given in milliseconds: 60 * 1000 is 60 seconds.
        client.setTimeout(60 * 1000);

        String url = ApiConfig.baseUrl + getString(R.string.cmspages1);
        Log.e("Response Url", "Url-----> " + url);

        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A reply that arrives after the activity is destroyed is dropped before any view
                // or dialog is touched.
                if (isDestroyed()) return;
                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(response);
                    status = object.getString("status");
                    pageId = object.getString("id");
                    pageName = object.getString("name");
                    pageSlug = object.getString("slug");
                    pageContent = object.getString("content");

                    // Only status "100" shows the content; any other status gives a generic error
                    // alert and leaves the text view unchanged.
                    if (status.equalsIgnoreCase("100")) {
                        contentText.setText(pageContent);
                    } else {
                        session.showAlertDialog(getString(R.string.something_went_wrong));
                    }
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // Network errors and timeouts both show the server time-out message.
                if (isDestroyed()) return;
                session.showAlertDialog(getResources().getString(R.string.server_time_out));
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        AppHelper.applyRtlLayout(getWindow(),this);
        session = new AppHelper(PrivacyPolice.this);
        progressDialog = new ProgressDialog(PrivacyPolice.this);
        contentText = findViewById(R.id.textview_privacy_policy);

        toolbar = findViewById(R.id.toolbar_privacy_policy);
        toolbar.setTitle(getResources().getString(R.string.privacy_policy));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        LinearLayout linearLayout = findViewById(R.id.linearLayout_privacy_policy);
        if (AppHelper.isNetworkConnected(PrivacyPolice.this)) {
            loadPage();
        } else {
            session.showAlertDialog(getResources().getString(R.string.internet_connection));
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity goes away; this also covers a reply that
        // arrives after destruction, which returns early and skips its own dismiss.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
