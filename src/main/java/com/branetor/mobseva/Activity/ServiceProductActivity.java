/*
 * Shows one product picked from a service list and passes it on to the recharge summary. onCreate
 * reads the package id, title, price and image from the intent extras. It fills the toolbar, the
 * title and two price labels, and loads the image with Picasso. The cart button builds a
 * RechargeSummary intent from those values plus fixed UAE and AED values. The network check only
 * shows a toast and does not stop the screen from working.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ServiceProductActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public TextView priceLabelText, productPriceText,titleText;
    private AppHelper sessionManager;
    private CircleImageView serviceImageView;
    private Button cartButton;
    /**
     * Filled once in onCreate from the intent extras and read later by the cart button's listener.
     */
    private String serviceTitle, servicePrice, serviceImage,packageId;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serviceproduct_activity);
        sessionManager = new AppHelper(ServiceProductActivity.this);
        toolbar = findViewById(R.id.toolbar_about_us);
        titleText = findViewById(R.id.textView_title);
        priceLabelText = findViewById(R.id.textView_labelprice);
        productPriceText = findViewById(R.id.textView_productprice);
        serviceImageView = findViewById(R.id.imageView_service);

        cartButton = findViewById(R.id.button_cart);

        Intent intent = getIntent();
        // getExtras() must not be null; absent keys give null strings that are shown and forwarded
        // as they are.
        packageId = intent.getExtras().getString("package_id");
        serviceTitle = intent.getExtras().getString("service_title");
        servicePrice = intent.getExtras().getString("service_price");
        serviceImage = intent.getExtras().getString("service_img");

        toolbar.setTitle(" Buy " + serviceTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        titleText.setText(serviceTitle);
        // The price text is shown without parsing, e.g. "25" becomes "25  AED  " here and "Price :
        // 25  AED  " below.
        priceLabelText.setText(servicePrice + "  AED  ");
        productPriceText.setText("Price : " + servicePrice + "  AED  ");

        //Load serviceImage
        Picasso.get().load(serviceImage).into(serviceImageView);

        /*Recharge Summary Page */
        cartButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The phone, provider and country id are left empty and the country and code are
                // fixed for the UAE. The same price string is sent both as the package price and
                // as the entered amount.
                Intent intent = new Intent(ServiceProductActivity.this, RechargeSummary.class);
                intent.putExtra("country_id", "");
                intent.putExtra("country_name", "UAE");
                intent.putExtra("phone", "");
                intent.putExtra("phone_code", "971");
                intent.putExtra("provider_id", "");
                intent.putExtra("provider_name","");
                intent.putExtra("provider_img","");
                intent.putExtra("package_id", packageId);
                intent.putExtra("package_name", serviceTitle);
                intent.putExtra("package_currency", "AED");
                intent.putExtra("package_price",servicePrice);
                intent.putExtra("enter_amt", servicePrice);
                intent.putExtra("tab_type", "");
                intent.putExtra("type", "uae");
                startActivity(intent);
            }
        });
        // The toast appears only after setup, and the cart button stays active while offline.
        if (!AppHelper.isNetworkConnected(this)) {
            Toast.makeText(ServiceProductActivity.this, getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves exactly like the system Back action.
        onBackPressed();
        return true;
    }
}
