package com.sydetro.caifu.mood;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.base.AddReportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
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
}
