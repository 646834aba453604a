package com.sydetro.caifu.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.personal.picfriend.PicFriendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    private BackendServer server;

    @Before public void setUp() { server = BackendServer.start(); AppDriver.freshApp(); }
    @After public void tearDown() { server.stop(); }

    private boolean follows(String uid, String fUid) {
        return server.api().table("follows").stream().anyMatch(f -> uid.equals(f.get("uid").getAsString())
                && fUid.equals(f.get("f_uid").getAsString()));
    }

    @Test public void mutualFollowIsAFriendToChatWithOrRemove() throws Exception {
        String token = AppDriver.signIn(server, "13800000001", "123456");
        MsgSupport.post(server, "/follow/addFollow", "token", token, "f_uid", "2");   // 江南小雨 already follows me
        Activity a = AppDriver.start(new Intent(AppDriver.app(), PicFriendActivity.class));
        ListView list = (ListView) a.findViewById(R.id.list_view);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "江南小雨") != null, 5000));
        assertTrue(AppDriver.findText(list, "古琴匠人") == null);   // followed by me only

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = AppDriver.nextStarted();
        assertEquals("rong", chat.getData().getScheme());
        assertEquals("2", chat.getData().getQueryParameter("targetId"));
        assertEquals("江南小雨", chat.getData().getQueryParameter("title"));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.findText(dialog.getWindow().getDecorView(), "确定删除该联系人") != null);
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> !follows("1", "2"), 5000));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "江南小雨") == null, 3000));
        assertTrue(follows("2", "1"));
    }

    @Test public void removingAFriendFoundBySearchRemovesThatFriend() throws Exception {
        String token = AppDriver.signIn(server, "13800000001", "123456");
        MsgSupport.post(server, "/follow/addFollow", "token", token, "f_uid", "2");   // 江南小雨 follows me
        MsgSupport.post(server, "/follow/addFollow", "token", token, "f_uid", "4");   // 茶香四溢 follows me
        Activity a = AppDriver.start(new Intent(AppDriver.app(), PicFriendActivity.class));
        ListView list = (ListView) a.findViewById(R.id.list_view);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "江南小雨") != null
                && AppDriver.findText(list, "茶香四溢") != null, 5000));

        ((EditText) a.findViewById(R.id.editText_search)).setText("江南");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "茶香四溢") == null, 3000));
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> !follows("1", "2"), 5000));
        assertTrue(follows("1", "4"));
    }
}
