package com.sydetro.caifu.mood;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.dynamic.MoodDetailActivity;
import com.sydetro.caifu.ui.found.dynamiclist.LikeListActivity;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 心境详情: like, comment and delete. */
@RunWith(RobolectricTestRunner.class)
public class MoodDetailTest {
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

    static Activity openDetail(String id) {
        Dynamic d = new Dynamic();
        d.id = id;
        Intent intent = new Intent(AppDriver.app(), MoodDetailActivity.class);
        intent.putExtra("doDynamic", d);
        return Robolectric.buildActivity(MoodDetailActivity.class, intent).setup().get();
    }

    @Test
    public void userLikesAndCommentsOnAMood() throws Exception {
        MoodScreens.signIn(server, "13800000001");
        Activity detail = openDetail("5");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detail.getWindow().getDecorView(), "老白茶") != null, 8000));
        assertNull("not my mood: no delete", AppDriver.findText(detail.getWindow().getDecorView(), "删除"));

        Thread.sleep(600); // taps closer than 500 ms (even from an earlier test) are taken as one double tap
        detail.findViewById(R.id.ll_like_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> "已赞".contentEquals(((TextView) detail.findViewById(R.id.tv_like)).getText()), 5000));
        assertEquals(1, MoodScreens.rows(server, "likes", "id", "5", "uid", "1"));

        Thread.sleep(600); // taps closer than 500 ms are taken as one double tap
        detail.findViewById(R.id.ll_comment_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((EditText) dialog.findViewById(R.id.editText)).setText("好茶配好雨");
        Thread.sleep(600);
        dialog.findViewById(R.id.send_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detail.getWindow().getDecorView(), "好茶配好雨") != null, 5000));
        assertEquals(1, MoodScreens.rows(server, "comments", "obj_id", "5", "content", "好茶配好雨"));
    }

    @Test
    public void likeListShowsWhoLiked() throws Exception {
        MoodScreens.signIn(server, "13800000002");
        Activity detail = openDetail("4");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detail.getWindow().getDecorView(), "仲尼式古琴") != null, 8000));
        Thread.sleep(600);
        detail.findViewById(R.id.ll_like_arrow).performClick();
        Intent started = AppDriver.nextStarted();
        assertEquals(LikeListActivity.class.getName(), started.getComponent().getClassName());
        Activity likes = Robolectric.buildActivity(LikeListActivity.class, started).setup().get();
        View list = likes.findViewById(R.id.fans_listview);
        assertTrue(AppDriver.waitFor(() -> MoodScreens.listShows(list, "山间清风"), 5000));
        assertFalse(MoodScreens.listShows(list, "茶香四溢"));
    }

    @Test
    public void replyWithoutItsTargetUserIsShown() throws Exception {
        JsonObject reply = new JsonObject();
        reply.addProperty("id", "9");
        reply.addProperty("type", "1");
        reply.addProperty("obj_id", "4");
        reply.addProperty("content", "同去同去");
        reply.addProperty("uid", "4");
        reply.addProperty("reply_id", "1");
        reply.addProperty("reply_uid", "");
        reply.addProperty("add_time", "2026-12-13 12:30:00");
        server.api().table("comments").add(reply);
        MoodScreens.signIn(server, "13800000002");
        Activity detail = openDetail("4");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detail.getWindow().getDecorView(), "同去同去") != null, 8000));
        assertNotNull(AppDriver.findText(detail.getWindow().getDecorView(), "太美了，想去琴馆看看！"));
    }

    @Test
    public void commenterDeletesOwnComment() throws Exception {
        MoodScreens.signIn(server, "13800000004");
        Activity detail = openDetail("1");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detail.getWindow().getDecorView(), "周六一定到") != null, 8000));
        AppDriver.findText(detail.getWindow().getDecorView(), "周六一定到").performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        MoodScreens.tapRow(menu.findViewById(R.id.list_menu), "删除");
        assertTrue(AppDriver.waitFor(() -> "删除成功!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(0, MoodScreens.rows(server, "comments", "obj_id", "1", "uid", "4"));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detail.getWindow().getDecorView(), "周六一定到") == null, 3000));
    }

    @Test
    public void ownerDeletesOwnMood() throws Exception {
        MoodScreens.signIn(server, "13800000001");
        Activity detail = openDetail("2");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detail.getWindow().getDecorView(), "临帖一小时") != null, 8000));
        detail.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppDriver.waitFor(detail::isFinishing, 5000));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MoodScreens.rows(server, "moods", "id", "2", "uid", "1"));
    }
}
