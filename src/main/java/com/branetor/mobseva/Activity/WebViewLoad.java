/*
 * Hosts a payment page in a WebView. When navigation reaches one of two result URLs on the shop
 * site, it asks the backend for the order's details and shows a cancel or success dialog. onCreate
 * reads the start URL from the "web_url" extra and calls loadWebPage. loadWebPage creates the
 * progress dialog that fetchOrderDetails and its callbacks later reuse. The order id and token
 * come from shared preferences. They are cleared by the dialog buttons, the Up button and a
 * non-"100" status. The orderLookupRunning flag stops page-finish events from hiding the progress
 * dialog while a lookup is pending.
 */
package com.branetor.mobseva.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewLoad extends AppCompatActivity {
    public Toolbar toolbar;
    /**
     * The start URL taken from the launching intent's "web_url" extra.
     */
    String webUrl;
    private AppHelper appPrefs;
    /**
     * Created in loadWebPage, which must therefore run before fetchOrderDetails shows or dismisses
     * it.
     */
    ProgressDialog progressDialog;
    /**
     * Holds the view of the most recently shown dialog. Each call to showCancelDialog or
     * showSuccessDialog overwrites it.
     */
    TextView dialogMessage;
    TextView okButton;
    /**
     * Status text from the last lookup response. Only "100", compared without case, leads to
     * reading the order details.
     */
    public String orderStatus;
    /**
     * True from the start of a lookup until either callback runs, so onPageFinished leaves the
     * progress dialog up meanwhile.
     */
    private boolean orderLookupRunning;


    private void loadWebPage(String url) {
        WebView webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // A new non-cancelable dialog is made on each call. It stays up until a page finishes with
        // no lookup pending, or until a lookup completes.
        progressDialog = new ProgressDialog(WebViewLoad.this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The result page loaded just before a lookup can finish while the request is
                // still out. Without this check it would hide the dialog that fetchOrderDetails
                // showed.
                if (!orderLookupRunning && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(WebViewLoad.this, "Error:" + description, Toast.LENGTH_SHORT).show();

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation loads in this same WebView before the URL checks, so the result
                // pages still display while the lookup runs.
                view.loadUrl(url);

                // Both values default to an empty string when unset, and the lookup is sent with
                // them as they are.
                String orderid = appPrefs.loginPrefs.getString(appPrefs.noqodiOrderIdKey, "");
                String token = appPrefs.loginPrefs.getString(appPrefs.noqodiTokenKey, "");

                // This is a prefix match, so query text after the cancel path still matches.
                // fromSuccess 0 later selects the cancel dialog.
                if (url.startsWith("https://shop.example/front/cancel")) {
                    if (AppHelper.isNetworkConnected(WebViewLoad.this)) {
                        fetchOrderDetails(token, orderid, 0);
                    } else {
                        Toast.makeText(WebViewLoad.this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                    }

                    return true;
                } else if (url.startsWith("https://shop.example/front/thank_you")) {
                    if (AppHelper.isNetworkConnected(WebViewLoad.this)) {
                        fetchOrderDetails(token, orderid, 1);
                    } else {
                        Toast.makeText(WebViewLoad.this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                // Every branch returns true, which skips the WebView's own handling, because
                // loadUrl above has already started the load.
                return true;
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Sends the lookup. A "100" status shows the success dialog when fromSuccess is 1 and the
     * cancel dialog otherwise. Any other status clears the stored order and returns to
     * ContactHistory.
     */
    private void fetchOrderDetails(String token, String orderId, int fromSuccess) {
        // Set before the request is sent, so an onPageFinished that arrives meanwhile keeps the
        // dialog. Both callbacks reset it.
        orderLookupRunning = true;
        progressDialog.show();
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.setCancelable(false);
        AsyncHttpClient client = new AsyncHttpClient();
        // Parameters are appended to the URL even though the request is a POST. For example, token
        // "t1" and order "42" make the URL end in "token=t1&order_id=42".
        String requestUrl = ApiConfig.baseUrl + getString(R.string.get_order_details_after_noqodi) + "token=" + token + "&order_id=" + orderId;

        client.addHeader("API-TOKEN", getString(R.string.API_TOKEN));
        client.post(requestUrl, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                orderLookupRunning = false;
                appPrefs.showAlertDialog(getResources().getString(R.string.something_went_wrong));
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int responseCode, Header[] headers, byte[] responseBody) {
                orderLookupRunning = false;
                // The response is ignored if it arrives after the activity started closing, and
                // the progress dialog is not dismissed here. The flag was already reset above.
                if (!WebViewLoad.this.isFinishing() && !WebViewLoad.this.isDestroyed()) {
                    Log.d("Response", new String(responseBody));
                    String response = new String(responseBody);
                    try {
                        JSONObject obj = new JSONObject(response);

                        // getString throws JSONException for a missing key, which jumps to the
                        // catch block. So every field read below must be present for either dialog
                        // to appear.
                        orderStatus = obj.getString("status");
                        if (orderStatus.equalsIgnoreCase("100")) {

                            String id = obj.getString("id");
                            String invoice_id = obj.getString("invoice_id");
                            String country_id = obj.getString("country_id");
                            String country_code = obj.getString("country_code");
                            String country_name = obj.getString("country_name");
                            String mobile_number = obj.getString("mobile_number");
                            String provider_id = obj.getString("provider_id");
                            String provider_name = obj.getString("provider_name");
                            String package_id = obj.getString("package_id");
                            String package_name = obj.getString("package_name");
                            String package_currency = obj.getString("package_currency");
                            String package_price = obj.getString("package_price");
                            String main_price = obj.getString("main_price");
                            String processing_fees = obj.getString("processing_fees");
                            String wallet_coins = obj.getString("wallet_coins");
                            String wallet_amount = obj.getString("wallet_amount");
                            String final_amount = obj.getString("final_amount");
                            String paypal_txid = obj.getString("paypal_txid");
                            String paypal_status = obj.getString("paypal_status");
                            String order_type = obj.getString("order_type");
                            String final_amount_usd = obj.getString("final_amount_usd");
                            String order_state = obj.getString("order_state");
                            String api_transaction_id = obj.getString("api_transaction_id");
                            String instruction = obj.getString("instruction");
                            String api_response = obj.getString("api_response");
                            String token_id = obj.getString("token");
                            String pdf_url = obj.getString("pdf_url");
                            String order_status = obj.getString("order_status");
                            String created_date = obj.getString("created_date");

                            Log.e("Invoice Id", "??????????????????????????" + invoice_id);

                            // 1 comes from the thank_you URL and 0 from the cancel URL.
                            if (fromSuccess == 1) {
                                showSuccessDialog(package_name, package_price, package_currency, "has been done successfully",
                                        id, invoice_id, country_code, country_name, mobile_number, provider_name, main_price,
                                        processing_fees, wallet_amount, final_amount, instruction, created_date, paypal_status, pdf_url, order_state, order_status);
                            } else {
                                // The cancel dialog only uses the package name, price and
                                // currency.
                                showCancelDialog(package_name, package_price, package_currency, "has been cancelled");
                            }

                        } else {
                            // Clears the stored order so a later lookup does not reuse it.
                            // commit() writes synchronously before the activity switch.
                            appPrefs.loginPrefsEditor.putString(appPrefs.noqodiOrderIdKey, "");
                            appPrefs.loginPrefsEditor.putString(appPrefs.noqodiTokenKey, "");
                            appPrefs.loginPrefsEditor.commit();

                            Toast.makeText(WebViewLoad.this.getApplicationContext(), "Something went wrong", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(WebViewLoad.this.getApplicationContext(), ContactHistory.class));
                            // Finishes this activity and those below it in the task, so the newly
                            // started ContactHistory is what remains.
                            finishAffinity();
                        }
                        // The dialogs shown above are separate from the progress dialog, so they
                        // stay on screen after this dismiss.
                        progressDialog.dismiss();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed body or a missing field ends here. The stored order is kept,
                        // unlike the non-"100" branch.
                        appPrefs.showAlertDialog(getResources().getString(R.string.failed_try_again));
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Shows a full-screen dialog that the back key or an outside touch cannot close. OK returns to
     * ContactHistory and clears the stored order. finalAmt receives package_price from
     * fetchOrderDetails. For example, user "A", package "Pack", 10 and "USD" give "yay ! A ,  Your
     * Pack 10 USD has been cancelled".
     */
    public void showCancelDialog(String packageName, String finalAmt, String currencyCode, String msg) {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_cancel);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
        dialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        TextView placedDate = dialog.findViewById(R.id.placeddate);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        okButton = dialog.findViewById(R.id.txtOk1);

        String username = appPrefs.loginPrefs.getString(appPrefs.userNameKey, "");
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        dialogMessage.setText("yay ! " + username + " ,  Your " + packageName + " " + finalAmt + " " + currencyCode + " " + msg);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting ContactHistory and calling finishAffinity do not stop this method, so
                // the preference clearing below still runs.
                startActivity(new Intent(getApplicationContext(), ContactHistory.class));
                finishAffinity();
                appPrefs.loginPrefsEditor.putString(appPrefs.noqodiOrderIdKey, "");
                appPrefs.loginPrefsEditor.putString(appPrefs.noqodiTokenKey, "");
                appPrefs.loginPrefsEditor.commit();
            }
        });

        dialog.show();
    }

    /**
     * Receives the fields parsed in fetchOrderDetails and keeps them in the OK listener for
     * forwarding.
     */
    public void showSuccessDialog(String packageName, String finalAmt, String currencyCode, String msg, String orderId,
                                  String invoiceId, String country_code, String country_name, String mobile_no, String provider_name,
                                  String main_price, String process_fee, String wallet_amount, String finalAmount, String instruction,
                                  String created_date, String paypal_status, String pdf_url, String order_state, String order_status) {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_confirmorder);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView dialogTitle = dialog.findViewById(R.id.dialogTitle);
        dialogMessage = dialog.findViewById(R.id.txtDialogMessage);
        TextView placedDate = dialog.findViewById(R.id.placeddate);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        okButton = dialog.findViewById(R.id.txtOk1);

        String username = appPrefs.loginPrefs.getString(appPrefs.userNameKey, "");
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        dialogMessage.setText("yay  ! " + username + " ,  Your " + packageName + " " + finalAmt + " " + currencyCode + " " + msg);

        // Unlike the cancel dialog, OK here neither dismisses the dialog nor finishes this
        // activity.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(WebViewLoad.this, NoqodiSuccessDetail.class);
                // The extra keys repeat the JSON field names. finalAmt (package_price) goes under
                // "package_price", and finalAmount under "final_amount".
                intent.putExtra("id", orderId);
                intent.putExtra("invoice_id", invoiceId);
                intent.putExtra("country_code", country_code);
                intent.putExtra("country_name", country_name);
                intent.putExtra("mobile_number", mobile_no);
                intent.putExtra("provider_name", provider_name);
                intent.putExtra("package_name", packageName);
                intent.putExtra("package_currency", currencyCode);
                intent.putExtra("package_price", finalAmt);
                intent.putExtra("main_price", main_price);
                intent.putExtra("processing_fees", process_fee);
                intent.putExtra("wallet_amount", wallet_amount);
                intent.putExtra("final_amount", finalAmount);
                intent.putExtra("instruction", instruction);
                intent.putExtra("created_date", created_date);
                intent.putExtra("paypal_status", paypal_status);
                intent.putExtra("pdf_url", pdf_url);
                intent.putExtra("order_state", order_state);
                intent.putExtra("order_status", order_status);
                startActivity(intent);

                // Cleared only after the detail screen has been started with the values it needs.
                appPrefs.loginPrefsEditor.putString(appPrefs.noqodiOrderIdKey, "");
                appPrefs.loginPrefsEditor.putString(appPrefs.noqodiTokenKey, "");
                appPrefs.loginPrefsEditor.commit();

            }
        });

        dialog.show();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so views inflated by this activity pass through ViewPump's
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebView mWebView = findViewById(R.id.webview);

        AppHelper.applyRtlLayout(getWindow(), this);

        // Must be created before loadWebPage, because the WebView client reads the stored order
        // through it.
        appPrefs = new AppHelper(WebViewLoad.this);

        //Setting Toolbar for Activity
        toolbar = findViewById(R.id.toolbar_privacy_policy);
        toolbar.setTitle(getResources().getString(R.string.noqodi_payment));
        //noinspection ConstantConditions
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Requires the launching intent to carry extras. Without them, getExtras() returns null
        // and this line throws.
        webUrl = getIntent().getExtras().getString("web_url");
        Log.e("web_url", "url++++++++++++++++++++" + webUrl);

        loadWebPage(webUrl);

        Log.e("Web Url data", "Web Url : " + webUrl);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up abandons the payment: it clears the stored order, then leaves for ContactHistory,
        // finishing this activity and those below it in the task.
        appPrefs.loginPrefsEditor.putString(appPrefs.noqodiOrderIdKey, "");
        appPrefs.loginPrefsEditor.putString(appPrefs.noqodiTokenKey, "");
        appPrefs.loginPrefsEditor.commit();

        startActivity(new Intent(getApplicationContext(), ContactHistory.class));
        finishAffinity();
        // True marks the Up action as handled.
        return true;
    }
}
