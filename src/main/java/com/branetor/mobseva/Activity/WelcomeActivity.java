/*
 * Shows a three-slide welcome pager with a dot indicator and buttons that lead to login, sign-up,
 * a get-started screen, or back to the splash. The adapter, the dot strip and the last-page checks
 * all size themselves from slideLayouts. The page listener switches the next button between an
 * icon and a "got it" text button. FirstLaunchPrefs picks the start page: once skip or next has
 * left the slides, later visits open on the last slide.
 */
package com.branetor.mobseva.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.AppHelper;
import com.branetor.mobseva.Util.FirstLaunchPrefs;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class WelcomeActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private SlidePagerAdapter pagerAdapter;

    private Button nextButton;
    private Button skipButton;
    private Button loginButton;
    private Button skipLoginButton;
    private Button startedButton;

    private LinearLayout dotsLayout;
    /**
     * Rebuilt from scratch on every page change by addDots.
     */
    private TextView[] dots;
    /**
     * One layout id per page. Its length gives the page count, the dot count and the last index.
     */
    private int[] slideLayouts;
    private AppHelper appPrefs;

    private FirstLaunchPrefs firstRunPrefs;

    /**
     * Icon-sized params of 50 by 50 pixels with a 40-pixel right margin. They are reused whenever
     * the next button returns to icon form.
     */
    private LinearLayout.LayoutParams nextParams;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper.applyRtlLayout(getWindow(), this);
        appPrefs = new AppHelper(WelcomeActivity.this);
        firstRunPrefs = new FirstLaunchPrefs(this);
        // let the layout extend behind the system bars
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setContentView(R.layout.activity_welcome);
        AppHelper.applyRtlLayout(getWindow(), this);
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        skipButton = findViewById(R.id.btn_skip);
        nextButton = findViewById(R.id.btn_next);
        loginButton = findViewById(R.id.button_login_activity);
        skipLoginButton = findViewById(R.id.button_skip_login_activity);
        startedButton = findViewById(R.id.button_started);
        nextParams = new LinearLayout.LayoutParams(50, 50);
        nextParams.setMargins(0, 0, 40, 0);
        nextButton.setText("");
        nextButton.setBackground(getResources().getDrawable(R.drawable.ic_next));
        nextButton.setLayoutParams(nextParams);
        // layouts of all welcome sliders
        slideLayouts = new int[]{
                R.layout.welcome_slide_one,
                R.layout.welcome_slide_two,
                R.layout.welcome_slide_three
        };
        // adding bottom dots
        addDots(0);
        // making notification bar transparent
        makeStatusBarTransparent();
        pagerAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Added before the jump below, so that jump reaches onPageSelected and the dots and
        // buttons switch to last-page form.
        viewPager.addOnPageChangeListener(pageChangeListener);
        if (!firstRunPrefs.isFirstTimeLaunch()) {
            // With three slides this is index 2.
            viewPager.setCurrentItem(slideLayouts.length - 1);
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WelcomeActivity.this, Login.class));
                // Login starts without this activity finishing, so Back returns to the slides.
                // Both flags are stored as the string "false", not as booleans.
                appPrefs.loginPrefsEditor.putString(appPrefs.afterLoginKey, "false");
                appPrefs.loginPrefsEditor.putString(appPrefs.backPressedKey, "false");
                appPrefs.loginPrefsEditor.commit();
            }
        });

        startedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WelcomeActivity.this, GetStarted.class));
                // Same flag reset as for login, before GetStarted opens.
                appPrefs.loginPrefsEditor.putString(appPrefs.afterLoginKey, "false");
                appPrefs.loginPrefsEditor.putString(appPrefs.backPressedKey, "false");
                appPrefs.loginPrefsEditor.commit();
            }
        });

        skipLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //set login prefs false
                startActivity(new Intent(WelcomeActivity.this, SignUp.class));
                // Same flag reset again, this time for SignUp.
                appPrefs.loginPrefsEditor.putString(appPrefs.afterLoginKey, "false");
                appPrefs.loginPrefsEditor.putString(appPrefs.backPressedKey, "false");
                appPrefs.loginPrefsEditor.commit();
            }
        });
        // button click listeners
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip takes the same exit as pressing next on the last slide.
                goToSplash();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking for last page if last page splash screen will be launched
                int current = getPageIndexAfter(1);
                // With three slides, next from index 1 moves to 2. From index 2 it computes 3,
                // which is not below 3, so goToSplash runs.
                if (current < slideLayouts.length) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    goToSplash();
                }
            }
        });
    }

    /**
     * Highlights currentPage, which must be a valid slide index.
     */
    private void addDots(int currentPage) {
        dots = new TextView[slideLayouts.length];
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(getResources().getColor(R.color.array_dot_inactive));
            dotsLayout.addView(dots[i]);
        }
        // Guards an empty slide list, where no dot exists to highlight.
        if (dots.length > 0)
            dots[currentPage].setTextColor(getResources().getColor(R.color.array_dot_active));
    }

    /**
     * Returns the current index plus i. It is not clamped, so the caller checks it against the
     * slide count.
     */
    private int getPageIndexAfter(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect, hence
     * the API 21 guard.
     */
    private void makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addDots(position);
            // on the last page the next button turns into a text button
            if (position == slideLayouts.length - 1) {
                // In text form the button wraps its content instead of keeping the fixed icon
                // size.
                nextButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                nextButton.setBackground(null);
                nextButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                // last page. make button text to GOT IT
                nextButton.setText(getString(R.string.got_it));
                skipButton.setVisibility(View.GONE);
            } else {
                // not last page
                nextButton.setLayoutParams(nextParams);
                // Restores icon form when the user swipes back from the last slide.
                nextButton.setText("");
                nextButton.setBackground(getResources().getDrawable(R.drawable.ic_next));
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    public class SlidePagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        private LayoutInflater inflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching, then added explicitly. The returned view serves as the
            // page key checked in isViewFromObject.
            View view = inflater.inflate(slideLayouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return v == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the view that instantiateItem added for this page.
            container.removeView(view);
        }
    }

    private void goToSplash() {
        // The first-launch flag is cleared before leaving, so later launches open on the last
        // slide.
        firstRunPrefs.setFirstTimeLaunch(false);
        // SplashActivity sends a user who is not logged in back here, and the pager now opens on
        // the last slide.
        startActivity(new Intent(WelcomeActivity.this, SplashActivity.class));
        // Finishing prevents a second copy of these slides from staying under the new one.
        finish();
    }
}
