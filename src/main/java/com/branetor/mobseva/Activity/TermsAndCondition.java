/*
 * Downloads a terms-and-conditions page from the server and shows its content text. onCreate
 * checks connectivity and then calls fetchContent, which posts to the CMS endpoint with a blocking
 * progress dialog. The response callbacks return early once the activity is destroyed, and
 * onDestroy dismisses the dialog, so a late reply does not touch a finished screen.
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

public class TermsAndCondition extends AppCompatActivity {
    TextView contentText;
    private AppHelper helper;
    private ProgressDialog progressDialog;
    public Toolbar toolbar;
    /**
     * Filled from the response; only content is displayed.
     */
    private String pageId, pageName, slug, content, status;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);
        AppHelper.applyRtlLayout(getWindow(), TermsAndCondition.this);
        helper = new AppHelper(TermsAndCondition.this);
        progressDialog = new ProgressDialog(TermsAndCondition.this);
        contentText = findViewById(R.id.textview_privacy_policy);
        toolbar = findViewById(R.id.toolbar_privacy_policy);
        toolbar.setTitle(getResources().getString(R.string.terms_condition));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        LinearLayout linearLayout = findViewById(R.id.linearLayout_privacy_policy);

        // Without a connection no request is made and the screen only shows the alert.
        if (AppHelper.isNetworkConnected(this)) {
            fetchContent();
        } else {
            helper.showAlertDialog(getResources().getString(R.string.internet_connection));
        }
    }


    public void fetchContent() {
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        AsyncHttpClient client = new AsyncHttpClient();
        // 60000 milliseconds is a 60-second limit; any failure, timeout or otherwise, shows the
        // server time-out message.
        client.setTimeout(60000);
        final String url = ApiConfig.baseUrl + getString(R.string.cmspages2);
        Log.e("Response Url", "Url-----> " + url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        // Posts with no parameters; the API-TOKEN header is the only thing sent besides the URL.
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Callbacks can arrive after the activity has finished, and the dialog has then
                // already been dismissed in onDestroy, so nothing more is shown.
                if (isDestroyed()) return;
                helper.showAlertDialog(getResources().getString(R.string.server_time_out));
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (isDestroyed()) return;
                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(response);
                    // All five keys are read before status is checked, so a reply missing any of
                    // them goes to the catch block even when status is not "100".
                    status = object.getString("status");
                    pageId = object.getString("id");
                    pageName = object.getString("name");
                    slug = object.getString("slug");
                    content = object.getString("content");

                    // Only status "100" puts the text on screen; any other status leaves the view
                    // unchanged and shows an alert.
                    if (status.equalsIgnoreCase("100")) {
                        contentText.setText(content);
                    } else {
                        helper.showAlertDialog(getString(R.string.something_went_wrong));
                    }

                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    helper.showAlertDialog(getResources().getString(R.string.failed_try_again));
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog is not left attached to a window that is
        // being torn down.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
