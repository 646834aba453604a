package com.sydetro.caifu.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.message.NewDynamicMsgActivity;
import com.sydetro.caifu.ui.message.SystemMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.trinea.android.common.util.PreferencesUtils;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.ui.login.LoginActivity;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InboxTest {
    private BackendServer server;

    @Before public void setUp() { server = BackendServer.start(); AppDriver.freshApp(); }
    @After public void tearDown() { server.stop(); }

    @Test public void inboxOpensSystemNoticesAndDynamicMessages() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity home = AppDriver.start(new Intent(AppDriver.app(), HomepageActivity.class));
        home.findViewById(R.id.home_tab_message).performClick();
        assertTrue(AppDriver.waitFor(() -> home.findViewById(R.id.message_system_entry) != null, 3000));

        home.findViewById(R.id.message_system_entry).performClick();
        Intent notices = AppDriver.nextStarted();
        assertEquals(SystemMessageActivity.class.getName(), notices.getComponent().getClassName());
        Activity sys = AppDriver.start(notices);
        View root = sys.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "欢迎加入") != null, 5000));

        // 江南小雨 comments on my mood: it shows among the new dynamic messages, once
        String mood = server.api().table("moods").stream().filter(m -> "1".equals(m.get("uid").getAsString()))
                .findFirst().get().get("id").getAsString();
        String other = AppDriver.signIn(server, "13800000002", "123456");
        MsgSupport.post(server, "/feed/addComment", "token", other, "obj_id", mood, "type", "1", "content", "拍得真好");
        AppDriver.signIn(server, "13800000001", "123456");
        home.findViewById(R.id.message_dynamic_entry).performClick();
        Activity dyn = AppDriver.start(AppDriver.nextStarted());
        assertEquals(NewDynamicMsgActivity.class, dyn.getClass());
        View list = dyn.findViewById(R.id.lv_new_dynamic_msg);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "拍得真好") != null, 5000));
        assertNotNull(AppDriver.findText(list, "江南小雨"));
        assertNotNull(AppDriver.findText(list, "评论了"));

        Activity again = AppDriver.start(new Intent(AppDriver.app(), NewDynamicMsgActivity.class));
        AppDriver.settle();
        assertNull(AppDriver.findText(again.findViewById(R.id.lv_new_dynamic_msg), "拍得真好"));
    }

    @Test public void anExpiredLoginSendsTheUserToLoginFromTheDynamicMessages() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        PreferencesUtils.putString(AppDriver.app(), "preferences/token", "expired-token");
        AppDriver.start(new Intent(AppDriver.app(), NewDynamicMsgActivity.class));
        assertTrue(AppDriver.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()), 5000));
        Intent next = AppDriver.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(CaifuApp.getInstance().getToken() == null || CaifuApp.getInstance().getToken().isEmpty());
    }
}
