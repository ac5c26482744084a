/*
 * Shows the details of one finished order from values the launching screen puts in the intent
 * extras, with nothing fetched from the network. onCreate binds the shared detail layout, copies
 * each extra into a field, shows or hides each label and value pair by whether its value is empty,
 * and adds a fixed AED suffix to the money amounts. The PDF button hands its URL to an external
 * viewer. Both back and the toolbar up arrow open ContactHistory and close this task's stack. A
 * connectivity check runs last and only adds an alert.
 */
package com.branetor.mobseva.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class NoqodiSuccessDetail extends AppCompatActivity {

    public Toolbar toolbar;
    private TextView mobileLabel, mobileValue, operatorValue, countryValue, dateValue;
    private TextView totalPackageAmount, topupAmountValue, processingFeeValue, coinFeeValue, totalPriceValue, instructionValue;
    private TextView invoiceText, coinFeeLabel, instructionLabel, operatorLabel;

    private Button pdfButton;

    private String orderId, invoiceId, countryCode, countryName, mobileNumber, providerName , packageName , mainPrice, processingFees, walletAmount, finalAmount, instruction, createdDate ;

    private String pdfUrl , orderState, packageCurrency, packagePrice;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before onCreate inflates anything, routes every view
        // this activity inflates through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Back does not return to the previous screen. It starts ContactHistory and then
     * finishAffinity closes this activity and the ones below it in the task, so the user lands on
     * a fresh history list.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), ContactHistory.class));
        finishAffinity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // OffersDetail uses the same layout, so renaming an id there affects both screens.
        setContentView(R.layout.activity_offerdetails);
        AppHelper.applyRtlLayout(getWindow(), this);
        AppHelper appHelper = new AppHelper(this);
        ProgressDialog progressDialog = new ProgressDialog(this);
        TextView textview = findViewById(R.id.textview_privacy_policy);

        mobileLabel = findViewById(R.id.txtQuestion);
        invoiceText = findViewById(R.id.txt_invoice);
        mobileValue = findViewById(R.id.txtmobile_value);
        operatorLabel = findViewById(R.id.txtoperator);
        operatorValue = findViewById(R.id.txtoperator_value);
        countryValue = findViewById(R.id.txtcountry_value);
        dateValue = findViewById(R.id.txtdate_value);
        totalPackageAmount = findViewById(R.id.totalpackage_amt);
        pdfButton = findViewById(R.id.button_pdf_activity);
        topupAmountValue = findViewById(R.id.topupamount_value);
        processingFeeValue = findViewById(R.id.processingfee_value);
        coinFeeLabel = findViewById(R.id.txt_coinfee);
        coinFeeValue = findViewById(R.id.coinfee_value);
        totalPriceValue = findViewById(R.id.totprice_value);
        instructionLabel = findViewById(R.id.txt_instruction);
        instructionValue = findViewById(R.id.instruction_value);
        toolbar = findViewById(R.id.toolbar_about_us);
        toolbar.setTitle(getResources().getString(R.string.history_detail));
        // getSupportActionBar below depends on this call having installed the toolbar as the
        // action bar.
        setSupportActionBar(toolbar);
        // These two setters are called in the same way on each screen that shows the toolbar back
        // arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The launching intent must carry extras. mobile_number, provider_name, order_state,
        // wallet_amount, instruction and pdf_url must be non-null strings, because the checks
        // below call equalsIgnoreCase on them.
        Intent intent = getIntent();
        orderId = intent.getExtras().getString("id");
        invoiceId = intent.getExtras().getString("invoice_id");
        String paypalStatus = intent.getExtras().getString("paypal_status");
        countryCode = intent.getExtras().getString("country_code");
        countryName = intent.getExtras().getString("country_name");
        mobileNumber = intent.getExtras().getString("mobile_number");
        providerName = intent.getExtras().getString("provider_name");
        packageName = intent.getExtras().getString("package_name");
        mainPrice = intent.getExtras().getString("main_price");
        processingFees = intent.getExtras().getString("processing_fees");
        walletAmount = intent.getExtras().getString("wallet_amount");
        finalAmount = intent.getExtras().getString("final_amount");
        instruction = intent.getExtras().getString("instruction");
        createdDate = intent.getExtras().getString("created_date");
        pdfUrl = intent.getExtras().getString("pdf_url");
        orderState = intent.getExtras().getString("order_state");
        String order_status = intent.getExtras().getString("order_status");
        packageCurrency = intent.getExtras().getString("package_currency");
        packagePrice = intent.getExtras().getString("package_price");



        // An empty pdf_url hides the button. Any other value shows it, and a click passes the
        // parsed URI to whichever app handles ACTION_VIEW for it.
        if((!pdfUrl.equalsIgnoreCase("")) && (!pdfUrl.equalsIgnoreCase(null))){
            pdfButton.setVisibility(View.VISIBLE);
            pdfButton.setOnClickListener(view->{
                String url = pdfUrl;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);

                // Each click logs the URL and the order id at error level; orderId is kept as a
                // field only for this log.
                Log.e("Url Display when succes","++++++++++++++++++++++++++++++"+url);
                Log.e("Order Id ","++++++++++++++++++++++++++++++"+orderId);
            });
        }
        else{
            pdfButton.setVisibility(View.GONE);
        }

        LinearLayout linearLayoutPrivacyPolicy = findViewById(R.id.linearLayout_privacy_policy);
        // Every value is already in the extras, so the fields are filled with or without a
        // connection; offline an alert is shown as well.
        {

            // The label and the value are hidden or shown together. For example, country code
            // "+971" with number "501234567" shows "+971 501234567".
            if(mobileNumber.equalsIgnoreCase("")){
                mobileLabel.setVisibility(View.GONE);
                mobileValue.setVisibility(View.GONE);
            }
            else{
                mobileLabel.setVisibility(View.VISIBLE);
                mobileValue.setVisibility(View.VISIBLE);
                mobileValue.setText(""+countryCode+" "+mobileNumber);
            }
            if(providerName.equalsIgnoreCase("")){
                operatorLabel.setVisibility(View.GONE);
                operatorValue.setVisibility(View.GONE);
            }
            else{
                operatorLabel.setVisibility(View.VISIBLE);
                operatorValue.setVisibility(View.VISIBLE);
                operatorValue.setText(providerName);
            }

            // Only the order_state text "1" (compared without regard to case) shows the invoice
            // line, e.g. invoice "INV9" becomes "Recharge id  :  INV9". Any other state hides it.
            if(orderState.equalsIgnoreCase("1")) {
                invoiceText.setVisibility(View.VISIBLE);
                invoiceText.setText("Recharge id  "+ ":  " +invoiceId);
            }
            else{
                invoiceText.setVisibility(View.GONE);
            }
            countryValue.setText(countryName);
            dateValue.setText(createdDate);
            // The package line joins name, price and currency with single spaces, e.g. "Data
            // 10GB", "25", "USD" gives "Data 10GB 25 USD". A null part appears as the text "null"
            // through string concatenation.
            totalPackageAmount.setText(packageName+" "+packagePrice+" "+packageCurrency);
            // The top-up, fee, coin and total amounts always get the fixed "  AED  " suffix,
            // whatever packageCurrency holds.
            topupAmountValue.setText(mainPrice+"  AED  ");
            processingFeeValue.setText(processingFees+"  AED  ");
            // Only these four spellings hide the coin row: "0", "0.0", the literal text "null", or
            // empty. A value such as "0.00" still shows the row, as "0.00  AED  ".
            if((walletAmount.equalsIgnoreCase("0")) || (walletAmount.equalsIgnoreCase("0.0")) ||
                    (walletAmount.equalsIgnoreCase("null")) || (walletAmount.equalsIgnoreCase(""))){
                coinFeeLabel.setVisibility(View.GONE);
                coinFeeValue.setVisibility(View.GONE);
            }
            else{
                coinFeeLabel.setVisibility(View.VISIBLE);
                coinFeeValue.setVisibility(View.VISIBLE);
                coinFeeValue.setText(walletAmount+"  AED  ");
            }


            // The total is shown as the server sent it and is not computed from the amounts above.
            totalPriceValue.setText(finalAmount+"  AED  ");

            // An empty instruction hides both the label and the text.
            if(instruction.equalsIgnoreCase("")){
                instructionLabel.setVisibility(View.GONE);
                instructionValue.setVisibility(View.GONE);
            }
            else{
                instructionLabel.setVisibility(View.VISIBLE);
                instructionValue.setVisibility(View.VISIBLE);
                instructionValue.setText(instruction);
            }


        }
        // The alert comes after the fields are filled, so it opens over a complete screen.
        if (!AppHelper.isNetworkConnected(this)) {
            appHelper.showAlertDialog(getResources().getString(R.string.internet_connection));
        }
    }



    /**
     * The up arrow does the same as back. Returning true tells the framework the navigation was
     * handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        startActivity(new Intent(getApplicationContext(), ContactHistory.class));
        finishAffinity();
        return true;
    }
}
