package com.sydetro.caifu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sydetro.caifu.ui.HomepageActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.BackendServer;

/**
 * The README's start command: starts the backend stand-in, opens the launcher activity as a new
 * user, goes through the guide and the ad screen to the home screen, prints the visible screen and
 * saves it as target/screenshots/start.png. Not part of the test suite (its name is not *Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            AppDriver.grantStartPermissions();
            Activity current = AppDriver.launch();
            System.out.println("Started " + current.getClass().getName() + " (application "
                    + current.getApplication().getClass().getName() + ", backend " + server.baseUrl() + ")");
            for (int step = 0; step < 10 && !(current instanceof HomepageActivity); step++) {
                if (current.getClass().getSimpleName().equals("GuideActivity")) {
                    // A new user swipes to the last guide page and taps its button.
                    ViewPager pager = (ViewPager) current.findViewById(R.id.viewPager_guide);
                    pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                    current.findViewById(R.id.iv_guide).performClick();
                }
                Intent next = AppDriver.nextStarted();
                if (next == null) {
                    // The ad screen waits a few seconds before it hands over.
                    AppDriver.idle(5000);
                    next = AppDriver.nextStarted();
                }
                if (next == null) {
                    break;
                }
                current = AppDriver.start(next);
                System.out.println("-> " + current.getClass().getName());
            }
            final Activity home = current;
            // Let the first list requests come back from the backend stand-in.
            AppDriver.waitFor(() -> false, 3000);
            View decor = home.getWindow().getDecorView();
            System.out.println(AppDriver.dump(decor));
            File png = AppDriver.savePng(decor, "start");
            System.out.println("Screen saved to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
