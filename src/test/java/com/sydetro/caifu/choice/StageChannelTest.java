package com.sydetro.caifu.choice;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import org.robolectric.shadows.ShadowToast;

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
