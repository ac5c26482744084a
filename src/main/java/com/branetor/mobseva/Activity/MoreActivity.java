/*
 * Acts as a hub of tappable rows: each row with a listener starts one other screen, and the share
 * row sends a plain-text share through a chooser. The activity holds only view references; no
 * handler depends on another or on shared state. A network is needed only by the screens it opens.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MoreActivity extends AppCompatActivity {
    private LinearLayout homeLayout, historyLayout, accountLayout;
    private RelativeLayout messageLayout, aboutLayout, termsLayout, privacyLayout, helpLayout, shareLayout;

    /**
     * Builds an ACTION_SEND text/plain intent. The subject is fixed, and the body is a newline,
     * the localized recommendation text, two newlines and a store listing link built from this
     * app's package name. Any exception, such as a failure to start the chooser, is swallowed, so
     * the tap then does nothing.
     */
    private void shareApp() {

        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareSubText = "My application name";
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubText);
            String shareBodyText = "\n" + getResources().getString(R.string.Let_me_recommend_you_this_application) +
                    "\n\n";
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText + "https://play.google.com/store/apps/details?id=" + getApplication().getPackageName());
            startActivity(Intent.createChooser(sharingIntent, "choose one"));
        } catch (Exception ignore) {
        }

    }

    /**
     * Routes this activity's view inflation through ViewPump.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        AppHelper.applyRtlLayout(getWindow(), this);
        new AppHelper(this);

        homeLayout = findViewById(R.id.linear_home);
        historyLayout = findViewById(R.id.linear_history);
        accountLayout = findViewById(R.id.linear_account);
        // moreLayout is looked up but gets no click listener, so tapping it does nothing.
        LinearLayout moreLayout = findViewById(R.id.linear_more);
        // Kept as a local because only its listener below needs it.
        RelativeLayout reminderLayout = findViewById(R.id.relative_reminder);
        messageLayout = findViewById(R.id.relative_message);
        aboutLayout = findViewById(R.id.relative_about);
        termsLayout = findViewById(R.id.relative_terms);
        privacyLayout = findViewById(R.id.relative_privacy);
        helpLayout = findViewById(R.id.relative_help);
        shareLayout = findViewById(R.id.relative_shareapp);

        // The row with id linear_home opens ContactHistory; it is the reminder row that starts
        // MainActivity.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MoreActivity.this, ContactHistory.class));
            }
        });
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MoreActivity.this, HistoryActivity.class));
            }
        });
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MoreActivity.this, AccountActivity.class));
            }
        });
        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MoreActivity.this, MessageCenterActivity.class));
            }
        });
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MoreActivity.this, AboutUsNew.class));
            }
        });
        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MoreActivity.this, TermsAndCondition.class));
            }
        });
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MoreActivity.this, PrivacyPolice.class));
            }
        });
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Help opens the FAQ categories.
                startActivity(new Intent(MoreActivity.this, FaqlistingActivity.class));
            }
        });
        // Tapping the reminder row starts MainActivity as a new screen on top of this one.
        reminderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MoreActivity.this, MainActivity.class));
            }
        });
        // Delegates to shareApp, which handles its own failures.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });

    }

    /**
     * Up navigation behaves like Back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
