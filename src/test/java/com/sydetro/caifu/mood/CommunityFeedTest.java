package com.sydetro.caifu.mood;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.fragment.newhome.CultureCircleFragment;
import com.sydetro.caifu.fragment.newhome.PlazaFragment;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.message.NewDynamicMsgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.trinea.android.common.util.PreferencesUtils;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Home › 社区: the square (广场) and the culture circle (文化圈) feeds. */
@RunWith(RobolectricTestRunner.class)
public class CommunityFeedTest {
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
    public void squareShowsEveryonesPublicMoods() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        FragmentActivity home = MoodScreens.home();
        home.findViewById(R.id.home_tab_community).performClick();
        View plaza = MoodScreens.fragmentView(home, PlazaFragment.class);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(plaza, "老白茶") != null, 8000));
        assertNotNull(AppDriver.findText(plaza, "茶香四溢"));
        assertTrue(MoodScreens.listShows(plaza, "平江路的清晨"));
    }

    @Test
    public void cultureCircleShowsMoodsOfPeopleIFollow() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        FragmentActivity home = MoodScreens.home();
        home.findViewById(R.id.home_tab_community).performClick();
        home.findViewById(R.id.home_culture_label).performClick();
        View circle = MoodScreens.fragmentView(home, CultureCircleFragment.class);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(circle, "仲尼式古琴") != null, 8000));
        assertTrue(MoodScreens.listShows(circle, "临帖一小时"));
        assertFalse("not followed", MoodScreens.listShows(circle, "老白茶"));
        assertNull(AppDriver.findText(circle, "登录"));
    }

    @Test
    public void cultureCircleTellsOfNewMessagesOnMyMoods() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");   // 茶香四溢 commented on one of my moods
        FragmentActivity home = MoodScreens.home();
        home.findViewById(R.id.home_tab_community).performClick();
        home.findViewById(R.id.home_culture_label).performClick();
        View circle = MoodScreens.fragmentView(home, CultureCircleFragment.class);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(circle, "1条新信息") != null, 8000));
        MoodScreens.clickText(circle, "1条新信息");
        assertEquals(NewDynamicMsgActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void cultureCircleOfSomeoneWhoFollowsNoOneOffersOthersAndTheSquare() throws Exception {
        AppDriver.signIn(server, "13800000003", "123456");
        FragmentActivity home = MoodScreens.home();
        home.findViewById(R.id.home_tab_community).performClick();
        home.findViewById(R.id.home_culture_label).performClick();
        View circle = MoodScreens.fragmentView(home, CultureCircleFragment.class);
        assertTrue(AppDriver.waitFor(() -> MoodScreens.listShows(circle, "老白茶"), 8000));
        assertFalse("my own moods are not among the suggestions", MoodScreens.listShows(circle, "仲尼式古琴"));
        View look = circle.findViewById(R.id.btn_go_plaza_look);
        assertTrue(look.isShown());
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_community_pager);
        assertEquals(1, pager.getCurrentItem());
        look.performClick();
        assertTrue(AppDriver.waitFor(() -> pager.getCurrentItem() == 0, 3000));
    }

    @Test
    public void expiredLoginInTheSquareAsksToSignInAgain() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        // the server no longer knows this token
        PreferencesUtils.putString(AppDriver.app(), "preferences/token", "expired-token");
        FragmentActivity home = MoodScreens.home();
        home.findViewById(R.id.home_tab_community).performClick();
        boolean loginOpened = AppDriver.waitFor(() -> {
            Intent next;
            while ((next = AppDriver.nextStarted()) != null) {
                if (next.getComponent() != null && LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        }, 8000);
        assertTrue(loginOpened);
        assertEquals("", PreferencesUtils.getString(AppDriver.app(), "preferences/token", ""));
    }

    /** The row of the square's list that shows the text. */
    private static View squareRow(View plaza, String text) {
        View v = AppDriver.findText(plaza, text);
        while (!(v.getParent() instanceof android.widget.AbsListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void likeRefusedForAnExpiredLoginWorksOnceSignedInAgain() throws Exception {
        MoodScreens.signIn(server, "13800000001");
        FragmentActivity home = MoodScreens.home();
        home.findViewById(R.id.home_tab_community).performClick();
        View plaza = MoodScreens.fragmentView(home, PlazaFragment.class);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(plaza, "老白茶") != null, 8000));

        // the login has expired by the time the user likes a mood
        PreferencesUtils.putString(AppDriver.app(), "preferences/token", "expired-token");
        Thread.sleep(600); // taps closer than 500 ms are taken as one double tap
        squareRow(plaza, "老白茶").findViewById(R.id.ll_like_btn).performClick();
        assertNotNull(AppDriver.waitForStart(LoginActivity.class, 8000));

        MoodScreens.signIn(server, "13800000001");
        Thread.sleep(600);
        squareRow(plaza, "老白茶").findViewById(R.id.ll_like_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> MoodScreens.rows(server, "likes", "id", "5", "uid", "1") == 1, 5000));
    }
}
