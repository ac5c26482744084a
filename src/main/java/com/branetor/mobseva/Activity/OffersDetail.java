/*
 * Shows the details of one order from the launching intent's extras, using the same layout and the
 * same show-or-hide rules as NoqodiSuccessDetail. The difference is that every field is filled
 * only when a network connection is present; offline, only an alert appears and the views keep
 * their layout defaults. The PDF button opens the order's URL in an external viewer when one is
 * given. The up arrow falls back to the default back behaviour, returning to whichever screen
 * launched this one.
 */
package com.branetor.mobseva.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class OffersDetail extends AppCompatActivity {

    public Toolbar toolbar;
    private TextView mobileLabel, mobileValue, operatorValue, countryValue, dateValue;
    private TextView totalPackageAmount, topupAmountValue, processingFeeValue, coinFeeValue, totalPriceValue, instructionValue;
    private TextView invoiceText, coinFeeLabel, instructionLabel, operatorLabel;

    private Button pdfButton;

    private String invoiceId, countryCode, countryName, mobileNumber, providerName , packageName , mainPrice, processingFees, walletAmount, finalAmount, instruction, createdDate ;

    private String pdfUrl , orderState, packageCurrency, packagePrice;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is shared with NoqodiSuccessDetail, so every id bound below must exist in
        // it.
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
        setSupportActionBar(toolbar);
        // These setters only take effect because setSupportActionBar installed the toolbar just
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The intent must carry extras. The keys tested with equalsIgnoreCase below
        // (mobile_number, provider_name, order_state, wallet_amount, instruction, pdf_url) must
        // hold non-null strings.
        Intent intent = getIntent();
        String orderId = intent.getExtras().getString("id");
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
        // parsed URI to whichever app handles ACTION_VIEW.
        if((!pdfUrl.equalsIgnoreCase("")) && (!pdfUrl.equalsIgnoreCase(null))){
            pdfButton.setVisibility(View.VISIBLE);
            pdfButton.setOnClickListener(view->{
                String url = pdfUrl;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            });
        }
        else{
            pdfButton.setVisibility(View.GONE);
        }

        LinearLayout linearLayoutPrivacyPolicy = findViewById(R.id.linearLayout_privacy_policy);
        // Unlike NoqodiSuccessDetail, filling depends on connectivity even though every value
        // comes from the extras. When offline, none of the setText or visibility calls below run.
        if (AppHelper.isNetworkConnected(this)) {

            // The mobile label and value disappear together when the number is empty; otherwise
            // the country code and number are joined by a space.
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

            // Only order_state "1" shows "Recharge id  :  " followed by the invoice id; any other
            // state hides the line.
            if(orderState.equalsIgnoreCase("1")) {
                invoiceText.setVisibility(View.VISIBLE);
                invoiceText.setText("Recharge id  "+ ":  " +invoiceId);
            }
            else{
                invoiceText.setVisibility(View.GONE);
            }
            countryValue.setText(countryName);
            dateValue.setText(createdDate);
            // Name, price and currency are joined with single spaces, e.g. "Data 10GB", "25",
            // "USD" gives "Data 10GB 25 USD". A null part prints as "null".
            totalPackageAmount.setText(packageName+" "+packagePrice+" "+packageCurrency);
            // The money amounts always get the fixed "  AED  " suffix, independent of
            // packageCurrency.
            topupAmountValue.setText(mainPrice+"  AED  ");
            processingFeeValue.setText(processingFees+"  AED  ");
            // The coin row hides only for "0", "0.0", the text "null" or an empty string. Any
            // other value, e.g. "0.00", shows as "0.00  AED  ".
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


            // The total is printed as received, not summed from the top-up, fee and coin amounts.
            totalPriceValue.setText(finalAmount+"  AED  ");

            // An empty instruction hides the label together with its value.
            if(instruction.equalsIgnoreCase("")){
                instructionLabel.setVisibility(View.GONE);
                instructionValue.setVisibility(View.GONE);
            }
            else{
                instructionLabel.setVisibility(View.VISIBLE);
                instructionValue.setVisibility(View.VISIBLE);
                instructionValue.setText(instruction);
            }


        } else {
            // Offline, this alert is the only change; the detail views keep what the layout
            // defines.
            appHelper.showAlertDialog(getResources().getString(R.string.internet_connection));
        }
    }
    /**
     * Up runs the default back behaviour, returning to the launching screen instead of opening
     * ContactHistory as NoqodiSuccessDetail does.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
