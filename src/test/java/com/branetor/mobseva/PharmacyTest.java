package com.branetor.mobseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.branetor.mobseva.Util.BadgeDrawable;
import java.lang.reflect.Field;


import com.branetor.mobseva.Activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PharmacyTest {

    @Before
    public void setUp() throws Exception {
        AppRun.backend();
    }

    @Test
    public void moreMenuOpensPharmacyHomeWithServerLists() throws Exception {
        MainActivity main = AppRun.pharmacy();
        List<String> texts = AppRun.texts(main);
        assertTrue(texts.toString(), texts.contains("Personal Care"));
        assertTrue(texts.toString(), texts.contains("Neem Face Wash"));
        assertTrue(texts.toString(), texts.contains("Full Body Checkup"));
        // the banners show the images the server serves
        ViewGroup banners = (ViewGroup) ((ViewGroup) main.findViewById(R.id.custom_indicator_home_fragment)).getChildAt(0);
        AppRun.waitFor(() -> ((ImageView) banners.getChildAt(0)).getDrawable() != null, 10000);
        assertNotNull(((ImageView) banners.getChildAt(0)).getDrawable());
        assertNull(AppRun.dialogMessage());
    }

    @Test
    public void addToCartOnHomeShowsServerCountOnBadge() throws Exception {
        MainActivity main = AppRun.pharmacy();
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
        WebView page = (WebView) shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getView();
        assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith("https://app-server.example/"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://elsewhere.example/");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://app-server.example/"));
    }

    private static String badge() throws Exception {
        Drawable layer = ((LayerDrawable) MainActivity.cartItem.getIcon()).findDrawableByLayerId(R.id.ic_badge);
        Field text = BadgeDrawable.class.getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(layer);
    }
}
