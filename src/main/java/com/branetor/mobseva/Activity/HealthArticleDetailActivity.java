/*
 * Shows the page named by the "url" intent extra in a WebView below a toolbar titled "Health
 * Articles", with the up arrow acting as Back.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class HealthArticleDetailActivity extends AppCompatActivity {

    public Toolbar toolbar;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.healtharticlesdetail_activity);

        // The AppHelper is constructed but not kept; only its constructor runs.
        new AppHelper(this);
        toolbar = findViewById(R.id.toolbar_about_us);

        String url = getIntent().getStringExtra("url");

        toolbar.setTitle("Health Articles");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Without a "url" extra the WebView is left empty and nothing is loaded.
        if (url != null) ((android.webkit.WebView) findViewById(R.id.webView_health_article)).loadUrl(url);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes this screen as the Back key would.
        onBackPressed();
        return true;
    }
}
