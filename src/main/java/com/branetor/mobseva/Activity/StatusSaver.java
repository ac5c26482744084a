/*
 * Shows a two-tab pager for images and videos, with pages supplied by TabPagerAdapter and chosen
 * using the "type" extra from the launching intent. Tabs are created first, and their count sizes
 * the adapter. Tab selection and page swipes are kept in sync in both directions. The options menu
 * shows a download item only when the type is "status", and that item reopens this activity with
 * type "download_status". A banner ad is placed in the content layout on creation.
 */
package com.branetor.mobseva.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;

import app.adapter.TabPagerAdapter;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class StatusSaver extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    public Toolbar toolbar;
    /**
     * Must be supplied by the launcher, because onCreateOptionsMenu calls equals on it.
     */
    private String type;
    private LinearLayout contentLayout;
    private AppHelper helper;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_saver);
        AppHelper.applyRtlLayout(getWindow(), StatusSaver.this);
        helper = new AppHelper(StatusSaver.this);
        String[] tabTitles = new String[]{getResources().getString(R.string.image), getResources().getString(R.string.video)};
        toolbar = findViewById(R.id.toolbar_ss);
        toolbar.setTitle(getResources().getString(R.string.status_saver));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        tabLayout = findViewById(R.id.tab_layout_ss);
        viewPager = findViewById(R.id.viewpager_ss);
        contentLayout = findViewById(R.id.linearLayout_ss);
        if (helper.nonPersonalizedAds) {
            helper.showBannerAd(contentLayout);
        } else {
            helper.showNonPersonalizedBanner(contentLayout);
        }
        // Tabs are added before the adapter is built, because tabLayout.getTabCount(), here 2, is
        // passed to it as the page count.
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(tabTitles[i]);
            tabLayout.addTab(tab);
        }
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), StatusSaver.this, type);
        viewPager.setAdapter(tabPagerAdapter);
        // Swiping pages updates the selected tab, and the listener below moves the pager when a
        // tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.status_menu, menu);
        MenuItem download = menu.findItem(R.id.download_status_menu);
        // Only the "status" mode offers the download action; the "download_status" instance it
        // opens hides it.
        if (type.equals("status")) {
            download.setVisible(true);
        } else {
            download.setVisible(false);
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // There is no early return, but the home and download ids differ, so at most one branch
        // runs.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        if (id == R.id.download_status_menu) {
            // Stacks a new instance of this same activity rather than switching tabs here.
            startActivity(new Intent(StatusSaver.this, StatusSaver.class).putExtra("type", "download_status"));
        }

        // Every item is reported as handled, including ids this method does not act on.
        return true;
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
