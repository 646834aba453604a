package com.sydetro.caifu.mood;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.sydetro.caifu.AppDriver;
import com.google.gson.JsonObject;
import com.sydetro.caifu.R;
import com.sydetro.caifu.fragment.newhome.PlazaFragment;
import com.sydetro.caifu.ui.base.AddReportActivity;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 举报: report a mood once, with a reason. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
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

    private static Activity openReport() {
        Intent intent = new Intent(AppDriver.app(), AddReportActivity.class);
        intent.putExtra("type", "1");
        intent.putExtra("obj_id", "5");
        return Robolectric.buildActivity(AddReportActivity.class, intent).setup().get();
    }

    @Test
    public void userReportsAMoodOnlyOnce() throws Exception {
        MoodScreens.signIn(server, "13800000002");
        Activity report = openReport();
        View types = report.findViewById(R.id.list_report_type);
        assertTrue(AppDriver.waitFor(() -> MoodScreens.listShows(types, "不实信息"), 5000));
        MoodScreens.tapRow(types, "不实信息");
        ((EditText) report.findViewById(R.id.et_report_content)).setText("内容与图片不符");
        report.findViewById(R.id.btn_report_confirm).performClick();
        assertTrue(AppDriver.waitFor(report::isFinishing, 5000));
        assertEquals(1, MoodScreens.rows(server, "reports", "uid", "2", "type", "1", "obj_id", "5", "rid", "2",
                "details", "内容与图片不符"));

        // A second report of the same mood is refused: the screen says so and closes.
        Activity again = openReport();
        assertTrue(AppDriver.waitFor(again::isFinishing, 5000));
        assertEquals("您已举报", ShadowToast.getTextOfLatestToast());
    }

    /** In the square, a long press on another user's comment without text offers only 举报, which opens the report. */
    @Test
    public void userReportsACommentWithoutTextFromTheSquare() throws Exception {
        JsonObject comment = new JsonObject();   // 江南小雨's comment on 老白茶, without text
        for (String[] kv : new String[][]{{"id", "90"}, {"type", "1"}, {"obj_id", "5"}, {"content", ""}, {"uid", "2"},
                {"reply_id", ""}, {"reply_uid", ""}, {"add_time", "2026-12-14 17:00:00"}}) {
            comment.addProperty(kv[0], kv[1]);
        }
        server.api().table("comments").add(comment);
        MoodScreens.signIn(server, "13800000001");
        FragmentActivity home = MoodScreens.home();
        home.findViewById(R.id.home_tab_community).performClick();
        View plaza = MoodScreens.fragmentView(home, PlazaFragment.class);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(plaza, "老白茶") != null, 8000));
        View row = AppDriver.findText(plaza, "老白茶");
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        AppDriver.findText(row.findViewById(R.id.reply_list), "江南小雨").performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        MoodScreens.tapRow(menu.findViewById(R.id.list_menu), "举报");
        Intent report = AppDriver.waitForStart(AddReportActivity.class, 5000);
        assertNotNull(report);
        assertEquals("90", report.getStringExtra("obj_id"));
    }
    /** On a mood's page, a long press on another user's comment without text offers only 举报, which opens the report. */
    @Test
    public void userReportsACommentWithoutTextOnTheMoodPage() throws Exception {
        JsonObject comment = new JsonObject();   // 江南小雨's comment on 老白茶, without text
        for (String[] kv : new String[][]{{"id", "91"}, {"type", "1"}, {"obj_id", "5"}, {"content", ""}, {"uid", "2"},
                {"reply_id", "0"}, {"reply_uid", ""}, {"add_time", "2026-12-14 17:00:00"}}) {
            comment.addProperty(kv[0], kv[1]);
        }
        server.api().table("comments").add(comment);
        MoodScreens.signIn(server, "13800000001");
        Activity detail = MoodDetailTest.openDetail("5");
        View page = detail.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(page, "江南小雨: ") != null, 8000));
        AppDriver.findText(page, "江南小雨: ").performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        MoodScreens.tapRow(menu.findViewById(R.id.list_menu), "举报");
        Intent report = AppDriver.waitForStart(AddReportActivity.class, 5000);
        assertNotNull(report);
        assertEquals("91", report.getStringExtra("obj_id"));
    }
}
