package com.sydetro.caifu.mood;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.found.FoundMainTopicActivity;
import com.sydetro.caifu.ui.found.talk.DynamicTalkActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 话题: the topic list, and a topic's page with the moods that name it. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {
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

    @Test
    public void userOpensATopicFromTheListAndSeesItsMoods() throws Exception {
        MoodScreens.signIn(server, "13800000002");
        Activity topics = Robolectric.buildActivity(FoundMainTopicActivity.class,
                new Intent(AppDriver.app(), FoundMainTopicActivity.class)).setup().get();
        View list = topics.findViewById(R.id.xl_found_topic_list);
        assertTrue(AppDriver.waitFor(() -> MoodScreens.listShows(list, "#冬日茶事#"), 5000));
        Thread.sleep(600);
        MoodScreens.tapRow(list, "#冬日茶事#");
        Intent started = AppDriver.nextStarted();
        assertEquals(DynamicTalkActivity.class.getName(), started.getComponent().getClassName());

        Activity topic = Robolectric.buildActivity(DynamicTalkActivity.class, started).setup().get();
        View root = topic.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> MoodScreens.listShows(root, "西湖茶社本周六有茶会"), 5000));
        assertNotNull(AppDriver.findText(root, "#冬日茶事#"));
        assertFalse(MoodScreens.listShows(root, "老白茶"));
    }
}
