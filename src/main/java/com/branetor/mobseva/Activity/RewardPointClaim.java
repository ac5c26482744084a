/*
 * Sends a claim for the user's reward points and closes when the server accepts it. onCreate takes
 * the user and points from the extras, falling back to the stored profile id for the user, and
 * shows the points. The claim button checks that details were entered and that a network is
 * available before it calls claimPoints. claimPoints builds a JSON object, sends it as a single
 * encoded "data" field, and keeps the button disabled until a reply arrives. The server's message
 * is always shown, but the screen only finishes on success "1".
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;
import com.branetor.mobseva.Util.SaltedHasher;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Claims the user's reward points: shows the points passed by RewardPointFragment (extras user_id,
 * user_points), takes the payment details and sends a redeem request over the method endpoint
 * (method_name "user_redeem_request"); the answer's data array holds one item {success, msg}.
 */
public class RewardPointClaim extends AppCompatActivity {
    private AppHelper session;
    /**
     * userPoints is shown on screen and sent back unchanged as the amount to redeem.
     */
    private String userId, userPoints;
    private EditText detailsField;
    private Button claimButton;
    private ProgressBar progressBar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_point_claim);
        AppHelper.applyRtlLayout(this.getWindow(), this);
        session = new AppHelper(this);

        userId = getIntent().getStringExtra("user_id");
        userPoints = getIntent().getStringExtra("user_points");
        // Without a "user_id" extra the stored profile id is used, which is empty when nobody is
        // logged in.
        if (userId == null) {
            userId = session.loginPrefs.getString(session.profileIdKey, "");
        }

        Toolbar toolbar = findViewById(R.id.toolbar_reward_point_claim);
        toolbar.setTitle(getResources().getString(R.string.claim_points));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        TextView pointsText = findViewById(R.id.textView_points_reward_point_claim);
        detailsField = findViewById(R.id.editText_details_reward_point_claim);
        claimButton = findViewById(R.id.button_reward_point_claim);
        progressBar = findViewById(R.id.progressbar_reward_point_claim);

        // With user_points "250" the text reads "250" followed by a space and the available-points
        // string.
        pointsText.setText(userPoints + " " + getResources().getString(R.string.claim_points_available));
        // The progress bar starts hidden and only shows while a claim is in flight.
        progressBar.setVisibility(View.GONE);

        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String details = detailsField.getText().toString().trim();
                // A blank or whitespace-only entry marks the field with an error and sends
                // nothing.
                if (details.isEmpty()) {
                    detailsField.setError(getResources().getString(R.string.claim_enter_details));
                    detailsField.requestFocus();
                } else if (AppHelper.isNetworkConnected(RewardPointClaim.this)) {
                    claimPoints(details);
                } else {
                    session.showAlertDialog(getResources().getString(R.string.internet_connection));
                }
            }
        });
    }

    private void claimPoints(String details) {
        progressBar.setVisibility(View.VISIBLE);
        // Disabling the button stops a second claim while the first is pending; both callbacks
        // enable it again.
        claimButton.setEnabled(false);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The fields a new SaltedHasher serializes to form the base object, and the method name
        // and redeem fields are added onto it.
        JsonObject jsonParams = (JsonObject) new Gson().toJsonTree(new SaltedHasher());
        jsonParams.addProperty("method_name", "user_redeem_request");
        jsonParams.addProperty("user_id", userId);
        jsonParams.addProperty("user_points", userPoints);
        jsonParams.addProperty("payment_details", details);
        // The whole JSON text travels as one form field, "data", after SaltedHasher.base64Encode.
        params.put("data", SaltedHasher.base64Encode(jsonParams.toString()));
        // This request goes to ApiConfig.apiUrl with no API-TOKEN header, unlike the other
        // screens' requests.
        client.post(ApiConfig.apiUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                progressBar.setVisibility(View.GONE);
                claimButton.setEnabled(true);
                Log.d("Response", new String(responseBody));
                try {
                    JSONObject response = new JSONObject(new String(responseBody));
                    // An empty data array makes getJSONObject(0) throw, and the user sees the
                    // try-again alert.
                    JSONArray jsonArray = response.getJSONArray(ApiConfig.dataKey);
                    JSONObject result = jsonArray.getJSONObject(0);
                    // The server's message is shown whether or not the claim succeeded; optString
                    // gives "" when "msg" is missing.
                    Toast.makeText(RewardPointClaim.this, result.optString("msg"), Toast.LENGTH_SHORT).show();
                    // Only "1" closes the screen; any other value leaves it open with the button
                    // enabled for another try.
                    if (result.optString("success").equals("1")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    session.showAlertDialog(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network errors and non-2xx replies restore the controls just as a reply does,
                // then show an alert.
                progressBar.setVisibility(View.GONE);
                claimButton.setEnabled(true);
                session.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow acts as Back; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
