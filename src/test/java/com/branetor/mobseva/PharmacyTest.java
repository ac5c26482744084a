package com.branetor.mobseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.branetor.mobseva.Util.BadgeDrawable;
import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;

import com.branetor.mobseva.Activity.MainActivity;
import com.branetor.mobseva.Activity.MoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
        Activity more = Robolectric.buildActivity(MoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)).setup().get();
        more.findViewById(R.id.relative_reminder).performClick();
        Activity main = AppRun.next(more, 3000);
        assertTrue(main instanceof MainActivity);
        AppRun.idle(3000);
        List<String> texts = AppRun.texts(main);
        assertTrue(texts.toString(), texts.contains("Personal Care"));
        assertTrue(texts.toString(), texts.contains("Neem Face Wash"));
        assertTrue(texts.toString(), texts.contains("Full Body Checkup"));
        assertNull(AppRun.dialogMessage());
    }

    @Test
    public void addToCartOnHomeShowsServerCountOnBadge() throws Exception {
        Activity more = Robolectric.buildActivity(MoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class)).setup().get();
        more.findViewById(R.id.relative_reminder).performClick();
        Activity main = AppRun.next(more, 3000);
        AppRun.idle(3000);
        assertEquals("0", badge());
        View add = find(main.getWindow().getDecorView(), "ADD TO CART");
        assertNotNull(add);
        add.performClick();
        AppRun.idle(4000);
        assertEquals("1", badge());
    }

    private static String badge() throws Exception {
        Drawable layer = ((LayerDrawable) MainActivity.cartItem.getIcon()).findDrawableByLayerId(R.id.ic_badge);
        Field text = BadgeDrawable.class.getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(layer);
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
}
