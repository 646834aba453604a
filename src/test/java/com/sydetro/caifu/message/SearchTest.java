package com.sydetro.caifu.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.search.SearchV3Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;

import stubserver.BackendServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private BackendServer server;

    @Before public void setUp() { server = BackendServer.start(); AppDriver.freshApp(); }
    @After public void tearDown() { server.stop(); }

    /** User 1 opens 搜索 and sends the keyword. */
    private Activity search(String keyword) throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = AppDriver.start(new Intent(AppDriver.app(), SearchV3Activity.class));
        EditText box = (EditText) a.findViewById(R.id.search_et);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        return a;
    }

    @Test public void searchingAllShowsGoodsStagesAndPeopleAndKeepsTheKeyword() throws Exception {
        Activity a = search("茶");
        View pager = a.findViewById(R.id.search_viewpager);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(pager, "手绘茶席布") != null, 5000));
        AppDriver.findText(a.findViewById(R.id.search_tabs), "驿站").performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(pager, "以茶会友的文化驿站") != null, 5000));   // the stage's intro
        AppDriver.findText(a.findViewById(R.id.search_tabs), "用户").performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(pager, "喜欢茶与书法") != null, 5000));   // a user whose intro matches
        assertTrue(AppDriver.waitFor(() -> server.api().table("search_history").stream()
                .anyMatch(h -> "茶".equals(h.get("keyword").getAsString())), 3000));
    }

    @Test public void searchedKeywordShowsAsHistoryUntilCleared() throws Exception {
        Activity a = search("古琴");
        assertTrue(AppDriver.waitFor(() -> !server.api().table("search_history").isEmpty(), 5000));
        Activity again = AppDriver.start(new Intent(AppDriver.app(), SearchV3Activity.class));
        View history = again.findViewById(R.id.id_layout_his);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(history, "古琴") != null, 5000));
        again.findViewById(R.id.id_tv_clear).performClick();   // 清除
        assertTrue(AppDriver.waitFor(() -> server.api().table("search_history").isEmpty(), 5000));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(history, "古琴") == null, 3000));
        assertTrue(AppDriver.settle());   // the clear's answer reaches this screen, not the next test's
    }

    @Test public void leavingSearchBeforeAFailedAnswerKeepsTheAppRunning() throws Exception {
        int deadPort;
        try (ServerSocket s = new ServerSocket(0)) {
            deadPort = s.getLocalPort();
        }
        AppDriver.signIn(server, "13800000001", "123456");
        ActivityController<SearchV3Activity> screen = Robolectric.buildActivity(SearchV3Activity.class).setup();
        System.setProperty(BackendServer.PROPERTY, "http://127.0.0.1:" + deadPort);   // the network is gone
        EditText box = (EditText) screen.get().findViewById(R.id.search_et);
        box.setText("茶");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        AppDriver.idle(200);   // the results list starts its search
        while (!AppDriver.networkIdle()) {
            Thread.sleep(10);   // the search has failed; its answer waits on the main looper
        }
        screen.pause().stop().destroy();
        assertTrue(AppDriver.settle());
    }

    @Test public void searchingPeopleOnlyListsMatchingUsers() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = AppDriver.start(new Intent(AppDriver.app(), SearchV3Activity.class).putExtra("searchtype", 3));
        EditText box = (EditText) a.findViewById(R.id.search_et);
        box.setText("古琴");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        View results = a.findViewById(R.id.id_layout_container);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(results, "古琴匠人") != null, 5000));
        assertTrue(AppDriver.findText(results, "江南小雨") == null);
    }
}
