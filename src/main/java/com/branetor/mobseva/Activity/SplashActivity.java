/*
 * Shows a splash screen and, after a short fixed delay, opens ContactHistory when a stored login
 * flag is set and WelcomeActivity otherwise. a() fills the screen's configuration object, and e()
 * does the startup work. e() creates the preferences helper before it schedules the delayed task
 * that reads it.
 */
package com.branetor.mobseva.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.branetor.mobseva.R;
import com.daimajia.androidanimations.library.Techniques;
import com.branetor.mobseva.Util.AppHelper;

public class SplashActivity extends d.o.a.a.e.a_2 {

    /**
     * Delay in milliseconds before the next screen opens. It is separate from the timing values
     * passed to the configuration in a().
     */
    private static int SPLASH_DELAY_MS = 1000;
    /**
     * Set in e(). The delayed task in openNextScreen reads the login flag through it, so e() must
     * run before that task fires.
     */
    private AppHelper appPrefs;

    public SplashActivity() {
        Boolean.valueOf(false);
    }

    // look and animations of the splash screen
    @Override
    public void a(d.o.a.a.f.a_2 configuration) {
        configuration.f(R.color.white);
        configuration.a(1000);
        configuration.m(3);
        configuration.n(2);
        configuration.g(R.drawable.leftdrawable_splashlogo);
        configuration.b(1000);
        configuration.a(Techniques.ZoomInDown);
        configuration.h(200);
        configuration.i(200);
        configuration.d(2000);
        configuration.l(5);
        configuration.k(R.color.colorPrimary);
        configuration.c(6000);
        configuration.j(R.color.colorPrimary);
        configuration.b("");
        configuration.o(R.color.intro_textcolor);
        configuration.a(24.0F);
        configuration.e(2000);
        configuration.b(Techniques.FadeIn);
        configuration.a("fonts/bold.ttf");


    }

    @Override
    public void e() {
        appPrefs = new AppHelper(this);
        appPrefs.resetIfFirstRun();
        Log.d("user_id", String.valueOf(appPrefs.loginPrefs.getString(appPrefs.profileIdKey, null)));
        // Lets the content draw behind the status bar. It is only applied on Lollipop or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        AppHelper.applyRtlLayout(getWindow(), this);
        // Called last, so appPrefs is already set when the delayed task reads it.
        openNextScreen();
    }

    public void openNextScreen() {
        // A Handler made with no arguments uses the calling thread's looper, so the task runs on
        // that thread about SPLASH_DELAY_MS (one second) after this call.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Intent intent;
                // A missing flag reads as false, so a fresh install goes to WelcomeActivity.
                if (appPrefs.loginPrefs.getBoolean(appPrefs.loginPrefKey, false)) {
                    intent = new Intent(SplashActivity.this, ContactHistory.class);
                } else {
                    intent = new Intent(SplashActivity.this, WelcomeActivity.class);
                }
                startActivity(intent);
                // Removes the splash from the back stack, so Back on the next screen does not
                // return here.
                finish();
            }
        }, SPLASH_DELAY_MS);
    }
}
