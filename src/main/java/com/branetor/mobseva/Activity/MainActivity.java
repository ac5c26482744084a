/*
 * Hosts the app's main screen: a toolbar, a side drawer, a bottom navigation bar and a frame that
 * fragments are swapped into. onCreate wires these views and reads the login flag from AppHelper's
 * preferences to decide which drawer entries and header fields show. It then fetches remote app
 * settings; a successful parse swaps in HomeFragment. A background thread polls the cart once per
 * second and stores per-category counts that onCreateOptionsMenu sums into the cart badge, while
 * the wallet balance fetched once at creation feeds the drawer header and the toolbar wallet item.
 * An event bus, registered in onCreate and unregistered in onDestroy, delivers title and login
 * events to the subscriber methods.
 */
package com.branetor.mobseva.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import androidx.core.view.MenuItemCompat;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.irfaan008.irbottomnavigation.SpaceNavigationView;
import com.irfaan008.irbottomnavigation.k;
import com.irfaan008.irbottomnavigation.l;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.branetor.mobseva.R;
import com.branetor.mobseva.Util.ApiConfig;
import com.branetor.mobseva.Util.AppHelper;
import com.branetor.mobseva.Util.BadgeDrawable;
import com.branetor.mobseva.Util.EmptyModel;
import com.branetor.mobseva.Util.EventBusProvider;
import com.branetor.mobseva.Util.FlagSource;
import com.branetor.mobseva.Util.PlaceholderModel;
import com.branetor.mobseva.Util.SaltedHasher;
import com.branetor.mobseva.Util.TitleModel;

import cz.msebera.android.httpclient.Header;

import app.ui.fragments.AccountFragment;
import app.ui.fragments.HomeFragment;
import app.ui.fragments.MyOrderFragment;
import app.ui.fragments.NotificationFragment;
import app.ui.fragments.OffersFragment;
import app.ui.fragments.ProfileFragment;
import app.ui.fragments.ReferenceCodeFragment;
import app.ui.fragments.ReminderFragment;
import app.ui.fragments.RewardPointFragment;
import app.ui.fragments.SearchResultFragment;
import app.ui.fragments.SettingFragment;
import app.ui.fragments.WishlistFragment;
import app.listener.Marker;
import app.listener.StateListener;
import app.model.UserProfile;

import de.hdodenhof.circleimageview.CircleImageView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the static view fields toolbar, searchitem and cartItem, which
 * outlive any one instance; onDestroy clears them so they do not keep pointing into a destroyed
 * screen.
 */
