package com.sydetro.caifu.choice;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import cn.trinea.android.common.util.PreferencesUtils;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.actcard.FlyCardActivity;
import com.sydetro.caifu.ui.found.near.NearPersonActivity;
import com.sydetro.caifu.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 精选›遇见知己 (swipe cards) and 精选›附近 (people nearby). */
@RunWith(RobolectricTestRunner.class)
public class MeetPeopleTest {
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

    private boolean follows(String uid, String fUid) {
        for (JsonObject f : server.api().table("follows")) {
            if (uid.equals(f.get("uid").getAsString()) && fUid.equals(f.get("f_uid").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void userMeetsPeopleOnCardsAndFollowsTheTopOne() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = Robolectric.buildActivity(FlyCardActivity.class).setup().get();
        // The first visit shows the guide; a tap on it closes it.
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.rl_root_view).performClick();
        assertTrue(!guide.isShowing());

        ViewGroup panel = (ViewGroup) a.findViewById(R.id.image_slide_panel);
        ViewGroup top = (ViewGroup) panel.getChildAt(panel.getChildCount() - 1);
        assertTrue(AppDriver.waitFor(() -> "江南小雨".equals(((TextView) top.findViewById(R.id.tv_nick_name)).getText().toString()), 5000));
        assertNotNull(AppDriver.findText(panel, "茶香四溢"));
        assertNull("the user is not offered to himself", AppDriver.findText(panel, "山间清风"));

        Button follow = (Button) top.findViewById(R.id.btn_follow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        // 江南小雨 already follows user 1, so they become 知己.
        assertTrue(AppDriver.waitFor(() -> follow.getText().toString().contains("知己"), 5000));
        assertTrue(follows("1", "2"));

        // Unfollowing her later on her home page resets her card (the fourth card has no user).
        TopicMessage unfollowed = new TopicMessage();
        unfollowed.setType(TopicType.RESET_RELATION);
        unfollowed.setTag("2");
        unfollowed.setLabel("2");
        TopicBus.getInstance().postToMainThread(unfollowed);
        AppDriver.idle(100);
        assertEquals("关注", follow.getText().toString());
    }

    @Test
    public void closedCardsLeaveTheMessageBus() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        PreferencesUtils.putString(AppDriver.app(), "show_pop", "1");   // guide seen before
        ActivityController<FlyCardActivity> c = Robolectric.buildActivity(FlyCardActivity.class).setup();
        ViewGroup panel = (ViewGroup) c.get().findViewById(R.id.image_slide_panel);
        ViewGroup top = (ViewGroup) panel.getChildAt(panel.getChildCount() - 1);
        assertTrue(AppDriver.waitFor(() -> "江南小雨".equals(((TextView) top.findViewById(R.id.tv_nick_name)).getText().toString()), 5000));
        c.pause().stop().destroy();

        TopicMessage followed = new TopicMessage();   // she is followed later elsewhere
        followed.setType(TopicType.RESET_RELATION);
        followed.setTag("2");
        followed.setLabel("1");
        TopicBus.getInstance().postToMainThread(followed);
        AppDriver.idle(100);
        assertEquals("the closed screen's card is no longer held", "关注", ((Button) top.findViewById(R.id.btn_follow)).getText().toString());
    }

    @Test
    public void userSeesPeopleNearby() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        JsonObject nearby = server.api().table("users").get(1); // 江南小雨 reported she is in Suzhou
        nearby.addProperty("lat", "31.30");
        nearby.addProperty("lng", "120.58");
        Activity a = Robolectric.buildActivity(NearPersonActivity.class).setup().get();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(a.findViewById(R.id.near_person_lv), "江南小雨") != null, 5000));
        assertNotNull(AppDriver.findText(a.findViewById(R.id.near_person_lv), "km")); // the distance
        assertNull(AppDriver.findText(a.findViewById(R.id.near_person_lv), "山间清风"));
        assertNull("no place reported: not listed", AppDriver.findText(a.findViewById(R.id.near_person_lv), "古琴匠人"));
        // The position the location stand-in reported was stored for the user.
        // (the stand-in's fixed place in Shanghai, sent in GCJ-02 coordinates).
        JsonObject me = server.api().table("users").get(0);
        assertEquals(31.23, me.get("lat").getAsDouble(), 0.02);
        assertEquals(121.47, me.get("lng").getAsDouble(), 0.02);
    }

    @Test
    public void withoutALocationNobodyNearbyIsAsked() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        AppDriver.idle(100);
        CaifuApp.getInstance().setLocation(null);   // the location service found no fix
        Activity a = Robolectric.buildActivity(NearPersonActivity.class).setup().get();
        assertEquals("定位失败，请检查网络后重试!", ShadowToast.getTextOfLatestToast());
        AppDriver.settle();
        assertNull(AppDriver.findText(a.findViewById(R.id.near_person_lv), "江南小雨"));
        assertTrue(!server.api().table("users").get(0).has("lat"));
    }

    @Test
    public void anExpiredLoginOnTheCardsLeadsToTheLoginScreen() throws Exception {
        PreferencesUtils.putString(AppDriver.app(), "preferences/token", "expired-token");
        PreferencesUtils.putString(AppDriver.app(), "show_pop", "1");   // guide seen before
        Robolectric.buildActivity(FlyCardActivity.class).setup().get();
        assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        assertEquals("", CaifuApp.getInstance().getToken());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
