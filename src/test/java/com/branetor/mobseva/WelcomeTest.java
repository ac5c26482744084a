/*
 * Robolectric tests of the welcome flow: the splash opens WelcomeActivity, whose Next button walks
 * the slides and then, like Skip, finishes it and comes back through SplashActivity to
 * WelcomeActivity on its last slide. Both slide tests share assertLeavesToTheLastSlide for that
 * round trip. The third test checks which screen each of the three buttons starts and what it
 * leaves in the "login" preference. Every test runs after AppRun.backend() in setUp.
 */
package com.branetor.mobseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.branetor.mobseva.Activity.GetStarted;
import com.branetor.mobseva.Activity.Login;
import com.branetor.mobseva.Activity.SignUp;
import com.branetor.mobseva.Activity.SplashActivity;
import com.branetor.mobseva.Activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The welcome screen: three slides, then its Login, Get started and Sign up buttons. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each one starts from the same AppRun.backend() setup.
        AppRun.backend();
    }

    @Test
    public void slidesEndWithGotItThatLeavesThroughTheSplash() {
        // A logged-out start is expected to land on WelcomeActivity, the first screen after the
        // splash, before any slide is touched.
        Activity welcome = AppRun.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 15000);
        assertEquals(WelcomeActivity.class, welcome.getClass());
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        Button next = welcome.findViewById(R.id.btn_next);
        assertEquals(0, pager.getCurrentItem());
        // Two clicks move the pager from slide 0 to slide 2; the check after AppRun.idle expects
        // index 2 and the Got it label, which marks the last slide.
        next.performClick();
        next.performClick();
        AppRun.idle(300);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(welcome.getString(R.string.got_it), next.getText().toString());

        // This third click, made on the last slide, finishes the screen instead of turning the
        // page.
        next.performClick();
        // "Got it" leaves through the splash, which brings a logged-out user to the welcome screen's last slide
        assertLeavesToTheLastSlide(welcome);
    }

    @Test
    public void skipLeavesTheSlidesThroughTheSplash() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.btn_skip).performClick();
        assertLeavesToTheLastSlide(welcome);
    }

    private static void assertLeavesToTheLastSlide(Activity welcome) {
        // Welcome must already be finishing, so that the next screen is the splash and not a
        // screen stacked on top of it.
        assertTrue(welcome.isFinishing());
        Activity splash = AppRun.next(welcome, 1500);
        assertEquals(SplashActivity.class, splash.getClass());
        Activity again = AppRun.next(splash, 15000);
        assertEquals(WelcomeActivity.class, again.getClass());
        AppRun.idle(300);
        // Index 2 is the last slide, the one whose button read Got it in the first test.
        assertEquals(2, ((ViewPager) again.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(AppRun.texts(again).contains("Login"));
        // The welcome screen reached again must stay open, or the flow would loop through the
        // splash once more.
        assertFalse(again.isFinishing());
    }

    @Test
    public void buttonsOpenLoginGetStartedAndSignUp() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The preference is set to "true" before the clicks, so the "false" checked at the end can
        // only come from one of the buttons.
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putString("mobseva_afterlogin", "true").commit();
        // buttons[i] must start screens[i]: Login, then GetStarted, then SignUp, so both arrays
        // keep the same order and length.
        int[] buttons = {R.id.button_login_activity, R.id.button_started, R.id.button_skip_login_activity};
        Class<?>[] screens = {Login.class, GetStarted.class, SignUp.class};
        for (int i = 0; i < buttons.length; i++) {
            welcome.findViewById(buttons[i]).performClick();
            Intent intent = AppRun.started(welcome, 1000);
            // Screens are matched by class name because the Intent's component holds only a name,
            // not a Class.
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
        // a login started here has no screen to go back to
        assertEquals("false", RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .getString("mobseva_afterlogin", null));
    }
}
