/*
 * Screen where the user picks a delivery interval before checkout. onCreate copies the order
 * details from the launching intent into string fields. The radio group listener turns the checked
 * button's label into refillsNumber. The send button then forwards those fields, plus
 * refillsNumber, to Checkout, but only when the network is up and a button is checked. The address
 * id, address and pincode sent onward come from AddressAdapter's static selectedId,
 * selectedAddress and selectedType, not from the extras this screen received.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.razorpay.j;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import app.adapter.AddressAdapter;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class OneTypeRefils extends AppCompatActivity {

    private AppHelper alertHelper;
    public Toolbar toolbar;
    /**
     * Values read from the incoming intent extras and forwarded to Checkout; refillsNumber is the
     * exception, set only by the radio group listener and null until a check change fires.
     */
    private String fullTotal, addressId, address, pincode, prescription, refillsNumber,
            healthcare, medicine, coupon, couponCode, couponOn, couponPrice;

    private TextView sendButton;
    private RadioGroup refillGroup;
    /**
     * getCheckedRadioButtonId returns -1 when no button in the group is checked, which is the only
     * case the send button rejects as missing an interval.
     */
    private boolean hasRefillSelected() {
        int selectedId = refillGroup.getCheckedRadioButtonId();
        return selectedId != -1;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that layout inflation for this activity goes
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onetimerefils);
        AppHelper.applyRtlLayout(getWindow(),this);
        alertHelper = new AppHelper(this);
        toolbar = findViewById(R.id.toolbar_privacy_policy);
        toolbar.setTitle(getResources().getString(R.string.delivery_interval));
        setSupportActionBar(toolbar);
        // Together with onSupportNavigateUp these calls wire the toolbar's up arrow to go back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sendButton = findViewById(R.id.sendenq);
        refillGroup = findViewById(R.id.groupradio);
        j.a(getApplicationContext());


        // Every extra is read as a String; a key absent from the bundle leaves its field null, and
        // the logs below then print "null" for it.
        Intent intent = getIntent();
        if (intent != null) {
            fullTotal = intent.getExtras().getString("fulltotal");
            addressId = intent.getExtras().getString("address_id");
            address = intent.getExtras().getString("address");
            pincode = intent.getExtras().getString("pincode");
            prescription = intent.getExtras().getString("prescription");
            healthcare = intent.getExtras().getString("healthcare");
            medicine = intent.getExtras().getString("medicine");
            coupon = intent.getExtras().getString("coupon");
            couponCode = intent.getExtras().getString("coupon_code");
            couponOn = intent.getExtras().getString("coupon_on");
            couponPrice = intent.getExtras().getString("coupon_price");
        }
        Log.e(" Intent Total", "------>" + fullTotal);
        Log.e(" Intent Address Id", "------>" + addressId);
        Log.e(" Intent Address", "------>" + address);
        Log.e(" Intent Pincode", "------>" + pincode);
        Log.e(" Intent prescription ", "--------->" + prescription);
        Log.e(" Intent healthcare ", "--------->" + healthcare);
        Log.e(" Intent medicine ", "--------->" + medicine);
        Log.e(" Intent coupon ", "--------->" + coupon);
        Log.e(" Intent coupon_code ", "--------->" + couponCode);
        Log.e(" Intent coupon_on ", "--------->" + couponOn);
        Log.e(" Intent coupon_price ", "--------->" + couponPrice);


        refillGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup refillGroup, int checkedId) {
                // find the radiobutton by returned id
                RadioButton radioButton = refillGroup.findViewById(checkedId);
                // The button's label is mapped to an interval in days, compared ignoring case;
                // e.g. "Repeat Every 45 Days" becomes "45" and "One Time Order" becomes "1". A
                // label matching none of the four cases is kept as the raw label text and sent on
                // as is.
                refillsNumber = radioButton.getText().toString();
                if (refillsNumber.equalsIgnoreCase("One Time Order")) {
                    refillsNumber = "1";
                } else if (refillsNumber.equalsIgnoreCase("Repeat Every 30 Days")) {
                    refillsNumber = "30";
                } else if (refillsNumber.equalsIgnoreCase("Repeat Every 45 Days")) {
                    refillsNumber = "45";
                } else if (refillsNumber.equalsIgnoreCase("Repeat Every 60 Days")) {
                    refillsNumber = "60";
                }
                Log.e("Radio button clicked", "--------> " + refillsNumber);
            }
        });


        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Checks run in order: application context present, then network, then a checked
                // interval. Each failure shows its own alert, and nothing is started.
                if (getApplicationContext() != null) {
                    if (AppHelper.isNetworkConnected(OneTypeRefils.this)) {
                        if (hasRefillSelected()) {
                            Intent intent = new Intent(OneTypeRefils.this, Checkout.class);
                            // The address fields come from AddressAdapter's static selection, so
                            // they reflect whatever was last chosen there rather than the
                            // address_id, address and pincode extras read in onCreate. The pincode
                            // extra is filled from selectedType.
                            intent.putExtra("address_id",AddressAdapter.selectedId);
                            intent.putExtra("fulltotal", fullTotal);
                            intent.putExtra("address", AddressAdapter.selectedAddress);
                            intent.putExtra("pincode",AddressAdapter.selectedType);
                            intent.putExtra("prescription", prescription);
                            intent.putExtra("healthcare", healthcare);
                            intent.putExtra("medicine", medicine);
                            intent.putExtra("coupon", coupon);
                            intent.putExtra("coupon_code", couponCode);
                            intent.putExtra("coupon_on", couponOn);
                            intent.putExtra("coupon_price", couponPrice);
                            // refils_number carries the value the listener stored on the last
                            // check change, as "1", "30", "45", "60" or the raw label.
                            intent.putExtra("refils_number",refillsNumber);

                            startActivity(intent);

                            Log.e(" Passed address_id ", "--------->" + AddressAdapter.selectedId);
                            Log.e(" Passed fulltotal ", "--------->" + fullTotal);
                            Log.e(" Passed address ", "--------->" + AddressAdapter.selectedAddress);
                            Log.e(" Passed pincode ", "--------->" + AddressAdapter.selectedType);
                            Log.e(" Passed prescription ", "--------->" + prescription);
                            Log.e(" Passed Healthcare ", "--------->" + healthcare);
                            Log.e(" Passed Medicine ", "--------->" + medicine);
                            Log.e(" Passed Coupon ", "--------->" + coupon);
                            Log.e(" Passed Coupon_code ", "--------->" + couponCode);
                            Log.e(" Passed Coupon_on ", "--------->" + couponOn);
                            Log.e(" Passed coupon_price ", "--------->" + couponPrice);
                            Log.e(" Passed Refils Number ", "--------->" + refillsNumber);


                        } else {
                            alertHelper.showAlertDialog(getResources().getString(R.string.delivery_interval_validation));
                        }

                    } else {
                        alertHelper.showAlertDialog(getResources().getString(R.string.internet_connection));
                    }
                } else {
                    alertHelper.showAlertDialog(getResources().getString(R.string.wrong));
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        //go previous activity
        onBackPressed();
        return true;
    }
}
