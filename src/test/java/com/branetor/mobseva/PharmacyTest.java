/*
 * Robolectric tests of the pharmacy home that MainActivity opens: the lists and banners the server
 * supplies, the cart badge after an add, the floating button's web page, and the cart badge on the
 * all-products list. Each test runs against the backend set up in setUp, drives the screens
 * through AppRun, and reads the badge count by reflection from the BadgeDrawable layer inside the
 * cart menu icon. The count reaches the badge asynchronously, so the badge tests poll for it, and
 * their timeouts bound how long a slow run may take before the assertion reports the last value
 * seen.
 */
package com.branetor.mobseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.branetor.mobseva.Util.BadgeDrawable;
import java.lang.reflect.Field;


import com.branetor.mobseva.Activity.AllProductList;
import com.branetor.mobseva.Activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PharmacyTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so the screens each test opens have the backend to load their
        // lists from.
        AppRun.backend();
    }

    @Test
    public void moreMenuOpensPharmacyHomeWithServerLists() throws Exception {
        MainActivity main = AppRun.pharmacy();
        List<String> texts = AppRun.texts(main);
        // Each check passes the whole text list as its message, so a failure shows every text the
        // screen did display.
        assertTrue(texts.toString(), texts.contains("Personal Care"));
        assertTrue(texts.toString(), texts.contains("Neem Face Wash"));
        assertTrue(texts.toString(), texts.contains("Full Body Checkup"));
        // the banners show the images the server serves
        ViewGroup banners = (ViewGroup) ((ViewGroup) main.findViewById(R.id.custom_indicator_home_fragment)).getChildAt(0);
        // The banner images arrive after the screen is built, so this waits up to ten seconds for
        // the first slide's drawable before the check.
        AppRun.waitFor(() -> ((ImageView) banners.getChildAt(0)).getDrawable() != null, 10000);
        assertNotNull(((ImageView) banners.getChildAt(0)).getDrawable());
        // No error dialog may have been shown while the home loaded.
        assertNull(AppRun.dialogMessage());
    }

    @Test
    public void addToCartOnHomeShowsServerCountOnBadge() throws Exception {
        MainActivity main = AppRun.pharmacy();
        // The badge must read 0 before the click, so "1" afterwards can only come from the one
        // item added here.
        assertEquals("0", badge());
        View add = AppRun.find(main, "ADD TO CART");
        assertNotNull(add);
        add.performClick();
        // the badge follows the host's one-second cart poll: wait for it, a loaded machine answers later
        long end = System.currentTimeMillis() + 15000;
        while (!"1".equals(badge()) && System.currentTimeMillis() < end) AppRun.idle(250);
        assertEquals("1", badge());
    }

    @Test
    public void floatingButtonOpensThePageOverHttpsAndStaysOnItsHost() throws Exception {
        MainActivity main = AppRun.pharmacy();
        main.findViewById(R.id.fab_home_fragment).performClick();
        // The button shows an AlertDialog whose view is a WebView, taken here to inspect what it
        // loaded.
        WebView page = (WebView) shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getView();
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("https://app-server.example/"));
        // A link to another host over plain http is offered to the page's client; the last loaded
        // address must still be on the https host, so the dialog never follows it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://elsewhere.example/");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://app-server.example/"));
    }

    @Test
    public void allProductsBadgeShowsTheCartThatArrivesAfterTheMenu() throws Exception {
        // Fixes ANDROID_ID to the same token the cart post below uses, so the server-side add
        // lands in the cart this screen asks about.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "badge-device");
        AllProductList all = Robolectric.buildActivity(AllProductList.class, new Intent(RuntimeEnvironment.getApplication(), AllProductList.class)
                .putExtra("catid", "1").putExtra("keyword", "")).setup().get();
        // Lets the toolbar menu and the first cart count load before the badge is read.
        AppRun.idle(1500);
        assertEquals("0", badgeText(all.toolbar.getMenu().findItem(R.id.ic_cart)));
        // Adds to the cart on the server, not through the screen, so the badge can only change
        // when the screen fetches the count again; with qty 2 the badge is still expected to read
        // 1.
        AppRun.post("addproductintocart", "device_token", "badge-device", "prdct_id", "1", "var_id", "0", "prdct_type", "Healthcare", "qty", "2");
        // Waits up to five seconds for the new count to reach the badge.
        AppRun.waitFor(() -> "1".equals(badgeText(all.toolbar.getMenu().findItem(R.id.ic_cart))), 5000);
        assertEquals("1", badgeText(all.toolbar.getMenu().findItem(R.id.ic_cart)));
    }

    /**
     * Finds the layer with id ic_badge in the cart item's LayerDrawable icon and reads that
     * BadgeDrawable's private "text" field by reflection; renaming that field makes this helper
     * throw IllegalStateException.
     */
    private static String badgeText(MenuItem cart) {
        try {
            Field text = BadgeDrawable.class.getDeclaredField("text");
            text.setAccessible(true);
            return (String) text.get(((LayerDrawable) cart.getIcon()).findDrawableByLayerId(R.id.ic_badge));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String badge() {
        // MainActivity.cartItem is a static field, so this reads the cart item of whichever
        // MainActivity last set it.
        return badgeText(MainActivity.cartItem);
    }
}
