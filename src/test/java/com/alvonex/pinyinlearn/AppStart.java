package com.alvonex.pinyinlearn;

import android.app.Activity;

import com.alvonex.pinyinlearn.Main.MainStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app in its host from the launcher as Android would, saves the
 * privacy dialog of a fresh install, agrees as a user would and saves the main page that follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost.setUp();
        Activity start = Robolectric.buildActivity(MainStartActivity.class).setup().get();
        System.out.println("first screen: " + AppHost.screenshot(start, "1-start").getAbsolutePath());
        AppHost.findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "同意").performClick();
        Activity next = AppHost.next(start);
        while (!next.getClass().getSimpleName().equals("MainPageActivity")) {
            next = AppHost.next(next);
        }
        AppHost.idle();
        System.out.println("main page: " + AppHost.screenshot(next, "2-main").getAbsolutePath());
    }
}
