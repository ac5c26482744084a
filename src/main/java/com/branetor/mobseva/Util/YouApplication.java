/*
 * Sets up process-wide state once per process, before any activity runs. attachBaseContext
 * installs MultiDex first. onCreate then fills the static ApiConfig URLs, starts ZohoSalesIQ and
 * AppTracker, and registers a completion callback on remoteConfig. Finally it installs a ViewPump
 * font interceptor and sets a StrictMode VM policy.
 */
package com.branetor.mobseva.Util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.github.vipulasri.timelineview.TimelineView;
import com.branetor.mobseva.R;
import com.zoho.salesiqembed.ZohoSalesIQ;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

public class YouApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, at the earliest hook, lets classes from secondary dex files load for
        // everything that runs afterwards, onCreate included.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ApiConfig.baseUrl = getString(R.string.base_url);
        // apiUrl is derived from baseUrl, so it must be assigned afterwards; plain concatenation
        // means any separator must already end base_url.
        ApiConfig.apiUrl = ApiConfig.baseUrl + "method";


        ZohoSalesIQ.init(this, "YOUR_SALESIQ_APP_KEY", "YOUR_SALESIQ_ACCESS_KEY");
        AppTracker.init(this);
        AppTracker.getInstance().track(AppTracker.TrackingEvent.APP);
        getSharedPreferences("com.branetor.mobseva",
                MODE_PRIVATE);

        d.i.c.h.a_2 remoteConfig = d.i.c.h.a_2.b();
        remoteConfig.a(60L).a(new d.i.b.c.i.a_2<Void>() {
            @Override
            public void a(d.i.b.c.i.e_2<Void> task) {
                // remoteConfig.a() is called only when task.d() is true; both branches log at
                // error level under the TimelineView.D tag.
                if (task.d()) {
                    Log.e(TimelineView.D, "remote config is fetched.");
                    remoteConfig.a();
                } else {
                    Log.e(TimelineView.D, "onComplete: ");
                }
            }
        });

        // Views inflated in ViewPump-wrapped contexts get this asset font unless they set the
        // fontPath attribute.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/Gilroy-Medium.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        // For file scheme exposure

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // detectFileUriExposure exists only from API 18 (JELLY_BEAN_MR2), hence this version
        // guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();

        }


    }

}
