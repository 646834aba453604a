package com.sydetro.caifu.mood;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.message.NewDynamicMsgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 文化圈 › "N条新信息": comments, likes and rewards others gave to my moods. */
@RunWith(RobolectricTestRunner.class)
public class DynamicMessagesTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        AppDriver.freshApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity open(int unread) {
        Intent intent = new Intent(AppDriver.app(), NewDynamicMsgActivity.class);
        intent.putExtra("unread_num", unread);
        return Robolectric.buildActivity(NewDynamicMsgActivity.class, intent).setup().get();
    }

    @Test
    public void newMessagesShowOnceThenAmongTheReadOnes() throws Exception {
        MoodScreens.signIn(server, "13800000003");
        Activity first = open(1);
        View list = first.findViewById(R.id.lv_new_dynamic_msg);
        assertTrue(AppDriver.waitFor(() -> MoodScreens.listShows(list, "太美了，想去琴馆看看！"), 5000));
        assertTrue(MoodScreens.listShows(list, "江南小雨"));
        assertTrue("the like", MoodScreens.listShows(list, "山间清风"));
        assertFalse("only what others did to my moods", MoodScreens.listShows(list, "茶香四溢"));

        Activity later = open(0);
        View readList = later.findViewById(R.id.lv_new_dynamic_msg);
        assertTrue(AppDriver.waitFor(() -> MoodScreens.listShows(readList, "太美了，想去琴馆看看！"), 5000));
    }
}
