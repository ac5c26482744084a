// Stand-in for AwesomeSplash's splash activity (obfuscated e.a_2): asks the subclass for its
// configuration (a(config) = initSplash), shows the background colour, the logo and then the title
// (each faded in over its configured duration, after the reveal time), then calls e()
// (= animationsFinished).
package d.o.a.a.e;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public abstract class a_2 extends AppCompatActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private d.o.a.a.f.a_2 config;
    protected ImageView logoView;
    protected TextView titleView;

    public abstract void a(d.o.a.a.f.a_2 configuration);

    public abstract void e();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = new d.o.a.a.f.a_2();
        a(config);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(ContextCompat.getColor(this, config.backgroundColor));
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);

        logoView = new ImageView(this);
        if (config.logoSplash != 0) {
            logoView.setImageResource(config.logoSplash);
        }
        float density = getResources().getDisplayMetrics().density;
        int width = config.originalWidth > 0 ? Math.round(config.originalWidth * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = config.originalHeight > 0 ? Math.round(config.originalHeight * density) : ViewGroup.LayoutParams.WRAP_CONTENT;
        logoView.setVisibility(View.INVISIBLE);
        column.addView(logoView, new LinearLayout.LayoutParams(width, height));

        titleView = new TextView(this);
        titleView.setText(config.titleSplash);
        titleView.setTextColor(ContextCompat.getColor(this, config.titleTextColor));
        titleView.setTextSize(config.titleTextSize);
        titleView.setGravity(Gravity.CENTER);
        if (config.titleFont != null) {
            try {
                titleView.setTypeface(Typeface.createFromAsset(getAssets(), config.titleFont));
            } catch (RuntimeException e) {
                // font missing from the assets: keep the default
            }
        }
        titleView.setVisibility(View.INVISIBLE);
        column.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        // The circular reveal is only waited out here, not drawn, whereas AwesomeSplash animates
        // the background in over that time.
        final long logoAt = Math.max(0, config.animCircularRevealDuration);
        final long titleAt = logoAt + Math.max(0, config.animLogoSplashDuration);
        final long finishedAt = titleAt + Math.max(0, config.animTitleDuration);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fadeIn(logoView, config.animLogoSplashDuration);
            }
        }, logoAt);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fadeIn(titleView, config.animTitleDuration);
            }
        }, titleAt);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    e();
                }
            }
        }, finishedAt);
    }

    /**
     * Every view just fades in here, whereas AwesomeSplash plays the configured animation
     * technique, which this stub never reads.
     */
    private static void fadeIn(View view, int duration) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(Math.max(0, duration)).start();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
