/*
 * Shows the user's stored referral code and total referral earnings, and offers copy and share
 * actions. onCreateView reads the code from the login preferences and, if online, calls
 * loadEarnings, which posts the user id to the API and fills earningsText from the JSON reply.
 * Sharing is reachable from a layout row and from a toolbar item that onCreateOptionsMenu shows
 * only to logged-in users. Both send the code plus a store link built from the package name
 * through a chooser. sessionManager is set in onCreateView and read by the network callbacks and
 * the menu, so it must exist before either runs.
 */
package app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.listener.Marker;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.Activity.MainActivity;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceCodeFragment extends Fragment {
    private AppHelper sessionManager;
    /**
     * An empty Marker passed to the two-argument AppHelper constructor.
     */
    private Marker listener;
    private TextView referenceCodeText, earningsText, noDataText;
    private  RelativeLayout contentLayout;
    /**
     * The referral code captured once in onCreateView. The toolbar share sends this value, while
     * the row share re-reads preferences on each tap.
     */
    private String referenceCode;
    /**
     * Last wallet value received from the server, kept as the raw string from the JSON.
     */
    private String walletAmount;
    private ProgressBar progressBar;
    private RelativeLayout shareLayout;
    /**
     * The URL is the base URL, then the endpoint resource string, then "user_id=" and the id, with
     * no separator added here; for example, id 42 ends the URL with user_id=42. A null id becomes
     * the text "null" through string concatenation. The API-TOKEN header is set on this new client
     * only.
     */
    private void loadEarnings(String userId) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = ApiConfig.baseUrl + getString(R.string.gettotalreferralfuser) + "user_id=" + userId;
        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Drops the reply if the fragment has been detached, since getResources and the
                // alert below need an attached fragment.
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                Log.d("Response", new String(bytes));
                String response = new String(bytes);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    // Both status and wallet must be present: getString throws JSONException if
                    // either is missing, which shows the retry alert. The earnings text is set
                    // only for status "100"; any other status leaves it unchanged, while
                    // walletAmount is still updated.
                    String responseStatus = jsonObj.getString("status");
                    walletAmount = jsonObj.getString("wallet");
                    if (responseStatus.equalsIgnoreCase("100")) {
                        earningsText.setText("MY EARNING  : RS  " + walletAmount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    sessionManager.showAlertDialog(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // As in onSuccess, a failure arriving after the fragment is detached is dropped.
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                sessionManager.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }
        });
    }

    /**
     * Replaces any items already in the menu with the share menu. The share item is shown only
     * when the login flag is true (the default is false). This reads sessionManager, which
     * onCreateView sets before calling setHasOptionsMenu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.share_menu, menu);
        MenuItem item = menu.findItem(R.id.action_share);
        if (sessionManager.loginPrefs.getBoolean(sessionManager.loginPrefKey, false)) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.reference_code_fragment, container, false);

        MainActivity.toolbar.setTitle(getResources().getString(R.string.reference_code));
        listener = new Marker() {
        };
        sessionManager = new AppHelper(getActivity(), listener);
        progressBar = view.findViewById(R.id.progressbar_reference_code);
        contentLayout = view.findViewById(R.id.relativeLayout_reference_code_fragment);
        shareLayout = view.findViewById(R.id.relative_share_main);
        LinearLayout copyReferenceCode = view.findViewById(R.id.linearLayout_copy_reference_code);
        referenceCodeText = view.findViewById(R.id.textView_reference_code);
        earningsText = view.findViewById(R.id.total_earning_points);
        noDataText = view.findViewById(R.id.textView_noDataFound_reference_code);
        // Read with an empty default, so with no stored code the text view is blank and both share
        // actions send an empty code.
        referenceCodeText.setText(sessionManager.loginPrefs.getString(sessionManager.userReferralKey, ""));
        referenceCode = sessionManager.loginPrefs.getString(sessionManager.userReferralKey, "");


        // Online, the content is revealed and earnings are fetched for the stored profile id (null
        // if absent); the progress bar stays visible until a callback hides it. Offline, the
        // content and progress bar are hidden, the no-data text is set and an alert is shown.
        if (AppHelper.isNetworkConnected(getActivity())) {
            contentLayout.setVisibility(View.VISIBLE);
            loadEarnings(sessionManager.loginPrefs.getString(sessionManager.profileIdKey, null));
            noDataText.setVisibility(View.GONE);
        } else {
            noDataText.setText(getResources().getString(R.string.no_data_found));
            contentLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            sessionManager.showAlertDialog(getResources().getString(R.string.internet_connection));
        }
        // Re-reads the code at tap time and sends it as plain text, followed by a store link built
        // from the app's package name.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String refercode = sessionManager.loginPrefs.getString(sessionManager.userReferralKey, "");
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.your_reference_code) + ":-" + refercode + "\n\n" + "https://play.google.com/store/apps/details?id=" + getActivity().getApplication().getPackageName());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share link using"));
            }
        });
        // Copies whatever the code view currently shows to the system clipboard under the label
        // "text".
        copyReferenceCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((android.content.ClipboardManager) getActivity().getSystemService(android.content.Context.CLIPBOARD_SERVICE)).setPrimaryClip(android.content.ClipData.newPlainText("text", referenceCodeText.getText()));
                android.widget.Toast.makeText(getActivity(), "Text Copied", android.widget.Toast.LENGTH_SHORT).show();
            }
        });
        // Turns on the menu callbacks; onCreateOptionsMenu reads sessionManager, which is already
        // set at this point.
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * The toolbar share uses the referenceCode field captured in onCreateView. Every item, share
     * included, then goes to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.your_reference_code) + ":-" + referenceCode + "\n\n" + "https://play.google.com/store/apps/details?id=" + getActivity().getApplication().getPackageName());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share link using"));
        }
        return super.onOptionsItemSelected(item);
    }
}
