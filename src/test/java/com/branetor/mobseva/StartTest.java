/*
 * Checks where SplashActivity leads, with the backend running: on a fresh start and when a login
 * flag is already stored. The first test also collects the welcome screen's visible texts and a
 * screenshot and prints both.
 */
package com.branetor.mobseva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.branetor.mobseva.Activity.ContactHistory;
import com.branetor.mobseva.Activity.SplashActivity;
import com.branetor.mobseva.Activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/** The start: the README's start command runs this test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void splashRunsOutIntoTheWelcomeScreen() throws Exception {
        AppRun.backend();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity shown = AppRun.next(splash, 15000);
        // The idle lets the next screen finish drawing before its texts and image are taken.
        AppRun.idle(500);
        List<String> texts = AppRun.texts(shown);
        // Native graphics mode lets the capture hold real rendering. The check below requires only
        // a non-empty file.
        File png = AppRun.screenshot(shown, "start");
        System.out.println("Screen shown: " + shown.getClass().getName());
        System.out.println("Visible texts: " + texts);
        System.out.println("Screenshot: " + png.getAbsolutePath());
        assertEquals(WelcomeActivity.class, shown.getClass());
        assertTrue(texts.containsAll(java.util.Arrays.asList("Login", "Get started", "Sign up")));
        assertTrue(png.length() > 0);
    }

    @Test
    public void splashOpensHomeWhenTheLoginFlagIsStored() throws Exception {
        AppRun.backend();
        // what an earlier run and a login leave behind
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                .putBoolean("firstTime", true).putBoolean("pref_login", true).commit();
        // With firstTime and pref_login both true, the splash is expected to skip the welcome
        // screen, open ContactHistory and finish itself.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = AppRun.started(splash, 15000);
        assertEquals(ContactHistory.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
