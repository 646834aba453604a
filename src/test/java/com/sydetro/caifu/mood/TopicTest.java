package com.sydetro.caifu.mood;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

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

    @Test
    public void loadingTheSecondPageOfATopicAddsOnlyThatPage() throws Exception {
        synchronized (server.api()) {
            for (int i = 1; i <= 11; i++) {   // twelve moods name the topic: a full first page and two more
                JsonObject m = server.api().table("moods").get(4).deepCopy();
                m.addProperty("id", String.valueOf(100 + i));
                m.addProperty("content", "茶会第" + i + "期 #冬日茶事#");
                server.api().table("moods").add(m);
            }
        }
        MoodScreens.signIn(server, "13800000002");
        Activity topic = Robolectric.buildActivity(DynamicTalkActivity.class, new Intent(AppDriver.app(),
                DynamicTalkActivity.class).putExtra("talkKeyword", "#冬日茶事#")).setup().get();
        ListView list = (ListView) MoodScreens.firstList(topic.getWindow().getDecorView());
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount()
                - list.getFooterViewsCount() == 10, 5000));
        assertTrue(AppDriver.settle());
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();   // 查看更多
        assertTrue(AppDriver.waitFor(() -> MoodScreens.listShows(list, "茶会第11期"), 5000));
        assertTrue(AppDriver.settle());
        assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void openingTheEverybodyTabKeepsTheFriendTabsMoods() throws Exception {
        synchronized (server.api()) {   // a mood of user 4, whom user 2 does not follow, names the topic too
            JsonObject m = server.api().table("moods").get(0).deepCopy();
            m.addProperty("id", "101");
            m.addProperty("content", "围炉煮茶的一晚 #冬日茶事#");
            server.api().table("moods").add(m);
        }
        MoodScreens.signIn(server, "13800000002");
        DynamicTalkActivity topic = Robolectric.buildActivity(DynamicTalkActivity.class, new Intent(AppDriver.app(),
                DynamicTalkActivity.class).putExtra("talkKeyword", "#冬日茶事#")).setup().get();
        View root = topic.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> MoodScreens.listShows(root, "围炉煮茶的一晚"), 5000));
        assertTrue(AppDriver.settle());
        topic.findViewById(R.id.rl_friend_say).performClick();   // 朋友在说
        assertTrue(AppDriver.waitFor(() -> !MoodScreens.listShows(root, "围炉煮茶的一晚"), 5000));
        assertTrue(AppDriver.settle());
        topic.findViewById(R.id.rl_anybody_say).performClick();   // 大家在说
        assertTrue(AppDriver.waitFor(() -> MoodScreens.listShows(root, "围炉煮茶的一晚"), 5000));
        assertTrue(AppDriver.settle());
        assertEquals(1, topic.friendDynamics.size());   // user 1's mood, the one the friend tab loaded
    }
}
