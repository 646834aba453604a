package com.sydetro.caifu.choice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
    @Config(qualifiers = "w411dp-h731dp-xhdpi")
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

        // Back on the channel, the user pulls the page down: it asks again and the list shows the new answer.
        ViewPager pages = (ViewPager) a.findViewById(R.id.viewpager);
        assertTrue(AppDriver.waitFor(() -> "[冬日茶会报名帖]".equals(shownTitles(pages)), 5000));
        server.api().table("topics").get(0).addProperty("title", "冬日茶会报名帖（已满）");
        drag(a, head, 600);
        // The pull has set the spinner going; on a device the drawing pass ends its animation, which tells the
        // app's refresh listener. Robolectric runs view animations without that call, so it is made here.
        ViewGroup swipe = (ViewGroup) a.findViewById(R.id.swipeLayout);
        View spinner = swipe.getChildAt(swipe.getChildAt(0) instanceof ImageView ? 0 : 1);
        Method end = spinner.getClass().getMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner);
        assertTrue(AppDriver.waitFor(() -> "[冬日茶会报名帖（已满）]".equals(shownTitles(pages)), 5000));
        // The user pushes the list up: the head folds away and the first briefing shows whole under the strip.
        drag(a, shownList(pages), -900);
        View row = shownList(pages).getChildAt(0);
        Rect seen = new Rect(), strip = new Rect();
        assertTrue(row.isShown() && row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight());
        assertTrue(a.findViewById(R.id.tabLayout).getGlobalVisibleRect(strip) && strip.bottom <= seen.top);
        assertNotNull(AppDriver.findText(row, "冬日茶会报名帖（已满）"));
    }

    /** Only two briefings exist, so the head's third tile stays empty: tapping it opens nothing and the channel stays. */
    @Test
    public void userTapsTheEmptyThirdTileOfAChannelWithTwoBriefings() throws Exception {
        server.api().table("topics").removeIf(t -> "3".equals(t.get("id").getAsString()));
        AppDriver.signIn(server, "13800000001", "123456");
        Intent i = new Intent(AppDriver.app(), StageAndLettresActivity.class).putExtra("BELL_ID", "1");
        Activity a = Robolectric.buildActivity(StageAndLettresActivity.class, i).setup().get();
        XTabLayout tabs = (XTabLayout) a.findViewById(R.id.tabLayout);
        assertTrue(AppDriver.waitFor(() -> tabs.getTabCount() == 4, 5000));
        while (AppDriver.nextStarted() != null) { }
        a.findViewById(R.id.thr_top_ll_id).performClick();
        assertNull(AppDriver.nextStarted());
        assertFalse(a.isFinishing());
    }

    /** The user's finger goes down on the view's shown part and moves by dy pixels (down when positive), then lifts. */
    public static void drag(Activity a, View on, int dy) {
        View window = a.getWindow().getDecorView();
        Rect shown = new Rect();
        on.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX(), y = shown.exactCenterY();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            AppDriver.idle(16);
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y + dy, 0));
        AppDriver.idle(1000);
    }

    @Test
    public void userDragsACategoryFirstAndTabsAndPagesFollow() throws Exception {
        Activity a = openEditorAndDragFirst(1);
        XTabLayout tabs = (XTabLayout) a.findViewById(R.id.tabLayout);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_ok).performClick();
        assertTrue(AppDriver.waitFor(() -> "2&1&3&4".equals(server.api().table("users").get(0).get("stage_cate_ids").getAsString()), 5000));

        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        assertEquals("音乐", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("茶道", ((TextView) strip.getChildAt(1)).getText().toString());
        ViewPager pages = (ViewPager) a.findViewById(R.id.viewpager);
        // the page on the screen lists the good posts of 音乐's stages
        assertTrue(AppDriver.waitFor(() -> "[如何挑选第一张古琴]".equals(shownTitles(pages)), 5000));
    }

    @Test
    public void userDragsACategoryAndClosesTheEditorAndTheChannelStaysAsSaved() throws Exception {
        Activity a = openEditorAndDragFirst(1);
        XTabLayout tabs = (XTabLayout) a.findViewById(R.id.tabLayout);
        ShadowDialog.getLatestDialog().findViewById(R.id.viewsss).performClick();   // 关闭

        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        ViewPager pages = (ViewPager) a.findViewById(R.id.viewpager);
        assertEquals("茶道", ((TextView) strip.getChildAt(0)).getText().toString());
        assertEquals("茶道", pages.getAdapter().getPageTitle(0).toString());
        strip.getChildAt(1).performClick();   // 音乐
        assertTrue(AppDriver.waitFor(() -> "[如何挑选第一张古琴]".equals(shownTitles(pages)), 5000));
        a.findViewById(R.id.stage_item_edit).performClick();
        RecyclerView grid = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_receyler);
        AppDriver.idle(100);
        assertNotNull(AppDriver.findText(grid.getChildAt(0), "茶道"));
        assertFalse(server.api().table("users").get(0).has("stage_cate_ids"));
    }

    @Test
    public void userPutsACategoryWithoutBriefingsFirstAndItsPageShowsNone() throws Exception {
        Activity a = openEditorAndDragFirst(3);   // 书画: none of its stages has a good post
        ViewPager pages = (ViewPager) a.findViewById(R.id.viewpager);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_ok).performClick();
        assertTrue(AppDriver.waitFor(() -> "4&1&2&3".equals(server.api().table("users").get(0).get("stage_cate_ids").getAsString()), 5000));
        AppDriver.settle();
        assertEquals("书画", pages.getAdapter().getPageTitle(0).toString());
        assertTrue(AppDriver.waitFor(() -> "[]".equals(shownTitles(pages)) && shownList(pages).getChildCount() == 1, 5000));
    }

    /** The user opens the channel, opens its category editor, and drags the category in place at (1: 音乐, 3: 书画) before the first (茶道). */
    private Activity openEditorAndDragFirst(int at) throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Intent i = new Intent(AppDriver.app(), StageAndLettresActivity.class).putExtra("BELL_ID", "1");
        Activity a = Robolectric.buildActivity(StageAndLettresActivity.class, i).setup().get();
        XTabLayout tabs = (XTabLayout) a.findViewById(R.id.tabLayout);
        assertTrue(AppDriver.waitFor(() -> tabs.getTabCount() == 4, 5000));
        a.findViewById(R.id.stage_item_edit).performClick();
        RecyclerView grid = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_receyler);
        AppDriver.idle(100);
        View from = grid.getChildAt(at);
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
        return a;
    }

    /** The titles in the list of the pager's current page. */
    private static String shownTitles(ViewPager pager) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = shownList(pager);
        if (list != null) {
            for (Object topic : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                titles.add(((FindBellBean.DataBean.CateTopicBean) topic).getTitle());
            }
        }
        return titles.toString();
    }

    /** The list of the pager's current page (the one on the screen once the pager has scrolled to it). */
    private static RecyclerView shownList(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return (RecyclerView) pager.getChildAt(i).findViewById(R.id.mRecyclerView);
            }
        }
        return null;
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