@SuppressLint("StaticFieldLeak")
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


    /**
     * Static so other code can reach it as MainActivity.toolbar. onResume reassigns it to this
     * instance's view, and onDestroy clears it only when it still points at this instance's view,
     * so a newer instance's toolbar is left in place.
     */
    public static Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private FrameLayout frameLayout;
    private View viewHome;
    /**
     * Null until onCreate builds it, which happens after the bus registration; subscriber methods
     * such as getLogin therefore check it for null.
     */
    private AppHelper sessionManager;
    private TextView phoneTextView, emailTextView, nameTextViewNav, walletTextView;
    private ImageView editImageView;
    private CircleImageView circleImageView;
    private SpaceNavigationView spaceNavigationView;
    /**
     * Arrays from the most recent cart response, replaced on every poll; optJSONArray leaves them
     * null when the response lacks that category.
     */
    private JSONArray Healthcare, Medicine, Diagnostic;
    /**
     * Start at 0 and are summed into the cart badge by onCreateOptionsMenu. Medicine comes from
     * getMedCount; the other two come from getCartCount. For example, 2 healthcare, 1 medicine and
     * 0 diagnostic entries give a badge of "3".
     */
    private int Healthcare_Array_count, Medicine_Array_count, Diagnostic_Array_count;
    /**
     * deviceToken is the ANDROID_ID read in onCreate and is sent as the cart key.
     * paymentWithdrawFlag is replaced by the "payment_withdraw" intent extra when present and
     * reset to "false" when the reminder tab opens.
     */
    private String deviceToken, paymentWithdrawFlag = "false";
    /**
     * Set in onCreateOptionsMenu each time the menu is rebuilt and nulled in onDestroy.
     */
    public static MenuItem searchitem;

    public static MenuItem cartItem;
    /**
     * Null until the first successful wallet response; onCreateOptionsMenu reads whatever value it
     * holds each time the menu is rebuilt.
     */
    private String walletBalance;


    /**
     * Read and written only on the main thread, by onBackPressed and the delayed Runnable it
     * posts.
     */
    boolean exitPending = false;
    private ProgressBar progressBar;
    private int updatePadding;
    /**
     * Started by startRefreshLoop in onCreate and interrupted in onDestroy, which ends its polling
     * loop.
     */
    private Thread refreshThread;

    /**
     * Maps bottom-bar indexes 0 to 3 to Home, Reminder, Notification and Profile; any other index
     * only unchecks the drawer. Each branch posts an empty title event, pops the back stack, sets
     * the toolbar title and replaces the content frame.
     */
    private void refreshFragments(int pos) {
        // Runs before the branch so that only the Home tab re-checks a drawer entry; the other
        // tabs leave the drawer with nothing checked.
        uncheckDrawerItems();
        if (pos == 0) {
            navigationView.getMenu().getItem(0).setChecked(true);
            postEmptyEvent();
            // Queues a pop for every stacked drawer fragment, which were added with
            // addToBackStack, so the replace below leaves one base fragment in the frame.
            popAllFragments();
            toolbar.setTitle(getResources().getString(R.string.home));
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new HomeFragment();
            fragmentTransaction.replace(R.id.frameLayout_main, fragment, getResources().getString(R.string.home));
            // Home uses commitAllowingStateLoss. The other tabs use commit, which the fragment
            // library rejects with an exception once the activity's state has been saved.
            fragmentTransaction.commitAllowingStateLoss();
            onTitleChanged(getResources().getString(R.string.home));

        } else if (pos == 1) {
            paymentWithdrawFlag = "false";
            postEmptyEvent();
            popAllFragments();
            toolbar.setTitle(getResources().getString(R.string.bottom_nav_reminder));


            FragmentTransaction fragmentTransaction;
            Fragment fragment;
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragment = new ReminderFragment();
            fragmentTransaction.replace(R.id.frameLayout_main, fragment, getResources().getString(R.string.bottom_nav_reminder));
            fragmentTransaction.commit();
        } else if (pos == 2) {
            postEmptyEvent();
            popAllFragments();
            toolbar.setTitle(getResources().getString(R.string.bottom_nav_notification));
            String typeLayout = "Landscape";

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new NotificationFragment();
            Bundle bundle = new Bundle();
            // NotificationFragment receives the layout type as a "typeLayout" string argument, the
            // same key that search results use.
            bundle.putString("typeLayout", typeLayout);
            fragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.frameLayout_main, fragment, getResources().getString(R.string.bottom_nav_notification));
            fragmentTransaction.commit();
            onTitleChanged(getResources().getString(R.string.favorites));

        } else if (pos == 3) {
            postEmptyEvent();
            popAllFragments();
            toolbar.setTitle(getResources().getString(R.string.bottom_nav_Account));
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new ProfileFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "user");
            // The stored profile id; when the key is absent it falls back to null, which the
            // fragment receives as is.
            bundle.putString("id", sessionManager.loginPrefs.getString(sessionManager.profileIdKey, null));
            fragment.setArguments(bundle);

            fragmentTransaction.replace(R.id.frameLayout_main, fragment, getResources().getString(R.string.bottom_nav_Account));
            fragmentTransaction.commit();

        }

    }
    /**
     * Reuses the BadgeDrawable already in the ic_badge layer when there is one and creates a fresh
     * one otherwise, so repeated menu rebuilds update one badge instead of stacking new ones.
     * mutate() keeps the change from leaking into other drawables inflated from the same resource.
     * The icon must be a LayerDrawable that has an ic_badge layer.
     */
    public static void setCartBadge(Context context, LayerDrawable icon, String count) {
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        BadgeDrawable badge;
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }
        badge.setText(count);
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    //Wallet Code
    private void getMainwalletbalance(String user_id) {
        final AsyncHttpClient client = new AsyncHttpClient();
        String URL = ApiConfig.baseUrl+getString(R.string.getmaintotalwalletofuser)+"user_id="+ user_id;

        java.lang.String API_TOKEN = getString(R.string.API_TOKEN);
        client.addHeader("API-TOKEN", API_TOKEN);

        // The request starts on the main thread, so the loopj handler delivers its callbacks back
        // on the main thread, where touching walletTextView is allowed.
        client.post(URL, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (getApplicationContext() != null) {
                    Log.d("Response", new String(responseBody));

                    String result = new String(responseBody);

                    try {
                        JSONObject mainjson = new JSONObject(result);
                        // getString throws when "status" or "wallet" is missing; the catch below
                        // then shows the retry alert and leaves walletBalance at its old value.
                        String status = mainjson.getString("status");
                        walletBalance = mainjson.getString("wallet");
                        walletTextView.setText("Rs " + walletBalance);
                        Log.e("Wallet Balance", "Balance :" + walletBalance);

                        if (status.equalsIgnoreCase("100")) {


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        sessionManager.showAlertDialog(getResources().getString(R.string.failed_try_again));

                    }


                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any transport or HTTP failure only shows a generic alert; the balance is not
                // retried.
                sessionManager.showAlertDialog(getResources().getString(R.string.something_went_wrong));
            }

        });
    }

    /**
     * Polled every second from startRefreshLoop. It reads the Healthcare and Diagnostic arrays
     * under "data", sets each count to 0 when its array is absent, and calls invalidateOptionsMenu
     * so onCreateOptionsMenu redraws the badge. A response without "data" throws, and the catch
     * leaves the counts unchanged. Failures are ignored, so the badge keeps its last value.
     */
    private void getCartCount() {
        final AsyncHttpClient client = new AsyncHttpClient();
        String URL = ApiConfig.baseUrl + getString(R.string.getallproductsfromcartgroupby) + "device_token=" + deviceToken;

        java.lang.String API_TOKEN = getString(R.string.API_TOKEN);
        client.addHeader("API-TOKEN", API_TOKEN);
        client.post(URL, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (getApplicationContext() != null) {
                    Log.d("Response", new String(responseBody));
                    String result = new String(responseBody);

                    try {
                        JSONObject mainjson = new JSONObject(result);
                        String status = mainjson.getString("status");
                        JSONObject dataObj = mainjson.getJSONObject("data");
                        Healthcare = dataObj.optJSONArray("Healthcare");
                        Diagnostic = dataObj.optJSONArray("Diagnostic");
                        if (Healthcare != null) {
                            Healthcare_Array_count = Healthcare.length();
                        } else {
                            Healthcare_Array_count = 0;
                        }
                        if (Diagnostic != null) {
                            Diagnostic_Array_count = Diagnostic.length();
                        } else {
                            Diagnostic_Array_count = 0;
                        }
                        Log.e("Array size Healthcare", "" + Healthcare_Array_count);
                        Log.e("Array size Diagnsotic", "" + Diagnostic_Array_count);
                        // Rebuilds the whole options menu, listeners included, roughly once a
                        // second while the poll keeps succeeding.
                        invalidateOptionsMenu();

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

        });
    }

    /**
     * Hits the same endpoint as getCartCount but keeps only the Medicine array. It does not
     * invalidate the menu, so a new Medicine count reaches the badge when the next getCartCount
     * response triggers a rebuild.
     */
    private void getMedCount() {
        final AsyncHttpClient client = new AsyncHttpClient();
        String URL = ApiConfig.baseUrl + getString(R.string.getallproductsfromcartgroupby) + "device_token=" + deviceToken;

        java.lang.String API_TOKEN = getString(R.string.API_TOKEN);
        client.addHeader("API-TOKEN", API_TOKEN);
        client.post(URL, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                if (getApplicationContext() != null) {
                    Log.d("Response", new String(responseBody));
                    String result = new String(responseBody);

                    try {
                        JSONObject mainjson = new JSONObject(result);
                        String status = mainjson.getString("status");
                        JSONObject dataObj = mainjson.getJSONObject("data");
                        Medicine = dataObj.optJSONArray("Medicine");
                        if (Medicine != null) {
                            Medicine_Array_count = Medicine.length();
                        } else {
                            Medicine_Array_count = 0;
                        }
                        Log.e("Medicine Array size", "" + Medicine);

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

        });
    }

    /**
     * The body is empty, so the navigation paths that call it change nothing in this class.
     */
    public void onTitleChanged(String title) {
    }

    /**
     * Wrapping the base context makes views inflated by this activity pass through ViewPump's
     * inflation interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // Registration happens before navigationView and sessionManager are assigned, which is why
        // the subscribers check those fields for null.
        EventBusProvider.getBus().register(this);
        AppHelper.applyRtlLayout(getWindow(), this);

        String defaultTitle = getResources().getString(R.string.home);
        // Starting the loop this early is harmless. Its first network call runs inside a Runnable
        // posted to the main thread, which cannot run until onCreate returns and the views and
        // deviceToken are set.
        startRefreshLoop();



        Marker marker = new Marker() {
        };
        // Forwards visibility changes reported through AppHelper to setChromeVisible, where true
        // hides the toolbar and bottom bar.
        StateListener state = new StateListener() {
            @Override
            public void onStateChanged(boolean isVisible) {

                setChromeVisible(isVisible);
            }
        };
        sessionManager = new AppHelper(this, null, marker, state);
        Intent i = getIntent();
        if (i.hasExtra("payment_withdraw")) {
            paymentWithdrawFlag = i.getStringExtra("payment_withdraw");
            Log.d("payment_withdraw", paymentWithdrawFlag);
        }

        // ANDROID_ID stays the same for this app on this device, so the cart requests keep hitting
        // the same server-side cart across launches.
        deviceToken = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        frameLayout = findViewById(R.id.frameLayout_main);
        progressBar = findViewById(R.id.progressbar_main);
        float dp = getResources().getDisplayMetrics().density;
        // Converts 65 dp to pixels with rounding. At density 2.0 that is 130.5, truncated to 130
        // px. The padding keeps fragment content from sitting under the bottom bar.
        updatePadding = (int) (65 * dp + 0.5f);
        frameLayout.setPadding(0, 0, 0, updatePadding);
        LinearLayout linearLayout = findViewById(R.id.linearLayout_main);
        viewHome = findViewById(R.id.view_home_main);

        // The wallet is fetched only when the device is online and the login flag is set; offline,
        // an alert is shown instead.
        if (AppHelper.isNetworkConnected(this)) {

            if (sessionManager.loginPrefs.getBoolean(sessionManager.loginPrefKey, false)) {
                getMainwalletbalance(sessionManager.loginPrefs.getString(sessionManager.profileIdKey, null));
            }
        } else {
            sessionManager.showAlertDialog(getResources().getString(R.string.internet_connection));
        }
        d.i.c.b_2.a(this);
        FirebaseInstanceId.j().c();

        //Bottom Navigation
        spaceNavigationView = findViewById(R.id.bottom_navigation);
        spaceNavigationView.a(savedInstanceState);
        spaceNavigationView.a(R.drawable.white_upload);
        // The four labels follow the order home, reminder, notification, account, the same order
        // in which refreshFragments handles indexes 0 to 3.
        spaceNavigationView.a(new k(getResources().getString(R.string.home), R.drawable.logo_pharma));
        spaceNavigationView.a(new k(getResources().getString(R.string.reminder), R.drawable.ic_reminder));
        spaceNavigationView.a(new k(getResources().getString(R.string.bottom_nav_notification), R.drawable.ic_notify));
        spaceNavigationView.a(new k(getResources().getString(R.string.account), R.drawable.ic_account));
        spaceNavigationView.setCentreButtonColor(getResources().getColor(R.color.transparent));


        //Navigation Drawer
        drawerLayout = findViewById(R.id.drawer_layout);

        // The custom navigation icon is set after syncState so the toggle's own indicator does not
        // replace it.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        toolbar.setNavigationIcon(R.drawable.ic_side_nav);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View navigationHeader = navigationView.inflateHeaderView(R.layout.nav_header_main);
        nameTextViewNav = navigationHeader.findViewById(R.id.textView_name_nav);
        editImageView = navigationHeader.findViewById(R.id.imageView_edit_profile);
        emailTextView = navigationHeader.findViewById(R.id.textView_Email_nav);
        phoneTextView = navigationHeader.findViewById(R.id.textView_Phone_nav);
        walletTextView = navigationHeader.findViewById(R.id.textView_walletbalance_nav);
        circleImageView = navigationHeader.findViewById(R.id.imageView_Userimage);
        RequestCreator requestCreator;
        // Header text comes from the login preferences, with "" as the fallback for missing keys.
        if (sessionManager.loginPrefs.getBoolean(sessionManager.loginPrefKey, false)) {

            nameTextViewNav.setText(sessionManager.loginPrefs.getString(sessionManager.userNameKey, ""));
            emailTextView.setText(sessionManager.loginPrefs.getString(sessionManager.userEmailKey, ""));
            phoneTextView.setText(sessionManager.loginPrefs.getString(sessionManager.userPhoneKey, ""));

            // An empty or "null" stored image path falls back to the bundled placeholder, since
            // Picasso cannot load either.
            if (sessionManager.loginPrefs.getString(sessionManager.userImageKey, "").equalsIgnoreCase("") ||
                    sessionManager.loginPrefs.getString(sessionManager.userImageKey, "").equalsIgnoreCase("null")) {
                requestCreator = Picasso.get().load(R.drawable.user_profile);
            } else {
                requestCreator = Picasso.get().load(sessionManager.loginPrefs.getString(sessionManager.userImageKey, ""));
            }

        } else {
            // Guests get a greeting, and the email, phone, wallet and edit controls are hidden.
            nameTextViewNav.setText("Welcome User !");
            emailTextView.setVisibility(View.GONE);
            phoneTextView.setVisibility(View.GONE);
            walletTextView.setVisibility(View.GONE);
            editImageView.setVisibility(View.GONE);

            requestCreator = Picasso.get().load(R.drawable.user_profile);
        }

        requestCreator.into(circleImageView);

        // Drawer entries are addressed by position, so these indexes depend on the item order in
        // the drawer menu resource. Guests lose entries 1, 3 and 4 and keep entry 6's resource
        // icon and title; logged-in users see entry 6 as logout.
        if (sessionManager.loginPrefs.getBoolean(sessionManager.loginPrefKey, false)) {
            navigationView.getMenu().getItem(1).setVisible(true);
            navigationView.getMenu().getItem(3).setVisible(true);
            navigationView.getMenu().getItem(4).setVisible(true);
            navigationView.getMenu().getItem(6).setIcon(R.drawable.logout);
            navigationView.getMenu().getItem(6).setTitle(getResources().getString(R.string.action_logout));

        } else {
            navigationView.getMenu().getItem(1).setVisible(false);
            navigationView.getMenu().getItem(3).setVisible(false);
            navigationView.getMenu().getItem(4).setVisible(false);
        }

        //Click Navigation edit profile icon
        editImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment accountFragment = new AccountFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.frameLayout_main,  accountFragment, getResources().getString(R.string.account));
                fragmentTransaction.addToBackStack(getResources().getString(R.string.account));
                fragmentTransaction.commit();
                drawerLayout.closeDrawers();
            }
        });

        navigationView.getMenu().getItem(0).setChecked(true);

        //Navigation bottom
        spaceNavigationView.setSpaceOnClickListener(new l() {
            @Override
            public void a() {
            }

            @Override
            public void a(int itemIndex, String itemName) {
                refreshFragments(itemIndex);

            }

            @Override
            public void b(int itemIndex, String itemName) {
                refreshFragments(itemIndex);

            }
        });

        // Opens StatusSaver with type "status" after posting the empty title event and closing the
        // drawer.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postEmptyEvent();
                startActivity(new Intent(MainActivity.this, StatusSaver.class).putExtra("type", "status"));
                drawerLayout.closeDrawers();
            }
        });
        // HomeFragment is placed only by the settings response, so offline the frame stays empty
        // until the user picks a tab or drawer entry.
        if (AppHelper.isNetworkConnected(this)) {

            fetchAppSettings();

        } else {
            progressBar.setVisibility(View.GONE);
        }

        // Runs last, so the permission prompt appears over an already built screen.
        requestAppPermissions();

    }

    /**
     * Passes -1 to the bottom bar. The drawer entries other than Home call it, while the Home
     * entry passes 0.
     */
    public void resetBottomNavScroll() {
        spaceNavigationView.b(-1);
    }

    /**
     * Serialises the fields of a fresh SaltedHasher through Gson and adds method_name
     * "app_settings". The JSON text is then Base64-encoded and posted to ApiConfig.apiUrl as the
     * "data" form field. The response's ApiConfig.dataKey array is turned into
     * ApiConfig.appSettings, and only after a clean parse is HomeFragment swapped in.
     */
    public void fetchAppSettings() {
        progressBar.setVisibility(View.VISIBLE);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        com.google.gson.JsonObject jsonObject;
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // The cast holds because Gson serialises an object with fields as a JsonObject tree.
        jsonObject = (com.google.gson.JsonObject) gson.toJsonTree(new SaltedHasher());
        jsonObject.addProperty("method_name", "app_settings");

        params.put("data", SaltedHasher.base64Encode(jsonObject.toString()));
        Log.d("Key_generate",SaltedHasher.base64Encode(jsonObject.toString()));


        client.post(ApiConfig.apiUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                Log.d("Response", new String(responseBody));
                String result = new String(responseBody);

                try {


                    JSONObject jobject = new JSONObject(result);
                    JSONArray settingsArray = jobject.getJSONArray(ApiConfig.dataKey);
                    // Every element overwrites ApiConfig.appSettings, so the last element wins. An
                    // empty array leaves the previous settings in place but still shows
                    // HomeFragment below.
                    for (int i = 0; i < settingsArray.length(); i++) {
                        JSONObject settingsObject = settingsArray.getJSONObject(i);
                        String app_name = settingsObject.getString("app_name");
                        String app_logo = settingsObject.getString("app_logo");
                        String app_version = settingsObject.getString("app_version");
                        String app_auther = settingsObject.getString("app_author");
                        String app_contact = settingsObject.getString("app_contact");
                        String app_email = settingsObject.getString("app_email");
                        String app_website = settingsObject.getString("app_website");
                        String app_description = settingsObject.getString("app_description");
                        String app_developed_by = settingsObject.getString("app_developed_by");
                        String app_faq = settingsObject.getString("app_faq");
                        String app_privacy_policy = settingsObject.getString("app_privacy_policy");
                        String publisher_id = settingsObject.getString("publisher_id");
                        // Boolean.parseBoolean yields true only for "true" in any letter case;
                        // "1", "yes" or "" all give false.
                        boolean isAdOn = Boolean.parseBoolean(settingsObject.getString("interstital_ad"));
                        String interstitial_id = settingsObject.getString("interstital_ad_id");
                        String interstitial_click_no = settingsObject.getString("interstital_ad_click");
                        boolean isBannerAdOn = Boolean.parseBoolean(settingsObject.getString("banner_ad"));
                        String banner_ad_id = settingsObject.getString("banner_ad_id");
                        boolean isRewardVideoOn = Boolean.parseBoolean(settingsObject.getString("rewarded_video_ads"));
                        String reward_video_id = settingsObject.getString("rewarded_video_ads_id");
                        String reward_video_click_count = settingsObject.getString("rewarded_video_click");
                        String redeem_currency = settingsObject.getString("redeem_currency");
                        String redeem_points = settingsObject.getString("redeem_points");
                        String redeem_money = settingsObject.getString("redeem_money");
                        String minimum_withdraw_points = settingsObject.getString("minimum_redeem_points");
                        String payment_method1 = settingsObject.getString("payment_method1");
                        String payment_method2 = settingsObject.getString("payment_method2");
                        String payment_method3 = settingsObject.getString("payment_method3");
                        String payment_method4 = settingsObject.getString("payment_method4");
                        boolean isVideoViewOn = Boolean.parseBoolean(settingsObject.getString("video_views_status"));
                        boolean isVideoAddOn = Boolean.parseBoolean(settingsObject.getString("video_add_status"));
                        boolean isRewardLikeVideoOn = Boolean.parseBoolean(settingsObject.getString("like_video_points_status"));
                        boolean isRewardDownlaodVideoOn = Boolean.parseBoolean(settingsObject.getString("download_video_points_status"));
                        boolean isWatermarkOn = Boolean.parseBoolean(settingsObject.getString("watermark_on_off"));
                        String watermark_image = settingsObject.getString("watermark_image");


                        // Arguments are positional: 26 strings, then 8 booleans. Swapping two
                        // adjacent strings still compiles, so the order must match UserProfile's
                        // constructor exactly.
                        ApiConfig.appSettings = new UserProfile(
                                app_name, app_logo, app_version, app_auther, app_contact, app_email, app_website,
                                app_description, app_developed_by, app_faq, app_privacy_policy,
                                publisher_id, interstitial_id, interstitial_click_no, banner_ad_id, reward_video_id, reward_video_click_count, redeem_currency,
                                redeem_points, redeem_money, minimum_withdraw_points, payment_method1, payment_method2, payment_method3, payment_method4,
                                watermark_image,
                                isAdOn, isBannerAdOn, isRewardVideoOn, isVideoViewOn, isVideoAddOn,
                                isRewardLikeVideoOn, isRewardDownlaodVideoOn, isWatermarkOn);                }

                } catch (JSONException e) {
                    // Any missing key makes getString throw. The return then hides the spinner and
                    // skips HomeFragment, so the frame stays empty.
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    return;
                }


                try {

                    Fragment homeFragment = new HomeFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frameLayout_main, homeFragment, getResources().getString(R.string.home));
                    // commitAllowingStateLoss lets a response that arrives after the activity
                    // saved its state still swap the fragment instead of throwing.
                    fragmentTransaction.commitAllowingStateLoss();
                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.wrong), Toast.LENGTH_SHORT).show();
                }


                progressBar.setVisibility(View.GONE);


            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On failure only the spinner is hidden; no fragment is placed and no retry is
                // made.
                progressBar.setVisibility(View.GONE);
            }


        });
    }

    /**
     * Passing true hides the toolbar and bottom bar, and false shows them again. viewHome is
     * hidden in both cases. onPause calls this with false so the bars are back when the screen
     * returns.
     */
    public void setChromeVisible(boolean visible) {
        if (visible) {
            toolbar.setVisibility(View.GONE);
            spaceNavigationView.setVisibility(View.GONE);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            spaceNavigationView.setVisibility(View.VISIBLE);
        }
        viewHome.setVisibility(View.GONE);
    }

    /**
     * popBackStack only queues a pop, so the entry count does not drop while the loop runs. For 3
     * entries the loop runs 3 times and queues 3 pops, emptying the stack once they execute.
     */
    public void popAllFragments() {
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Returns early when all five permissions are granted. On Marshmallow and later it asks for
     * all five together under request code 101. Earlier versions grant permissions at install, so
     * the flag is set directly.
     */
    public void requestAppPermissions() {
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
                && androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.CALL_PHONE,
                    android.Manifest.permission.RECEIVE_SMS,
                    android.Manifest.permission.READ_CONTACTS,

            }, 101);
        } else {
            AppHelper.isSplashShown = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Callback after the permission request

        if (requestCode == 101) {
            // The decision rests on the first result, which is the storage-write permission, first
            // in the request array. An empty array, which arrives when the request is interrupted,
            // counts as denied.
            boolean isPermit = grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED;

            if (!isPermit) {  // permission denied
                Toast.makeText(this, getResources().getString(R.string.cannot_use_save_permission), Toast.LENGTH_SHORT).show();
                AppHelper.isSplashShown = false;
            } else {
                AppHelper.isSplashShown = true;
            }
        }
    }

    /**
     * Checks drawer entry 1 when a PlaceholderModel event arrives. The null check covers events
     * posted between bus registration and the drawer lookup in onCreate.
     */
    @Subscribe
    public void geString(PlaceholderModel event) {

        if (navigationView != null) {
            navigationView.getMenu().getItem(1).setChecked(true);
        }
    }

    @Subscribe
    public void getFullscreen(FlagSource flagSourceEvent) {
        flagSourceEvent.isEnabled();
        throw null;
    }

    /**
     * Switches drawer entry 6 to logout when the login flag is set. It never switches the entry
     * back for a logged-out user.
     */
    @Subscribe
    public void getLogin(EmptyModel event) {


        if (sessionManager != null && sessionManager.loginPrefs.getBoolean(sessionManager.loginPrefKey, false)) {
            if (navigationView != null) {
                navigationView.getMenu().getItem(6).setIcon(R.drawable.logout);
                navigationView.getMenu().getItem(6).setTitle(getResources().getString(R.string.action_logout));
            }
        }
    }

    /**
     * Posts a TitleModel with an empty title to every subscriber on the shared bus. Navigation
     * changes, Back and onPause all send it before changing the screen.
     */
    public void postEmptyEvent() {
        TitleModel event = new TitleModel("");
        EventBusProvider.getBus().post(event);
    }

    /**
     * Assigned only when the logout confirmation dialog is built in onNavigationItemSelected.
     */
    TextView cancelTextView, okTextView, titleTextView, messageTextView;

    /**
     * Clears the check on every drawer entry, hidden ones included.
     */
    public void uncheckDrawerItems() {
        int size = navigationView.getMenu().size();
        for (int i = 0; i < size; i++) {
            navigationView.getMenu().getItem(i).setChecked(false);
        }
    }



    /**
     * Each tick sleeps 1000 ms and then posts a Runnable that checks connectivity and issues both
     * cart requests, so ten seconds on screen send about 20 requests. An interrupt from onDestroy
     * ends the loop: during sleep it raises InterruptedException, and between sleeps isInterrupted
     * stops the while loop.
     */
    public void startRefreshLoop() {
        refreshThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (AppHelper.isNetworkConnected(MainActivity.this)) {

                                    getMedCount();
                                    getCartCount();

                                }

                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        refreshThread.start();
    }


    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // exitPending is set by a back press with an empty back stack and cleared 2000 ms later.
            // A second press within that window reaches super.onBackPressed and leaves.
            if (exitPending) {
                super.onBackPressed();
                return;
            }

            // A non-empty back stack means a drawer or edit-profile fragment sits on top, so Back
            // pops it instead of arming the exit.
            int countFragment = getSupportFragmentManager().getBackStackEntryCount();

            if (countFragment != 0) {
                // Takes the last fragment in the manager's list, and when it has a tag, uses that
                // tag as the toolbar title. It also turns ads off, forces portrait and drops
                // fullscreen before the pop.
                Fragment fragment = getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getFragments().size() - 1);
                String tag = fragment.getTag();

                if (tag != null) {
                    sessionManager.setAdsEnabled(false);

                    toolbar.setTitle(tag);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    postEmptyEvent();
                }
                super.onBackPressed();
            } else {
                exitPending = true;
                Toast.makeText(this, getResources().getString(R.string.Please_click_BACK_again_to_exit), Toast.LENGTH_SHORT).show();
                // With the empty-stack path, a press at 0 s followed by one at 1.5 s leaves the
                // app; a second press at 2.5 s only shows the toast again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Runs on first display and again after every invalidateOptionsMenu, so the badge, wallet
     * title and all click listeners are rebuilt after each cart poll.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        searchitem = menu.findItem(R.id.ic_searchView);
        MenuItem wishListMenuItem = menu.findItem(R.id.ic_offers);
        MenuItem notificationItem = menu.findItem(R.id.ic_wallet);
        cartItem = menu.findItem(R.id.ic_cart);
        // This local shadows the static field but refers to the same menu item.
        MenuItem cartItem = menu.findItem(R.id.ic_cart);
        MenuItem walletbalance = menu.findItem(R.id.ic_wallet);
        MenuItem offers = menu.findItem(R.id.ic_offers);
        walletbalance.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        // Adds the three category counts; with 4, 0 and 2 the badge reads "6".
        int sum = Healthcare_Array_count + Medicine_Array_count + Diagnostic_Array_count;
        // The cast requires the cart icon in the menu resource to be a layer-list drawable.
        setCartBadge(this, (LayerDrawable) cartItem.getIcon(), String.valueOf(sum));
        Log.e("Array size", "" + Healthcare_Array_count + Healthcare_Array_count + Diagnostic_Array_count);
        Log.e("Main Wallet Balance", "Show : " + walletBalance);

        // The wallet item shows only for logged-in users; its title is still set below either way.
        if (sessionManager.loginPrefs.getBoolean(sessionManager.loginPrefKey, false)) {

            walletbalance.setVisible(true);
        } else {
            walletbalance.setVisible(false);
        }

        walletbalance.setTitle("  Rs " + walletBalance);

        // The search item is hidden, but its SearchView still gets a listener in case the item is
        // shown. A submit replaces the content with SearchResultFragment, tagged with the query
        // and not added to the back stack. Returning false lets SearchView run its default submit
        // handling.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchitem);
        searchitem.setVisible(false);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                if (AppHelper.isNetworkConnected(MainActivity.this)) {
                    Fragment fragment;
                    fragment = new SearchResultFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    Bundle bundle = new Bundle();
                    String type = "Landscape";
                    bundle.putString("search", query);
                    bundle.putString("typeLayout", type);
                    fragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.frameLayout_main, fragment, query);
                    fragmentTransaction.commitAllowingStateLoss();

                } else {
                    sessionManager.showAlertDialog(getResources().getString(R.string.internet_connection));

                }

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true marks each text change as handled, so nothing happens until
                // submit.
                return true;
            }
        });


        cartItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning false lets the click continue on to onOptionsItemSelected, which here
                // only calls the superclass.
                startActivity(new Intent(MainActivity.this, Cart.class));

                return false;
            }
        });



        walletbalance.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Offline taps do nothing. Online taps empty the back stack and show
                // RewardPointFragment without a tag or back-stack entry.
                if (AppHelper.isNetworkConnected(MainActivity.this)) {
                    popAllFragments();
                    RewardPointFragment frag = new RewardPointFragment();
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frameLayout_main, frag);
                    fragmentTransaction.commitAllowingStateLoss();

                }
                return false;
            }
        });
        offers.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                   // Unlike the wallet item, this opens OffersFragment without checking
                   // connectivity.
                   popAllFragments();
                OffersFragment frag_offer = new OffersFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout_main, frag_offer);
                fragmentTransaction.commitAllowingStateLoss();
                return false;
            }
        });

        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops bus delivery to a destroyed instance, and the interrupt ends the
        // polling thread. Runnables already posted can still run once more.
        EventBusProvider.getBus().unregister(this);
        refreshThread.interrupt();
        // Clears the shared toolbar only when it still refers to this instance's view; a newer
        // instance's toolbar stays.
        if (toolbar == findViewById(R.id.toolbar_main)) {
            toolbar = null;
        }
        searchitem = null;
        cartItem = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Leaving the screen always restores portrait orientation, a non-fullscreen window and
        // visible bars, whatever a fragment had changed.
        postEmptyEvent();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setChromeVisible(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reclaims the shared static toolbar for this instance, in case another MainActivity
        // assigned its own view in between.
        toolbar = findViewById(R.id.toolbar_main);
    }

    /**
     * Toggles the tapped entry's check, closes the drawer, then opens the matching screen.
     * Non-Home entries add their fragment over an emptied back stack under the entry name "home",
     * so Back returns to the base fragment.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle view item clicks here.

        if (item.isChecked()) {
            item.setChecked(false);
        } else {
            item.setChecked(true);
        }
        drawerLayout.closeDrawers();

        switch (item.getItemId()) {

            case R.id.home:
                // Passes 0 to the bottom bar, then replaces the content with HomeFragment without
                // a back-stack entry.
                spaceNavigationView.b(0);

                popAllFragments();
                Fragment homeFrag = new HomeFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frameLayout_main, homeFrag, getResources().getString(R.string.home));
                fragmentTransaction.commitAllowingStateLoss();
                onTitleChanged(getResources().getString(R.string.home));
                return true;

            // WishlistFragment gets type "drawer_category" and is added over the base fragment,
            // whose view stays underneath.
            case R.id.category:
                 resetBottomNavScroll();
                postEmptyEvent();
                popAllFragments();

                Fragment wishlistFragment = new WishlistFragment();
                Bundle WishListFragmentBundle = new Bundle();
                WishListFragmentBundle.putString("type", "drawer_category");
                wishlistFragment.setArguments(WishListFragmentBundle);
                FragmentTransaction wishlistTransaction = getSupportFragmentManager().beginTransaction();
                wishlistTransaction.add(R.id.frameLayout_main, wishlistFragment, getResources().getString(R.string.wish_list));
                wishlistTransaction.addToBackStack(getResources().getString(R.string.home));
                wishlistTransaction.commit();
                onTitleChanged(getResources().getString(R.string.wish_list));
                return true;

            // Unlike the neighbouring entries, this one does not post the empty title event before
            // opening OffersFragment.
            case R.id.download:
                resetBottomNavScroll();

                popAllFragments();
                OffersFragment offersFragment = new OffersFragment();
                FragmentTransaction offersTransaction = getSupportFragmentManager().beginTransaction();
                offersTransaction.add(R.id.frameLayout_main, offersFragment, getResources().getString(R.string.Offers));
                offersTransaction.addToBackStack(getResources().getString(R.string.home));
                offersTransaction.commit();
                return true;


            case R.id.upload:
                 resetBottomNavScroll();

                postEmptyEvent();
                popAllFragments();
                MyOrderFragment order_frag = new MyOrderFragment();
                FragmentTransaction orderTransaction = getSupportFragmentManager().beginTransaction();
                orderTransaction.add(R.id.frameLayout_main, order_frag, getResources().getString(R.string.myorder));
                orderTransaction.addToBackStack(getResources().getString(R.string.home));
                orderTransaction.commit();
                return true;

            case R.id.reference_code:
                 resetBottomNavScroll();
                postEmptyEvent();
                popAllFragments();
                ReferenceCodeFragment ref_frag = new ReferenceCodeFragment();
                FragmentTransaction referenceCodeTransaction = getSupportFragmentManager().beginTransaction();
                referenceCodeTransaction.add(R.id.frameLayout_main, ref_frag, getResources().getString(R.string.reference_code));
                referenceCodeTransaction.addToBackStack(getResources().getString(R.string.home));
                referenceCodeTransaction.commit();
                return true;

            case R.id.setting:
                 resetBottomNavScroll();
                postEmptyEvent();
                popAllFragments();
                SettingFragment settingFragment = new SettingFragment();
                FragmentTransaction settingTransaction = getSupportFragmentManager().beginTransaction();
                settingTransaction.add(R.id.frameLayout_main, settingFragment, getResources().getString(R.string.setting));
                settingTransaction.addToBackStack(getResources().getString(R.string.home));
                settingTransaction.commit();
                onTitleChanged(getResources().getString(R.string.setting));

                return true;

            // The same entry acts as logout or login depending on the stored login flag.
            case R.id.login:

                if (sessionManager.loginPrefs.getBoolean(sessionManager.loginPrefKey, false)) {

                    // The dialog closes with Back but not with a tap outside it.
                    final Dialog exit_dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
                    exit_dialog.setContentView(R.layout.dialog_confirm);
                    exit_dialog.setCancelable(true);
                    exit_dialog.setCanceledOnTouchOutside(false);
                    titleTextView = exit_dialog.findViewById(R.id.dialogTitle);
                    messageTextView = exit_dialog.findViewById(R.id.txtDialogMessage);
                    cancelTextView = exit_dialog.findViewById(R.id.txtCancel);
                    okTextView = exit_dialog.findViewById(R.id.txtOk1);

                    titleTextView.setText(R.string.app_name);
                    messageTextView.setText("Are you sure want to exit from app ?");


                    cancelTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exit_dialog.dismiss();
                        }
                    });

                    okTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            postEmptyEvent();
                            sessionManager.loginPrefsEditor.putBoolean(sessionManager.loginPrefKey, false);
                            // SharedPreferences.Editor applies clear() before any puts at commit,
                            // whatever the call order. The login key therefore ends up stored as
                            // false, and every other preference is erased. commit writes
                            // synchronously before Login starts.
                            sessionManager.loginPrefsEditor.clear();
                            sessionManager.loginPrefsEditor.commit();
                            startActivity(new Intent(MainActivity.this, Login.class));
                            exit_dialog.dismiss();
                            // finishAffinity closes this activity and those below it in the task
                            // that share its affinity, so Back from Login cannot return here.
                            MainActivity.this.finishAffinity();
                        }
                    });
                    exit_dialog.show();

                } else {
                    // Guests go straight to Login and the current activities are closed the same
                    // way.
                    startActivity(new Intent(MainActivity.this, Login.class));
                    MainActivity.this.finishAffinity();
                }

                return true;

        }
        // Any other id also returns true, which marks the tapped entry as the selected drawer
        // item.
        return true;
    }
}
