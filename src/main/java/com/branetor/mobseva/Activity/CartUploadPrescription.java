/*
 * Tells the user how many cart items need a prescription and forwards the checkout details to a
 * prescription bottom sheet. onCreate copies nine string extras from the launching intent into
 * fields, shows the prescription count held in preferences and wires two buttons. The upload
 * button, for logged-in users, repackages the same nine values under the same keys as arguments
 * for PrescriptionOptionSheet, and the call button opens the contact screen.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import app.ui.fragments.PrescriptionOptionSheet;

public class CartUploadPrescription extends AppCompatActivity {
    private AppHelper session;
    /**
     * These checkout strings are only carried through this screen: they are read from the intent
     * and passed on unchanged to the bottom sheet.
     */
    private String address;
    private String fullTotal;
    private TextView prescriptionCountText, callButton;
    public Toolbar toolbar;
    private Button uploadButton;
    private Animation bounceAnimation;
    private String prescription;
    private String healthcare;
    private String medicine;
    private String couponName;
    private String couponCode;
    private String couponOn;
    private String couponPrice;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartuploadprescription);
        AppHelper.applyRtlLayout(getWindow(), this);

        session = new AppHelper(this);
        bounceAnimation = AnimationUtils.loadAnimation(CartUploadPrescription.this, R.anim.bounce);

        toolbar = findViewById(R.id.toolbar_about_us);

        uploadButton = findViewById(R.id.button_upload_prescription);
        prescriptionCountText = findViewById(R.id.textview_date);
        callButton = findViewById(R.id.button_call);


        toolbar.setTitle(getResources().getString(R.string.upload_prescription2));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        // The intent must carry extras. Bundle.getString returns null for any absent key, and such
        // nulls are forwarded to the sheet as they are.
        address = intent.getExtras().getString("add");
        fullTotal = intent.getExtras().getString("fulltotal");
        prescription = intent.getExtras().getString("prescription");
        healthcare = intent.getExtras().getString("healthcare");
        medicine = intent.getExtras().getString("medicine");
        couponName = intent.getExtras().getString("coupon");
        couponCode = intent.getExtras().getString("coupon_code");
        couponOn = intent.getExtras().getString("coupon_on");
        couponPrice = intent.getExtras().getString("coupon_price");

        Log.e("Intent add ", "--------->" + address);
        Log.e("Intent full_total ", "--------->" + fullTotal);
        Log.e("Listing prescription ", "--------->" + prescription);
        Log.e("Healthcare ", "--------->" + healthcare);
        Log.e("Medcine", "--------->" + medicine);
        Log.e("Applied coupon ", "--------->" + couponName);
        Log.e("Applied coupon_Code ", "--------->" + couponCode);
        Log.e("Applied coupon_on ", "--------->" + couponOn);
        Log.e("Applied coupon_price ", "--------->" + couponPrice);
        // The number shown comes from preferences under cartMedicineValueKey, not from the intent
        // extras.
        prescriptionCountText.setText(session.loginPrefs.getString(session.cartMedicineValueKey, "") + " item in cart Require Prescription");

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bounce plays on every tap, before the login check, so it runs even when no
                // sheet opens.
                uploadButton.startAnimation(bounceAnimation);

                // Only logged-in users get the sheet. The argument keys match the intent keys read
                // above, so the sheet receives exactly the values this screen was given.
                if(session.loginPrefs.getBoolean(session.loginPrefKey, false)){
                    PrescriptionOptionSheet addPhotoBottomDialogFragment =
                            new PrescriptionOptionSheet();
                    Bundle args = new Bundle();
                    args.putString("add", address);
                    args.putString("fulltotal", fullTotal);
                    args.putString("prescription", prescription);
                    args.putString("healthcare", healthcare);
                    args.putString("medicine", medicine);
                    args.putString("coupon", couponName);
                    args.putString("coupon_code", couponCode);
                    args.putString("coupon_on", couponOn);
                    args.putString("coupon_price", couponPrice);
                    addPhotoBottomDialogFragment.setArguments(args);
                    addPhotoBottomDialogFragment.show(getSupportFragmentManager(),
                            "Bottom Sheet Dialog Fragment");
                }else {
                    // Users who are not logged in get a long toast and stay on this screen.
                    Toast.makeText(CartUploadPrescription.this, "Please Login first", Toast.LENGTH_LONG).show();
                }

            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens ContactUs with NEW_TASK and CLEAR_TOP, so any activities above an existing
                // ContactUs instance in the task are finished.
                Intent callIntent = new Intent(CartUploadPrescription.this, ContactUs.class);
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(callIntent);
            }
        });
    }

    /**
     * Up navigation behaves exactly like the back button.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
