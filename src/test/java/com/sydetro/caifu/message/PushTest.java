package com.sydetro.caifu.message;

import android.content.Intent;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.jpush.JpushReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private BackendServer server;

    @Before public void setUp() { server = BackendServer.start(); AppDriver.freshApp(); }
    @After public void tearDown() { server.stop(); }

    @Test public void registrationIsReportedAndATappedNotificationOpensHome() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        String id = JPushInterface.getRegistrationID(AppDriver.app());
        assertTrue(AppDriver.waitFor(() -> server.api().table("users").stream().anyMatch(u -> "1".equals(u.get("uid").getAsString())
                && u.has("registration_id") && id.equals(u.get("registration_id").getAsString())), 5000));

        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"1\"}");
        new JpushReceiver().onReceive(AppDriver.app(), opened);
        Intent home = AppDriver.nextStarted();
        assertEquals(HomepageActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AppDriver.start(home);
    }
}
