/*
 * Shows a phone number and an email address, with buttons that open the dialer or a mail composer.
 * Each value starts from a string resource. It is replaced by the matching value in
 * ApiConfig.appSettings when that object exists and the value is non-empty, and each value is
 * decided separately. Both buttons go through open, which shows both values in a toast when no app
 * can handle the intent.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ContactUs extends AppCompatActivity {
    public Toolbar toolbar;
    private AppHelper utils;
    private String phone, email;
    TextView phoneView, emailView;
    Button callButton, emailButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that ViewPump takes part in view inflation for this screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        AppHelper.applyRtlLayout(getWindow(), this);
        utils = new AppHelper(this);
        toolbar = findViewById(R.id.toolbar_contact_us);
        toolbar.setTitle(getResources().getString(R.string.contact_us));
        utils.trackScreenView(getResources().getString(R.string.contact_us));
        setSupportActionBar(toolbar);
        // Safe to dereference because setSupportActionBar has just installed the toolbar as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        phoneView = findViewById(R.id.textView_phone_contact_us);
        emailView = findViewById(R.id.textView_email_contact_us);
        callButton = findViewById(R.id.button_call_contact_us);
        emailButton = findViewById(R.id.button_email_contact_us);

        phone = getString(R.string.contact_us_phone);
        email = getString(R.string.contact_us_email);
        // Each field is overridden on its own. For example, settings with an empty contact and a
        // non-empty email keep the resource phone but use the server email.
        if (ApiConfig.appSettings != null) {
            if (ApiConfig.appSettings.getAppContact() != null && !ApiConfig.appSettings.getAppContact().equals("")) {
                phone = ApiConfig.appSettings.getAppContact();
            }
            if (ApiConfig.appSettings.getAppEmail() != null && !ApiConfig.appSettings.getAppEmail().equals("")) {
                email = ApiConfig.appSettings.getAppEmail();
            }
        }
        // The views show the final values, which the click handlers also use.
        phoneView.setText(phone);
        emailView.setText(email);

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the number in the dialer and places no call, so no
                // call permission is needed.
                open(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        });

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto URI limits the choice to email apps, and the app
                // name is prefilled as the subject.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                open(intent);
            }
        });
    }

    /**
     * Starts the intent and catches ActivityNotFoundException, which is thrown when no installed
     * app can handle it.
     */
    private void open(Intent intent) {
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // The fallback shows the texts from the views, so the user can still read both contact
            // values.
            Toast.makeText(this, getString(R.string.contact_us) + ": " + phoneView.getText() + " / " + emailView.getText(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves the same as the back button.
        onBackPressed();
        return true;
    }
}
