package com.sydetro.caifu.choice;

import android.app.Activity;
import android.content.Intent;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.HomepageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChoiceHomeTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        AppDriver.grantStartPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void userBrowsesCuratedHome() throws Exception {
        Activity a = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        boolean ok = AppDriver.waitFor(() -> AppDriver.findText(a.getWindow().getDecorView(), "冬日茶会报名帖") != null, 8000);
        System.out.println(AppDriver.dump(a.getWindow().getDecorView()));
        assertTrue(ok);
    }
}
