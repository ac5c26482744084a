/*
 * Fetches the about-us CMS page from the server and shows its content as plain text. onCreate
 * checks connectivity and then either calls loadAboutUs or shows an alert. loadAboutUs shows a
 * blocking progress dialog and posts with the API token header. The response handler parses the
 * JSON and dismisses the dialog on each handled path. Parsed values are kept in instance fields,
 * and callbacks that arrive after the activity is destroyed are ignored.
 */
package com.branetor.mobseva.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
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

public class AboutUsNew extends AppCompatActivity {
    /**
     * Filled from the last response. Only status and content are read back afterwards; the other
     * fields are only stored.
     */
    private String status, content, pageId, pageName, slug;
    private AppHelper utils;
    private ProgressDialog progressDialog;
    TextView contentView;
    public Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutusnew);
        AppHelper.applyRtlLayout(getWindow(), this);
        utils=new AppHelper(this);
        progressDialog=new ProgressDialog(this);
        contentView=findViewById(R.id.textview_privacy_policy);
        toolbar = findViewById(R.id.toolbar_privacy_policy);
        toolbar.setTitle(getResources().getString(R.string.about_us));
        utils.trackScreenView(getResources().getString(R.string.about_us));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        if (AppHelper.isNetworkConnected(this)) {
            loadAboutUs();
        } else {
            utils.showAlertDialog(getResources().getString(R.string.internet_connection));
        }
    }

    public void loadAboutUs() {
        // With setCancelable(false) the user cannot dismiss the dialog. It stays until a response
        // callback or onDestroy dismisses it.
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        AsyncHttpClient client = new AsyncHttpClient();
        // A value of 60000 ms gives the request a one-minute timeout before onFailure runs.
        client.setTimeout(60000);
        String url = ApiConfig.baseUrl + getString(R.string.cmspages3);

        client.addHeader("API-TOKEN",getString(R.string.API_TOKEN));
        // The POST sends no parameters, only the API-TOKEN header.
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The response can arrive after the activity is gone. Returning early avoids
                // showing a dialog on a destroyed window, and onDestroy has already dismissed the
                // progress dialog.
                if (isDestroyed()) return;
                utils.showAlertDialog(getResources().getString(R.string.server_time_out));
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (isDestroyed()) return;
                final String res = new String(response);
                try {
                    JSONObject object = new JSONObject(res);
                    // Every key is read with getString, so a response missing any of status, id,
                    // name, slug or content throws JSONException. That response ends in the
                    // failed_try_again alert even when its status is 100.
                    status = object.getString("status");
                    pageId = object.getString("id");
                    pageName = object.getString("name");
                    slug = object.getString("slug");
                    content = object.getString("content");

                    // "100" is the success code. For example, status "100" with content "Hello"
                    // shows Hello in the text view, while any other status shows
                    // something_went_wrong.
                    if (status.equalsIgnoreCase("100")) {
                        contentView.setText(content);
                    }else{
                        utils.showAlertDialog(getString(R.string.something_went_wrong));
                    }
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    utils.showAlertDialog(getResources().getString(R.string.failed_try_again));
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog when the activity is destroyed while a request is still pending, so
        // the window is not left open.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
