/*
 * Collects per-activity helpers around one private "login" SharedPreferences file: each
 * constructor stores the activity, opens that file and keeps one editor that callers and
 * resetIfFirstRun share. Banner and interstitial ads are shown only when ApiConfig.appSettings
 * allows them. The interstitial path counts calls in the static ApiConfig.adClickCount and reports
 * back through the stored EventListener, either at once or later from the ad listener. Static
 * helpers handle RTL layout and connectivity without an instance; the remaining methods format
 * counts, show a simple alert, report screen views and read the screen width.
 */
package com.branetor.mobseva.Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.branetor.mobseva.R;

import app.listener.EventListener;
import app.listener.Marker;
import app.listener.StateListener;
import app.store.FavoriteStore;

import java.text.DecimalFormat;

public class AppHelper {


    /**
     * Static, so these flags are shared by every helper instance for the life of the process.
     */
    public static boolean isAdsEnabled = true;
    public static boolean isSplashShown = false;
    /**
     * Chooses which of the two request forms showInterstitialAd builds.
     */
    public boolean nonPersonalizedAds = false;
    /**
     * Set by every constructor; one editor per helper, so anything a caller puts through it is
     * written together with whatever else is pending when commit runs.
     */
    public SharedPreferences loginPrefs;
    public SharedPreferences.Editor loginPrefsEditor;
    /**
     * resetIfFirstRun stores false under this key.
     */
    public String loginPrefKey = "pref_login";
    private EventListener callback;
    private StateListener adConfig;
    private Activity activity;
    /**
     * Absent reads as false, which is what makes resetIfFirstRun wipe the login file once.
     */
    private String firstTimeKey = "firstTime";

    /**
     * Preference and extra key strings; the string value is what gets stored or read, so changing
     * one leaves data written under the old spelling unreachable.
     */
    public String profileIdKey = "profileId";
    public String userEmailKey = "userEmail";
    public String userNameKey = "userName";
    public String userPhoneKey = "userPhone";
    public String userImageKey = "userImage";
    public String userDobKey = "userDob";
    public String userReferralKey = "userRefferal";
    public String userWalletBalanceKey = "userWalletBalance";
    public String userDateTimeKey = "user_date_time";
    public String userStatusKey = "user_status";
    public String userAddressKey = "userAddress";
    public String countryCodeKey = "country_code";
    public String deviceTokenKey = "device_token";
    public String appTypeKey = "app_type";
    public String cartMedicineValueKey = "cart_medicine_value";
    public String allCartValueKey = "all_cart_value";
    public String notificationKey = "notification";
    public String verificationCodeKey = "verification_code";
    public String referralCodeKey = "referral_code";
    public String isSocialKey = "is_social";
    public String checkpinCodeKey = "checkpin_code";
    public String isVerificationKey = "is_verification";
    public String isLoginKey = "is_login";
    public String keyCheckout = "checkout";
    public String isSearchFilterKey = "is_searchfilter";
    public String isThyroLoginKey = "is_thyrologin";
    public String thyroApiKeyPref = "thyro_apikey";
    public String thyroPincodeKey = "thyro_pincode";
    public String regNameKey = "reg_name";
    public String regEmailKey = "reg_email";
    public String regPasswordKey = "reg_password";
    public String regPhoneNoKey = "reg_phoneNo";
    public String regReferenceKey = "reg_reference";

    public String paypalOrderIdKey = "paypalorder_id";
    public String orderTokenKey = "order_token";
    public String noqodiOrderIdKey = "noqodi_order_id";
    public String noqodiTokenKey = "noqodi_token";

    public String idKey = "ID";
    public String nameKey = "NAME";
    public String emailKey = "EMAIL";
    public String profilePicKey = "PROFILEPIC";

    public String afterLoginKey = "mobseva_afterlogin";

    public String screenNameKey = "screen_name";
    public String resCountryIdKey = "res_country_id";
    public String resCountryNameKey = "res_country_name";
    public String resCountryImgKey = "res_country_img";
    public String resPhoneKey = "res_phone";
    public String resPhoneCodeKey = "res_phone_code";
    public String resProviderIdKey = "res_provider_id";
    public String resProviderNameKey = "res_provider_name";
    public String resProviderImgKey = "res_provider_img";
    public String resPackageIdKey = "res_package_id";
    public String resPackageNameKey = "res_package_name";
    public String resPackageCurrencyKey = "res_package_currency";
    public String resPackagePriceKey = "res_package_price";
    public String resEnterAmtKey = "res_enter_amt";
    public String resTabTypeKey = "res_tab_type";
    public String resTypeKey = "res_type";
    public String resMainIdKey = "res_main_id";
    public String resNameKey = "res_name";
    public String resMinAmtKey = "res_min_amt";
    public String resMaxAmtKey = "res_max_amt";
    public String backPressedKey = "back_pressed";
    /**
     * Static, so a single activity reference is shared process-wide rather than per helper.
     */
    public static Activity currentActivity;

