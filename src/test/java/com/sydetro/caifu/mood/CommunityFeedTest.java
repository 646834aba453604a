package com.sydetro.caifu.mood;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.fragment.newhome.CultureCircleFragment;
import com.sydetro.caifu.fragment.newhome.PlazaFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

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
        AppDriver.grantStartPermissions();
        MoodScreens.freshBus();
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
}
