package com.branetor.mobseva;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branetor.mobseva.Util.ApiConfig;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

/** What the tests and the start share: the backend stand-in, the main looper, screens as a user sees them. */
public final class AppRun {
    private static BackendServer backend;

    private AppRun() {
    }

    /** A fresh backend stand-in on a free loopback port, the app pointed at it; call it first in each test. */
    public static BackendServer backend() throws Exception {
        // Robolectric creates no manifest content provider; Picasso.get() needs this one
        Robolectric.setupContentProvider(PicassoProvider.class);
        // an installed app is signed; Login and SignUp log the signature hashes in onCreate
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("0123456789abcdef")};
        if (backend != null) backend.stop();
        backend = new BackendServer(0).start();
        ApiConfig.baseUrl = "http://127.0.0.1:" + backend.port() + "/api/";
        ApiConfig.apiUrl = ApiConfig.baseUrl + "method";
        return backend;
    }

    /** Runs the main looper for the given time, long enough for server answers and delayed posts. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until done holds or the time is up (a loaded machine answers later). */
    public static void waitFor(java.util.function.BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) idle(100);
    }

    /** Idles until the activity starts another, then creates that one the way the system would. */
    public static Activity next(Activity from, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle(100);
        }
        if (intent == null) return null;
        return open(intent);
    }

    /** Idles until the activity starts another and returns that intent (null on timeout), without creating it. */
    public static Intent started(Activity from, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle(100);
        }
        return intent;
    }

    /** Logs in as a user would: Login with this phone number, then the code the server sent; returns Verification. */
    public static Activity login(String phone) {
        Activity login = Robolectric.buildActivity(com.branetor.mobseva.Activity.Login.class).setup().get();
        ((TextView) login.findViewById(R.id.editText_phonenumber)).setText(phone);
        login.findViewById(R.id.button_login_activity).performClick();
        Activity verification = next(login, 15000);
        ((TextView) verification.findViewById(R.id.firstPinView)).setText(backend.account.lastOtp(phone));
        verification.findViewById(R.id.button_verification).performClick();
        return verification;
    }

    /** Posts a form (name, value, name, value...) to the backend stand-in at this path; returns its JSON answer. */
    public static JSONObject post(String path, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(java.net.URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + backend.port() + "/api/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("API-TOKEN", BackendServer.API_TOKEN);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = c.getInputStream(); java.util.Scanner s = new java.util.Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** A user the server knows (signed up with this UAE phone), logged in through the prefs the login writes. */
    public static JSONObject logInByPrefs(String phone, String referralCode) throws Exception {
        JSONObject user = post("registertime_sendotp", "country_code", "971", "mobile_number", phone, "email", "",
                "device_token", "", "app_type", "Android", "referral_code", referralCode);
        prefs().edit().putBoolean("pref_login", true).putString("profileId", user.getString("id"))
                .putString("userRefferal", user.getString("referral")).putString("userName", "Tester").commit();
        return user;
    }

    /** The app's login prefs (keys in AppHelper). */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("login", 0);
    }

    /** The pharmacy host, reached as a user does from More's Reminder row, its home shown. */
    public static com.branetor.mobseva.Activity.MainActivity pharmacy() {
        Activity more = Robolectric.buildActivity(com.branetor.mobseva.Activity.MoreActivity.class).setup().get();
        more.findViewById(R.id.relative_reminder).performClick();
        Activity main = next(more, 3000);
        org.junit.Assert.assertTrue(main instanceof com.branetor.mobseva.Activity.MainActivity);
        idle(3000);
        return (com.branetor.mobseva.Activity.MainActivity) main;
    }

    /** The shown TextView (or button) with this text in the activity's window; fails when there is none. */
    public static View find(Activity activity, String label) {
        View found = find(activity.getWindow().getDecorView(), label);
        org.junit.Assert.assertNotNull(label + " not shown in " + texts(activity), found);
        return found;
    }

    /** Taps the host's bottom-bar item of this name, as a user does. */
    public static void tab(Activity main, String name) {
        ((View) find(main.findViewById(R.id.bottom_navigation), name).getParent()).performClick();
    }

    private static View find(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the image picker stand-in the host started for a result: a photo of this name in the device's pictures is picked and handed back. */
    public static void pickPhoto(Activity host, org.robolectric.shadows.ShadowActivity.IntentForResult pick, String name) throws Exception {
        File photo = new File(host.getApplication().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        Activity picker = Robolectric.buildActivity(com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePickerActivity.class, pick.intent).setup().get();
        android.widget.ListView rows = (android.widget.ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        int row = 0;
        while (!name.equals(rows.getItemAtPosition(row))) row++;
        rows.performItemClick(null, row, 0);
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** The message of the dialog showing now (e.g. AppHelper.showAlertDialog), or null. */
    public static String dialogMessage() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    public static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the visible TextViews (buttons included), in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Draws the activity's window into target/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
