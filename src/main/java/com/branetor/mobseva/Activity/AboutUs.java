/*
 * Fills the about screen from ApiConfig.appSettings, which has to be loaded before this activity
 * opens. The text views get the name, version, author, contact, email and website, Picasso loads
 * the logo, and the description HTML is rendered in a WebView. A banner ad is placed in the
 * content layout before the settings are applied. Up in the toolbar behaves like the back button.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Shows the app's about page from the app info already loaded into ApiConfig. Nothing is fetched
 * here, so if appSettings is null the layout keeps its own placeholder values.
 */
public class AboutUs extends AppCompatActivity {
    public Toolbar toolbar;
    private AppHelper utils;
    private LinearLayout contentLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its inflation interceptors act on the views
        // this activity inflates. This has to happen here, before onCreate inflates the layout.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        AppHelper.applyRtlLayout(getWindow(), this);
        utils=new AppHelper(this);
        toolbar = findViewById(R.id.toolbar_about_us);
        toolbar.setTitle(getResources().getString(R.string.about_us));
        utils.trackScreenView(getResources().getString(R.string.about_us));
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar only after setSupportActionBar has run, so
        // these two calls must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        TextView name = findViewById(R.id.textView_app_name_about_us);
        TextView appVersion = findViewById(R.id.textView_app_version_about_us);
        TextView author = findViewById(R.id.textView_app_author_about_us);
        TextView contact = findViewById(R.id.textView_app_contact_about_us);
        TextView email = findViewById(R.id.textView_app_email_about_us);
        TextView website = findViewById(R.id.textView_app_website_about_us);
        WebView content = findViewById(R.id.webView_about_us);

        ImageView app_logo = findViewById(R.id.app_logo_about_us);

        contentLayout= findViewById(R.id.linearLayout_about_us);

        // The banner always goes into contentLayout, and the nonPersonalizedAds flag decides which
        // AppHelper call places it.
        if(utils.nonPersonalizedAds){
            utils.showBannerAd(contentLayout);
        }
        else{
            utils.showNonPersonalizedBanner(contentLayout);
        }
        if (ApiConfig.appSettings != null) {
            name.setText(ApiConfig.appSettings.getAppName());
            // The logo path from appSettings is relative, so it goes after imageBaseUrl. Until the
            // image loads, and if loading fails, about_logo is shown.
            RequestCreator logoRequest = Picasso.get().load(ApiConfig.imageBaseUrl + ApiConfig.appSettings.getAppLogo());
            logoRequest.placeholder(R.drawable.about_logo);
            logoRequest.into(app_logo);
            appVersion.setText(ApiConfig.appSettings.getAppVersion());
            author.setText(ApiConfig.appSettings.getAppAuthor());
            contact.setText(ApiConfig.appSettings.getAppContact());
            email.setText(ApiConfig.appSettings.getAppEmail());
            website.setText(ApiConfig.appSettings.getAppWebsite());
            // The colour value 0 is fully transparent ARGB, so the screen background shows behind
            // the description text.
            content.setBackgroundColor(0);
            // The WebView is made unfocusable so it cannot take input focus from the rest of the
            // screen.
            content.setFocusableInTouchMode(false);
            content.setFocusable(false);
            WebSettings settings = content.getSettings();
            settings.setDefaultTextEncodingName("UTF-8");
            // The description is placed between the body tags as-is, so any markup it contains is
            // rendered. The inline style sets a font from the app's assets and grey #8b8b8b text.
            content.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/montserrat_alternates_medium.otf\")}body{font-family: MyFont;color: #8b8b8b;}</style></head><body>" + ApiConfig.appSettings.getAppDescription() + "</body></html>", "text/html", "utf-8", null);
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up reuses the back handling, so it returns to whichever screen opened this one.
        // Returning true marks the event as handled.
        onBackPressed();
        return true;
    }
}