    /**
     * All constructors open the same private "login" file, so every helper reads and writes one
     * store; the editor is created here but committed only later, by resetIfFirstRun or by
     * callers.
     */
    @SuppressLint("CommitPrefEdits")
    public AppHelper(Activity activity) {
        this.activity = activity;
        new FavoriteStore(activity);
        loginPrefs = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPrefs.edit();
    }

    /**
     * Keeps the EventListener that showInterstitialAd reports to.
     */
    @SuppressLint("CommitPrefEdits")
    public AppHelper(Activity activity, EventListener callback) {
        this.activity = activity;
        new FavoriteStore(activity);
        this.callback = callback;
        loginPrefs = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPrefs.edit();
    }

    @SuppressLint("CommitPrefEdits")
    public AppHelper(Activity activity, Marker markerListener) {
        this.activity = activity;
        new FavoriteStore(activity);
        loginPrefs = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPrefs.edit();
    }

    /**
     * The only constructor that stores adConfig, which setAdsEnabled forwards to.
     */
    @SuppressLint("CommitPrefEdits")
    public AppHelper(Activity activity, EventListener callback, Marker markerListener, StateListener adConfig) {
        this.activity = activity;
        new FavoriteStore(activity);
        this.callback = callback;
        this.adConfig = adConfig;
        loginPrefs = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        loginPrefsEditor = loginPrefs.edit();
    }

