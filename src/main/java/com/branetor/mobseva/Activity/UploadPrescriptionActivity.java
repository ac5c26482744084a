/*
 * Shows the medicine-ordering screen with a toolbar, an upload-prescription button and a call
 * link. Tapping upload plays a bounce animation, then checks the saved login flag. If the flag is
 * set, it opens a prescription bottom sheet seeded with default arguments. Otherwise it shows a
 * toast. The call link opens the contact screen, and the toolbar's up arrow behaves like back.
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

import app.ui.fragments.PrescriptionOptionSheet;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class UploadPrescriptionActivity extends AppCompatActivity {
    public Toolbar toolbar;
    private AppHelper sessionManager;
    private Animation bounceAnimation;
    private Button uploadPrescriptionButton;
    private TextView callButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors act on every view inflated
        // later, including the layout set in onCreate.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.upload_prescription_fragment);
        sessionManager = new AppHelper(this);
        toolbar = findViewById(R.id.toolbar_about_us);
        // The bounce animation is loaded once here and restarted on each click.
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        uploadPrescriptionButton = findViewById(R.id.button_upload_prescription);
        callButton = findViewById(R.id.button_call);


        toolbar.setTitle(getResources().getString(R.string.order_medicines));
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here only because the toolbar was installed as the
        // action bar on the previous line.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        uploadPrescriptionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPrescriptionButton.startAnimation(bounceAnimation);
                // A missing login key counts as logged out, because the default passed is false.
                if (sessionManager.loginPrefs.getBoolean(sessionManager.loginPrefKey, false)) {
                    PrescriptionOptionSheet addPhotoBottomDialogFragment = new PrescriptionOptionSheet();
                    Bundle args = new Bundle();
                    // Every argument is passed as a String, and the numeric fields use "0" rather
                    // than numbers.
                    args.putString("add", "");
                    args.putString("fulltotal", "0");
                    args.putString("prescription", "");
                    args.putString("healthcare", "0");
                    args.putString("medicine", "0");
                    args.putString("coupon", "");
                    args.putString("coupon_code", "");
                    args.putString("coupon_on", "");
                    args.putString("coupon_price", "");
                    addPhotoBottomDialogFragment.setArguments(args);
                    // The sheet is attached through the activity's fragment manager under this
                    // tag.
                    addPhotoBottomDialogFragment.show(UploadPrescriptionActivity.this.getSupportFragmentManager(), "Bottom Sheet Dialog Fragment");
                }
                else {
                    Toast.makeText(UploadPrescriptionActivity.this, "Please Login first", Toast.LENGTH_LONG).show();
                }
                Log.e("Fulltottal", "----????? "+callButton);


            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(UploadPrescriptionActivity.this, ContactUs.class);
                // With NEW_TASK and CLEAR_TOP together, an existing ContactUs instance in the task
                // is brought forward and the activities above it are finished, rather than a
                // second copy being stacked.
                intent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up delegates to back, so it returns to the previous screen. Returning true marks the
        // navigation as handled.
        onBackPressed();
        return true;

    }

}
