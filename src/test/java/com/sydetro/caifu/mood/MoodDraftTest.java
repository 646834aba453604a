package com.sydetro.caifu.mood;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.culturearea.DynamicImg;
import com.sydetro.caifu.bean.params.SendDynamicParams;
import com.sydetro.caifu.ui.found.dynamiclist.SendDynamicService;
import com.sydetro.caifu.ui.personal.mood.MoodDraftboxActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A mood whose background send failed waits in the draft box (心境草稿箱) and is sent again from there. */
@RunWith(RobolectricTestRunner.class)
public class MoodDraftTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        AppDriver.freshApp();
        shadowOf(AppDriver.app()).setComponentNameAndServiceForBindService(
                new ComponentName(AppDriver.app(), SendDynamicService.class),
                Robolectric.setupService(SendDynamicService.class).onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void failedMoodIsKeptAsDraftAndResent() throws Exception {
        sendOffline();
        assertTrue(AppDriver.waitFor(() -> "网络异常，发送失败".equals(ShadowToast.getTextOfLatestToast()), 8000));
        System.setProperty(BackendServer.PROPERTY, server.baseUrl());

        Activity box = Robolectric.buildActivity(MoodDraftboxActivity.class,
                new Intent(AppDriver.app(), MoodDraftboxActivity.class)).setup().get();
        ListView list = (ListView) box.findViewById(R.id.lv_local_mood);
        AppDriver.idle(100);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertTrue(AppDriver.findText(row, "断网时写下的心境") != null);

        row.findViewById(R.id.id_iv_send).performClick();
        assertTrue(AppDriver.waitFor(() -> moodCount("断网时写下的心境") > 0, 8000));
        AppDriver.idle(500);
        assertEquals("sent once", 1, moodCount("断网时写下的心境"));
        assertTrue(AppDriver.waitFor(() -> box.findViewById(R.id.ll_mood_no_data).getVisibility() == View.VISIBLE, 5000));
        assertEquals(0, list.getAdapter().getCount());
    }

    /** User 1 posts a mood from the home screen, and the network is gone while the service sends it. */
    private Activity sendOffline() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity home = MoodScreens.home();
        int deadPort;
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        System.setProperty(BackendServer.PROPERTY, "http://127.0.0.1:" + deadPort);
        SendDynamicParams params = new SendDynamicParams();
        params.dynPrimarykey = SendDynamicService.currentTimestamp();
        params.client_id = params.dynPrimarykey;
        params.content = "断网时写下的心境";
        params.is_public = "2";
        params.isVideo = "0";
        params.allList = new ArrayList<DynamicImg>();
        params.address = "";
        params.lat = "";
        params.lng = "";
        SendDynamicService.sendDynamic(params);
        return home;
    }

    /** Signed out with the draft box open, the send fails: the box stays open and shows no drafts. */
    @Test
    public void signedOutDraftBoxOutlivesAFailedSend() throws Exception {
        CaifuApp.logout(sendOffline());
        Activity box = Robolectric.buildActivity(MoodDraftboxActivity.class,
                new Intent(AppDriver.app(), MoodDraftboxActivity.class)).setup().get();
        assertTrue(AppDriver.waitFor(() -> "网络异常，发送失败".equals(ShadowToast.getTextOfLatestToast()), 8000));
        AppDriver.settle();
        assertEquals(View.VISIBLE, box.findViewById(R.id.ll_mood_no_data).getVisibility());
    }

    private int moodCount(String content) {
        int n = 0;
        synchronized (server.api()) {
            for (JsonObject m : server.api().table("moods")) {
                if (m.has("content") && content.equals(m.get("content").getAsString())) {
                    n++;
                }
            }
        }
        return n;
    }
}