    /**
     * The isRTL string resource must read exactly "true"; any other value leaves the layout
     * direction untouched.
     */
    public static void applyRtlLayout(Window window, Activity activity) {
        if (activity.getResources().getString(R.string.isRTL).equals("true")) {
            // setLayoutDirection exists only from API 17, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public static boolean isNetworkConnected(Activity context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which yields false.
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Synchronized on this helper, so concurrent calls on one instance are serialized.
     */
    public synchronized Tracker getTracker() {
        return AppTracker.getInstance().get(AppTracker.TrackingEvent.APP);
    }

    /**
     * Any fractional part is dropped by longValue. Example 1234: log10 is 3.09, value 3, base 1, t
     * 3, scaled 1.234, result "1.2k". Example 999: value 2, so it falls to grouped output "999".
     */
    public String formatCompactNumber(Number numberToFormat) {

        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};

        long numValue = numberToFormat.longValue();

        double doubleValue = numValue;

        // Zero gives log10 of negative infinity and a negative input gives NaN; both end up below
        // 3, so they take the grouped branch, e.g. "0" or "-1,234".
        int value = (int) Math.floor(Math.log10(doubleValue));

        int base = value / 3;

        int t = base * 3;


        // Three or more digits pick a suffix, base being the count of whole thousands groups.
        if (value >= 3 && base < suffix.length) {

            double scaled = doubleValue / Math.pow(10, t);
            // Handles values that would round up to four digits: 999950 gives scaled 999.95, so it
            // becomes 0.99995 with base 2 and prints "1.0M" instead of "1000.0k".
            if (scaled >= 999.95) {
                scaled /= 1000;
                base++;
            }
            return new DecimalFormat("#0.0").format(scaled) + suffix[base];

        } else {

            return new DecimalFormat("#,##0").format(numValue);


        }

    }


    /**
     * When interstitials are enabled, only every adInterval-th call loads an ad; every other path
     * calls callback.onEvent straight away with the same three arguments.
     */
    public void showInterstitialAd(int sourceId, String type, String itemId) {
        if (ApiConfig.appSettings != null && ApiConfig.appSettings.isInterstitialEnabled()) {

            // The counter is static in ApiConfig, so calls from all screens add to one shared
            // count.
            ApiConfig.adClickCount++;

            // Only an exact match triggers, and the reset makes the cycle repeat; with an interval
            // of 3, calls 3, 6 and 9 load an ad.
            if (ApiConfig.adClickCount == ApiConfig.adInterval) {
                ApiConfig.adClickCount = 0;
                final InterstitialAd interstitial = new InterstitialAd(activity);

                AdRequest adRequestAdmob;

                // The flag selects between a plain request and one carrying the AdMob "npa" = "1"
                // network extra.
                if (nonPersonalizedAds) {
                    adRequestAdmob = new AdRequest.Builder().build();
                } else {

                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adRequestAdmob = new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
                }

                // Prepare the Interstitial Ad
                interstitial.setAdUnitId(ApiConfig.appSettings.getInterstitialAdUnitId());
                // Load Interstitial Ad
                interstitial.loadAd(adRequestAdmob);

                // Prepare an Interstitial Ad Listener
                interstitial.setAdListener(new AdListener() {
                    // After the superclass call, this invokes the ad's own a method and does not
                    // report to callback.
                    @Override
                    public void d() {
                        super.d();
                        interstitial.a();
                    }

                    @Override
                    public void a() {
                        callback.onEvent(sourceId, type, itemId);
                        super.a();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.d("admob_error", String.valueOf(errorCode));
                        callback.onEvent(sourceId, type, itemId);
                        super.onAdFailedToLoad(errorCode);

                    }
                });
            } else {
                // Between intervals the event fires at once.
                callback.onEvent(sourceId, type, itemId);

            }

        } else {
            // With interstitials disabled or settings not yet loaded, the event fires at once and
            // the counter is left unchanged.
            callback.onEvent(sourceId, type, itemId);

        }
    }


    /**
     * Builds a request carrying the "npa" = "1" extra that AdMob treats as a non-personalized ad
     * request.
     */
    public void showNonPersonalizedBanner(LinearLayout adContainer) {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (ApiConfig.appSettings != null && ApiConfig.appSettings.isBannerEnabled()) {
            String adUnitId = ApiConfig.appSettings.getBannerAdUnitId();
            com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(activity);
            AdRequest adRequestAdmob = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
            mAdView.setAdUnitId(adUnitId);
            mAdView.setAdSize(AdSize.d);
            // Each call adds a new AdView, so calling this twice on one container puts two banners
            // in it.
            adContainer.addView(mAdView);
            mAdView.loadAd(adRequestAdmob);
        } else {

            // With banners disabled or appSettings null, the container is hidden rather than left
            // empty.
            adContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a message-only dialog with a single OK button from the string resource.
     */
    public void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);

        // The listener is empty, but the dialog is still dismissed when the button is pressed.
        builder.setPositiveButton(activity.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {


            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Forwards the flag to the StateListener given to the four-argument constructor.
     */
    public void setAdsEnabled(boolean isAdsEnabled) {

        adConfig.onStateChanged(isAdsEnabled);
    }

    /**
     * Returns the default display's width in pixels.
     */
    public int getScreenWidth() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        size.x = display.getWidth();
        size.y = display.getHeight();
        return size.x;
    }


    /**
     * Same flow as showNonPersonalizedBanner, but the request has no network extras.
     */
    public void showBannerAd(LinearLayout adContainer) {
        if (ApiConfig.appSettings != null && ApiConfig.appSettings.isBannerEnabled()) {
            String adUnitId = ApiConfig.appSettings.getBannerAdUnitId();
            com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(activity);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.setAdUnitId(adUnitId);
            mAdView.setAdSize(AdSize.d);
            adContainer.addView(mAdView);
            mAdView.loadAd(adRequest);
        } else {

            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the screen name through the tracker returned by getTracker, then calls the activity's
     * GoogleAnalytics instance.
     */
    public void trackScreenView(String screenName) {
        Tracker tracker = getTracker();
        tracker.g(screenName);
        tracker.a(new com.google.android.gms.analytics.f_2().a());
        GoogleAnalytics.a(activity).d();
    }

    /**
     * Runs its body only while firstTimeKey is unset, so after the first commit every later call
     * does nothing.
     */
    public void resetIfFirstRun() {
        boolean isFirstTime = loginPrefs.getBoolean(firstTimeKey, false);

        if (!isFirstTime) {
            loginPrefsEditor.putBoolean(loginPrefKey, false);
            loginPrefsEditor.putBoolean(firstTimeKey, true);
            // At commit, SharedPreferences.Editor applies clear before the staged puts, whatever
            // order they were called in. The file is left holding only firstTimeKey = true and
            // loginPrefKey = false.
            loginPrefsEditor.clear();
            loginPrefsEditor.commit();

        }
    }
}
