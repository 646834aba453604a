package com.sydetro.caifu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sydetro.caifu.fragment.MessageFragment;
import com.sydetro.caifu.fragment.homepage.ChoiceFragment;
import com.sydetro.caifu.fragment.homepage.PersonalFragmentV3;
import com.sydetro.caifu.fragment.newhome.CultureCircleFragment;
import com.sydetro.caifu.fragment.newhome.PlazaFragment;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.found.dynamiclist.SendDynamicActivity;
import com.sydetro.caifu.ui.login.GuideActivity;
import com.sydetro.caifu.util.AppInfo;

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
import static org.junit.Assert.assertTrue;

/** The start: the launcher leads to the guide once, later to the home screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomepageTest {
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
    public void firstLaunchShowsTheGuide() throws Exception {
        AppDriver.launch();
        Intent next = nextStarted();
        assertNotNull(next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        Activity guide = AppDriver.start(next);
        View start = guide.findViewById(R.id.iv_guide);
        assertFalse(start.isShown());
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.viewPager_guide)).setCurrentItem(3);
        assertTrue(start.isShown());
    }

    @Test
    public void laterLaunchReachesTheHomeScreenAndItsTabs() throws Exception {
        // What the guide leaves behind when the user has gone through it.
        PreferencesUtils.putBoolean(AppDriver.app(), "isfirst", false);
        PreferencesUtils.putString(AppDriver.app(), "current_versionname", AppInfo.getVersionName());
        AppDriver.signIn(server, "13800000001", "123456");
        Activity current = AppDriver.launch();
        for (int step = 0; step < 5 && !(current instanceof HomepageActivity); step++) {
            Intent next = nextStarted();
            assertNotNull("the start stops at " + current.getClass().getName(), next);
            current = AppDriver.start(next);
        }
        final FragmentActivity home = (FragmentActivity) current;
        assertTrue(home instanceof HomepageActivity);
        View decor = home.getWindow().getDecorView();
        for (String label : new String[]{"精选", "社区", "发心境", "消息", "我的"}) {
            assertNotNull("tab " + label, AppDriver.findText(decor, label));
        }
        // 精选 opens first and shows the backend's curated posts.
        assertShown(home, ChoiceFragment.class);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(decor, "冬日茶会报名帖") != null, 8000));

        tap(home, R.id.home_tab_community);
        assertShown(home, PlazaFragment.class);
        assertTrue(home.findViewById(R.id.home_community_pager).isShown());
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.home_community_pager)).setCurrentItem(1);
        AppDriver.idle(100);
        assertShown(home, CultureCircleFragment.class);

        tap(home, R.id.home_tab_message);
        assertShown(home, MessageFragment.class);
        tap(home, R.id.home_tab_personal);
        assertShown(home, PersonalFragmentV3.class);
        tap(home, R.id.home_tab_choice);
        assertShown(home, ChoiceFragment.class);

        while (AppDriver.nextStarted() != null) {
            // the screens the tabs asked for so far
        }
        tap(home, R.id.home_tab_publish);
        Intent publish = AppDriver.nextStarted();
        assertNotNull(publish);
        assertEquals(SendDynamicActivity.class.getName(), publish.getComponent().getClassName());
    }

    /** The next screen the start asks for; the ad screen waits a few seconds before it hands over. */
    private static Intent nextStarted() {
        Intent next = AppDriver.nextStarted();
        for (int i = 0; next == null && i < 10; i++) {
            AppDriver.idle(1000);
            next = AppDriver.nextStarted();
        }
        return next;
    }

    private static void tap(Activity home, int tabId) {
        assertTrue(home.findViewById(tabId).isShown());
        home.findViewById(tabId).performClick();
        AppDriver.idle(100);
    }

    private static void assertShown(FragmentActivity home, Class<? extends Fragment> type) {
        boolean shown = false;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible() && f.getView() != null && f.getView().isShown()) {
                shown = true;
            }
        }
        assertTrue(type.getSimpleName() + " is not shown", shown);
    }
}
