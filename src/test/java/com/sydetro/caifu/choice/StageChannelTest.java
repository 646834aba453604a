package com.sydetro.caifu.choice;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydetro.caifu.bean.bellbean.FindBellBean;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.stagechannel.StageAndLettresActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 精选›精选话题 / 驿站: the stage channel with its briefings (发现美文) and stage categories (驿站分类). */
@RunWith(RobolectricTestRunner.class)
public class StageChannelTest {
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
    public void userReadsBriefingsAndOpensOne() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Intent i = new Intent(AppDriver.app(), StageAndLettresActivity.class).putExtra("BELL_ID", "1");
        Activity a = Robolectric.buildActivity(StageAndLettresActivity.class, i).setup().get();
        View head = a.findViewById(R.id.stage_head_view_meiwen_id);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(head, "冬日茶会报名帖") != null, 5000));
        assertNotNull(AppDriver.findText(head, "如何挑选第一张古琴"));
        // My stages (user 1 runs 西湖茶社 and joined 姑苏影社) are listed in the head.
        RecyclerView mine = (RecyclerView) head.findViewById(R.id.ho_recycleview);
        assertTrue(mine.getAdapter().getItemCount() >= 2);

        a.findViewById(R.id.top_meiwen_id).performClick();
        Intent web = AppDriver.nextStarted();
        assertNotNull(web);
        assertTrue(web.getComponent().getClassName(), web.getComponent().getClassName().contains("Web"));
    }

    @Test
    public void userDragsACategoryFirstAndTabsAndPagesFollow() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Intent i = new Intent(AppDriver.app(), StageAndLettresActivity.class).putExtra("BELL_ID", "1");
        Activity a = Robolectric.buildActivity(StageAndLettresActivity.class, i).setup().get();
        XTabLayout tabs = (XTabLayout) a.findViewById(R.id.tabLayout);
        assertTrue(AppDriver.waitFor(() -> tabs.getTabCount() == 4, 5000));
        a.findViewById(R.id.stage_item_edit).performClick();
        RecyclerView grid = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_receyler);
        AppDriver.idle(100);
        // the user holds 音乐 (second) and drags it before 茶道
        View from = grid.getChildAt(1);
        float x = from.getLeft() + from.getWidth() / 2f, y = from.getTop() + from.getHeight() / 2f;
        float dx = grid.getChildAt(0).getLeft() - from.getLeft() - 1;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        AppDriver.idle(1000);
        for (int step = 1; step <= 4; step++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * step / 4, y, 0));
            AppDriver.idle(50);
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y, 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_ok).performClick();
        assertTrue(AppDriver.waitFor(() -> "2&1&3&4".equals(server.api().table("users").get(0).get("stage_cate_ids").getAsString()), 5000));

        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals("音乐", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("茶道", ((TextView) strip.getChildAt(1)).getText().toString());
        ViewPager pages = (ViewPager) a.findViewById(R.id.viewpager);
        // the page on the screen lists the good posts of 音乐's stages
        assertTrue(AppDriver.waitFor(() -> "[如何挑选第一张古琴]".equals(shownTitles(pages)), 5000));
    }

    /** The titles in the list of the pager's page that is on the screen. */
    private static String shownTitles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() != pager.getScrollX()) continue;
            RecyclerView list = (RecyclerView) pager.getChildAt(i).findViewById(R.id.mRecyclerView);
            for (Object topic : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                titles.add(((FindBellBean.DataBean.CateTopicBean) topic).getTitle());
            }
        }
        return titles.toString();
    }

    @Test
    public void userBrowsesStageCategoriesAndJoinsAStage() throws Exception {
        AppDriver.signIn(server, "13800000003", "123456");
        // 精选›驿站 opens the channel without a briefing: the category tab shows.
        Activity a = Robolectric.buildActivity(StageAndLettresActivity.class,
                new Intent(AppDriver.app(), StageAndLettresActivity.class)).setup().get();
        ViewPager pager = (ViewPager) a.findViewById(R.id.merivalue_pager);
        assertEquals(1, pager.getCurrentItem());
        View menu = a.findViewById(R.id.fragment_container);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(menu, "西湖茶社") != null, 5000));
        assertTrue(AppDriver.findText(menu, "蜀中琴馆") == null);

        View row = (View) AppDriver.findText(menu, "西湖茶社").getParent();
        row.findViewById(R.id.jiaru_icon).performClick();
        assertTrue(AppDriver.waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        boolean member = false;
        for (JsonObject m : server.api().table("members")) {
            member |= "1".equals(m.get("sid").getAsString()) && "3".equals(m.get("uid").getAsString());
        }
        assertTrue(member);
    }
}
