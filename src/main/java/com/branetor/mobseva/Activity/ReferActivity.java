/*
 * Shows the signed-in user's referral code, read from AppHelper's login preferences, and offers
 * ways to pass it on. Each of the three share layouts builds a plain-text ACTION_SEND intent with
 * the code and a store link that carries the code as the referrer parameter, and shows it through
 * a chooser. The first layout differs only in the spacing around the separator. Tapping the code
 * copies it to the clipboard.
 */
package com.branetor.mobseva.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class ReferActivity extends AppCompatActivity {

    //SESSION MANAGER
    private AppHelper session;

    public Toolbar toolbar;

    //CLIPBOARD MANAGER
    private ClipboardManager clipboardManager;
    /**
     * Replaced with a new clip on each tap of the code.
     */
    private ClipData clipData;

    //TEXTVIEW
    private TextView codeText;

    //LINEARLAYOUT
    private LinearLayout whatsappLayout,facebookLayout,shareLayout;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so the library can step into view inflation for
        // this screen.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);
        AppHelper.applyRtlLayout(this.getWindow(), this);

        //SESSION INITIALISATION
        session = new AppHelper(this);

        toolbar = findViewById(R.id.toolbar_privacy_policy);

        //LINEARLAYOUT INITIALISATION
        whatsappLayout = findViewById(R.id.linear_whatsapp);
        facebookLayout = findViewById(R.id.linear_facebook);
        shareLayout = findViewById(R.id.linear_share);

        //TEXTVIEW INITIALISATION
        codeText = findViewById(R.id.code);

        //CLIPBOARD MANAGER
        clipboardManager = (ClipboardManager) getApplicationContext().getSystemService(CLIPBOARD_SERVICE);

        // The default "" leaves the code text empty when no referral code is stored.
        codeText.setText(session.loginPrefs.getString(session.userReferralKey,""));

        toolbar.setTitle(getResources().getString(R.string.refer_earn));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        whatsappLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code is read again from preferences on each tap rather than taken from
                // codeText. With none stored, the link ends in an empty referrer value.
                String referralCode = session.loginPrefs.getString(session.userReferralKey,"");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The package name comes from the running app, so the link always points at this
                // app's own store listing.
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.your_reference_code)+"  :-  "+referralCode+ "\n\n" +"https://play.google.com/store/apps/details?id="+getApplication().getPackageName()+"&referrer=" + referralCode);
                // createChooser makes the system show an app picker every time instead of using a
                // default app.
                startActivity(Intent.createChooser(intent, "Share link using"));
            }
        });

        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String referralCode = session.loginPrefs.getString(session.userReferralKey,"");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.your_reference_code)+":-"+referralCode+ "\n\n" +"https://play.google.com/store/apps/details?id="+getApplication().getPackageName()+"&referrer=" + referralCode);
                startActivity(Intent.createChooser(intent, "Share link using"));
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String referralCode = session.loginPrefs.getString(session.userReferralKey,"");
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.your_reference_code)+":-"+referralCode+ "\n\n" +"https://play.google.com/store/apps/details?id="+getApplication().getPackageName()+"&referrer=" + referralCode);
                startActivity(Intent.createChooser(intent, "Share link using"));
            }
        });

        codeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String referralCode = session.loginPrefs.getString(session.userReferralKey, "");
                // "text" is only the clip's label; the copied content is just the code, with no
                // prefix or link.
                clipData = ClipData.newPlainText("text", referralCode);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(getApplicationContext(), "Text Copied", Toast.LENGTH_SHORT).show();
            }
        });


    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up acts like back and returns to the screen that started this one.
        onBackPressed();
        return true;
    }

}
