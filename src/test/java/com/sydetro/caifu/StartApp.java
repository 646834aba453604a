package com.sydetro.caifu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sydetro.caifu.ui.HomepageActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.util.Locale;

import stubserver.BackendServer;

/**
 * The README's start command: starts the backend stand-in, opens the launcher activity as a new
 * user, goes through the guide and the ad screen to the home screen, prints the visible screen and
 * saves it as target/screenshots/start.png where Robolectric's native graphics load. Not part of the
 * test suite (its name is not *Test).
 */
@RunWith(StartApp.Runner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    /**
     * Robolectric's runner, in native graphics mode (set by the robolectric.graphicsMode system property,
     * before Robolectric reads it) where nativeruntime-dist-compat holds the native library for this system
     * and processor; elsewhere in its default mode, which draws nothing. A graphics mode given on the command
     * line is kept.
     */
    public static class Runner extends RobolectricTestRunner {
        static {
            String os = System.getProperty("os.name").toLowerCase(Locale.ROOT);
            String arch = System.getProperty("os.arch").toLowerCase(Locale.ROOT);
            os = os.startsWith("mac") ? "mac" : os.startsWith("windows") ? "windows" : os.startsWith("linux") ? "linux" : os;
            arch = arch.equals("amd64") ? "x86_64" : arch.equals("arm64") ? "aarch64" : arch;
            if (System.getProperty("robolectric.graphicsMode") == null
                    && Runner.class.getClassLoader().getResource("native/" + os + "/" + arch + "/") != null) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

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
            // Let the first list requests (some sent after a delay on the looper's clock) come back.
            AppDriver.idle(3000);
            AppDriver.settle();
            View decor = home.getWindow().getDecorView();
            System.out.println(AppDriver.dump(decor));
            if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
                File png = AppDriver.savePng(decor, "start");
                System.out.println("Screen saved to " + png.getAbsolutePath());
            } else {
                System.out.println("No PNG saved: Robolectric runs without native graphics here ("
                        + System.getProperty("os.name") + " " + System.getProperty("os.arch") + ")");
            }
        } finally {
            server.stop();
        }
    }
}
