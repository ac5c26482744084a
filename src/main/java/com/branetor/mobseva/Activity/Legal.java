/*
 * Fetches one CMS page from the server and renders its HTML content in an HtmlTextView. onCreate
 * sets up the toolbar, then calls loadContent when a network is connected, or shows an alert if
 * not. loadContent shows a non-cancelable progress dialog and posts to the CMS endpoint. The
 * handler stores the page fields, renders the content only for status "100", and dismisses the
 * dialog on every path past its destroyed check. onDestroy dismisses the dialog as well, covering
 * responses that arrive too late.
 */
package com.branetor.mobseva.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.LinearLayout;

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
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class Legal extends AppCompatActivity {
    public Toolbar toolbar;
    private AppHelper appHelper;
    private ProgressDialog progressDialog;

    /**
     * Filled from the response; only status and content decide what is shown.
     */
    private String pageName, pageId, slug, status, content;

    HtmlTextView contentView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);
        AppHelper.applyRtlLayout(getWindow(), this);
        appHelper = new AppHelper(this);
        progressDialog = new ProgressDialog(Legal.this);

        contentView = findViewById(R.id.textview_privacy_policy);
        toolbar = findViewById(R.id.toolbar_privacy_policy);
        toolbar.setTitle(getResources().getString(R.string.legal_condition));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        LinearLayout linearLayout = findViewById(R.id.linearLayout_privacy_policy);

        if (AppHelper.isNetworkConnected(this)) {
            loadContent();
        } else
            appHelper.showAlertDialog(getResources().getString(R.string.internet_connection));
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog from outliving the window when the activity ends while
        // a request is still pending.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void loadContent() {
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        // Not cancelable, so the back key cannot close it; only a callback or onDestroy does.
        progressDialog.setCancelable(false);
        AsyncHttpClient client = new AsyncHttpClient();
        // 60000 ms is a 60-second limit; a request that exceeds it ends in onFailure with the
        // time-out alert.
        client.setTimeout(60000);
        String url = ApiConfig.baseUrl + getString(R.string.cmspages2);
        Log.e("Response Url", "Url-----> " + url);
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Callbacks can arrive after the activity is gone; returning early keeps them from
                // showing dialogs on a dead window.
                if (isDestroyed()) return;
                appHelper.showAlertDialog(getResources().getString(R.string.server_time_out));
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (isDestroyed()) return;
                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);
                try {
                    // All five keys are read from the top-level object; if any is missing a
                    // JSONException jumps to the catch, so none of the content is rendered.
                    JSONObject jsonObject = new JSONObject(response);
                    status = jsonObject.getString("status");
                    pageId = jsonObject.getString("id");
                    pageName = jsonObject.getString("name");
                    slug = jsonObject.getString("slug");
                    content = jsonObject.getString("content");

                    // Only the string "100" counts as success, compared ignoring case; any other
                    // status keeps the previous text and shows the generic error alert.
                    if (status.equalsIgnoreCase("100")) {
                        contentView.setText(Html.fromHtml(content));
                    } else {
                        appHelper.showAlertDialog(getString(R.string.something_went_wrong));
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    // A body that is not valid JSON or lacks a key ends with the failed-try-again
                    // alert after the dialog closes.
                    appHelper.showAlertDialog(getResources().getString(R.string.failed_try_again));
                }
            }
        });
    }
}
