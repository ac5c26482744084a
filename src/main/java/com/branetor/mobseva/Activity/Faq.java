/*
 * Shows the FAQ page as HTML in a WebView and places a banner ad in the screen's container. The
 * content comes from the settings object held statically in ApiConfig. No request is made here, so
 * the page shows only what ApiConfig.appSettings already holds when the screen opens.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class Faq extends AppCompatActivity {
    private AppHelper userPrefs;
    public Toolbar toolbar;
    private TextView noData;
    private LinearLayout contentLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        AppHelper.applyRtlLayout(getWindow(), Faq.this);
        userPrefs = new AppHelper(Faq.this);

        toolbar = findViewById(R.id.toolbar_faq);
        toolbar.setTitle(getResources().getString(R.string.faq));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        contentLayout = findViewById(R.id.linearLayout_faq);
        WebView webView = findViewById(R.id.webView_faq);
        noData = findViewById(R.id.textView_noData_found_faq);

        noData.setVisibility(View.GONE);

        // appSettings is read from shared static state; when nothing has been stored there, the
        // no-data message is shown instead of the page.
        if(ApiConfig.appSettings!=null){

            // A transparent, non-focusable WebView lets the layout background show through and
            // keeps focus, including touch-mode focus, away from the page.
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setFocusableInTouchMode(false);
            webView.setFocusable(false);
            WebSettings webSettings = webView.getSettings();
            webSettings.setDefaultTextEncodingName("UTF-8");
            // The stored content is wrapped in an HTML document whose style loads a font file from
            // the app's assets and applies it to the body. The markup is passed as UTF-8 text.
            String text = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/montserrat_alternates_medium.otf\")}body{font-family: MyFont;}</style></head><body>"+ApiConfig.appSettings.getContent()+"</body></html>";
            webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);

        }else {
            noData.setVisibility(View.VISIBLE);
        }

        // The layout container shows a banner ad, chosen by the helper's nonPersonalizedAds
        // setting.
        if (userPrefs.nonPersonalizedAds) {
            userPrefs.showBannerAd(contentLayout);
        } else {
            userPrefs.showNonPersonalizedBanner(contentLayout);
        }
    }

    /**
     * The toolbar's Up arrow behaves like Back and closes this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
