package com.sydetro.caifu.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.rong.messages.ShareMessage;
import com.sydetro.caifu.ui.message.SystemMessageActivity;
import com.sydetro.caifu.ui.message_v2.ShareToMessageActivity;
import com.sydetro.caifu.ui.message_v2.StageShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareIntoChatTest {
    private BackendServer server;

    @Before public void setUp() { server = BackendServer.start(); AppDriver.freshApp(); RongIM.reset(); }
    @After public void tearDown() { server.stop(); }

    static void tap(View root, String text) {
        View v = AppDriver.findText(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    @Test public void aStageSharedIntoAStageGroupArrivesAsAShareCard() throws Exception {
        ChatTest.connect(server);
        Activity from = AppDriver.start(new Intent(AppDriver.app(), SystemMessageActivity.class));
        ShareHelper.shareForeignContent(from, "", 5, 9, "2");   // 站内 share of 蜀中琴馆
        Intent[] started = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> (started[0] = AppDriver.nextStarted()) != null, 5000));
        Intent pick = started[0];
        assertEquals(ShareToMessageActivity.class.getName(), pick.getComponent().getClassName());
        Activity share = AppDriver.start(pick);
        share.findViewById(R.id.id_v3_rl_stage).performClick();
        Intent stages = AppDriver.nextStarted();
        assertEquals(StageShareActivity.class.getName(), stages.getComponent().getClassName());
        Activity st = AppDriver.start(stages);
        View root = st.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "姑苏影社") != null, 5000));
        tap(st.findViewById(R.id.lv_messagelist), "姑苏影社");
        AppDriver.idle(100);
        tap(root, "确定");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "蜀中琴馆") != null, 2000));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(AppDriver.findText(confirm.getWindow().getDecorView(), "姑苏影社"));
        confirm.findViewById(R.id.btn_confirm).performClick();
        assertTrue(st.isFinishing());

        List<Message> got = new ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.GROUP, "3", -1, 10,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override public void onSuccess(List<Message> m) { got.addAll(m); }
                    @Override public void onError(RongIMClient.ErrorCode e) { }
                });
        assertTrue(AppDriver.waitFor(() -> !got.isEmpty(), 3000));
        ShareMessage card = (ShareMessage) got.get(0).getContent();
        assertEquals("蜀中琴馆", card.getShareTitle());
        assertEquals("2", card.getShareId());
        assertEquals("4", card.getShareType());
    }
}
