package com.sydetro.caifu.mood;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.dynamic.SharedDynamicDetailActivity;
import com.sydetro.caifu.ui.sharedynamic.ShareDynamicActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Share panel › 文化圈: a mood is re-shared with a few words into the culture circle. */
@RunWith(RobolectricTestRunner.class)
public class ReshareTest {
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

    private Activity openShareOfMood5() throws Exception {
        MoodScreens.signIn(server, "13800000001");
        Activity detail = MoodDetailTest.openDetail("5");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detail.getWindow().getDecorView(), "老白茶") != null, 8000));
        // What the share panel's 文化圈 item does for a mood.
        ShareHelper.openDynamicShare(detail, "1", "5", "", "今天泡了一壶老白茶，窗外下着小雨，很安静。",
                "", "0", "", "", "", "", "", "5");
        Intent started = AppDriver.nextStarted();
        assertEquals(ShareDynamicActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ShareDynamicActivity.class, started).setup().get();
    }

    @Test
    public void userResharesAMoodToTheCultureCircle() throws Exception {
        Activity share = openShareOfMood5();
        assertTrue(AppDriver.findText(share.getWindow().getDecorView(), "老白茶") != null);
        ((EditText) share.findViewById(R.id.et_dynamic_content)).setText("雨天配茶，转给大家");
        MoodScreens.clickText(share, "发送");
        assertTrue(AppDriver.waitFor(share::isFinishing, 5000));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MoodScreens.rows(server, "moods", "uid", "1", "feed_type", "9", "share_id", "5",
                "share_type", "1", "content", "雨天配茶，转给大家"));

        // The share's detail (分享详情) shows the words and the shared mood with its author.
        String shareId = null;
        synchronized (server.api()) {
            for (com.google.gson.JsonObject m : server.api().table("moods")) {
                if ("9".equals(m.get("feed_type").getAsString())) {
                    shareId = m.get("id").getAsString();
                }
            }
        }
        Dynamic item = new Dynamic();
        item.id = shareId;
        item.feed_type = "9";
        item.type = "1";
        Intent intent = new Intent(AppDriver.app(), SharedDynamicDetailActivity.class);
        intent.putExtra("doDynamic", item);
        Activity detail = Robolectric.buildActivity(SharedDynamicDetailActivity.class, intent).setup().get();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detail.getWindow().getDecorView(), "雨天配茶，转给大家") != null, 5000));
        assertTrue(AppDriver.findText(detail.getWindow().getDecorView(), "老白茶") != null);
        assertTrue(AppDriver.findText(detail.getWindow().getDecorView(), "茶香四溢") != null);
        assertTrue("the shared mood is not shown as deleted",
                AppDriver.findText(detail.getWindow().getDecorView(), "该内容已被删除") == null);
    }

    @Test
    public void shareTextWithLatinLettersIsRefused() throws Exception {
        Activity share = openShareOfMood5();
        ((EditText) share.findViewById(R.id.et_dynamic_content)).setText("good tea");
        MoodScreens.clickText(share, "发送");
        assertEquals("分享内容不能包含英文字符!", ShadowToast.getTextOfLatestToast());
        AppDriver.idle(300);
        assertFalse(share.isFinishing());
        assertEquals(0, MoodScreens.rows(server, "moods", "feed_type", "9"));
    }

    @Test
    public void leavingWithWordsTypedAsksFirst() throws Exception {
        Activity share = openShareOfMood5();
        ((EditText) share.findViewById(R.id.et_dynamic_content)).setText("雨天配茶");
        share.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(share.isFinishing());
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals("您有未完成内容，确定退出？", ((TextView) asked.findViewById(R.id.tv_message)).getText().toString());
    }
}
