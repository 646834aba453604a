package com.sydetro.caifu.stage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.stage.StageOrdinarySummaryActivity;
import com.sydetro.caifu.ui.stage.StageSummaryActivity;
import com.sydetro.caifu.ui.stage_v3.StageHomeV3HActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StageSummaryTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = BackendServer.start();
		AppDriver.freshApp();
	}

	@After
	public void tearDown() {
		// a leave makes the stage home reload: its answers arrive before the backend stops
		AppDriver.settle();
		server.stop();
	}

	@Test
	public void memberReadsIntroAndLeavesStage() throws Exception {
		AppDriver.signIn(server, "13800000004", "123456");
		Helpers.find(server, "stages", "sid", "1").addProperty("type", "1"); // an ordinary stage
		Intent home = new Intent(AppDriver.app(), StageHomeV3HActivity.class).putExtra("intent_sid", "1");
		Activity h = Robolectric.buildActivity(StageHomeV3HActivity.class, home).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(h.getWindow().getDecorView(), "西湖茶社") != null, 5000));
		h.findViewById(R.id.ll_stage_home_intro).performClick();
		Intent intro = AppDriver.nextStarted();
		assertEquals(StageOrdinarySummaryActivity.class.getName(), intro.getComponent().getClassName());

		Activity a = AppDriver.start(intro);
		View root = a.getWindow().getDecorView();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "以茶会友的文化驿站") != null, 5000));
		assertNotNull(AppDriver.findText(root, "驿长：山间清风"));
		View exit = a.findViewById(R.id.stage_bus_btn_exit_stage_ordinary);
		assertEquals("退出驿站", ((android.widget.Button) exit).getText().toString());
		exit.performClick();
		assertEquals("是否确认退出驿站？", Helpers.confirmDialog());
		assertTrue(AppDriver.waitFor(() -> exit.getVisibility() == View.GONE, 5000));
		assertNull(Helpers.member(server, "1", "4"));
	}

	/** Opens a stage's home, joins it and opens its intro, as the user who signed in. */
	private static Activity joinAndOpenIntro(String sid, String name) throws Exception {
		Intent home = new Intent(AppDriver.app(), StageHomeV3HActivity.class).putExtra("intent_sid", sid);
		Activity h = Robolectric.buildActivity(StageHomeV3HActivity.class, home).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(h.getWindow().getDecorView(), name) != null, 5000));
		h.findViewById(R.id.iv_join_stage).performClick();
		assertTrue(AppDriver.waitFor(() -> h.findViewById(R.id.iv_join_stage).getVisibility() == View.GONE
				&& AppDriver.networkIdle(), 5000));
		AppDriver.idle(50);
		h.findViewById(R.id.ll_stage_home_intro).performClick();
		return AppDriver.start(AppDriver.nextStarted());
	}

	@Test
	public void memberLeavesServiceStage() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		Activity a = joinAndOpenIntro("2", "蜀中琴馆");
		assertEquals(StageSummaryActivity.class, a.getClass());
		Button exit = a.findViewById(R.id.stage_bus_btn_exit_stage);
		assertTrue(exit.isShown());
		assertEquals("退出驿站", exit.getText().toString());
		exit.performClick();
		assertEquals("是否确认退出驿站？", Helpers.confirmDialog());
		assertTrue(AppDriver.waitFor(() -> !exit.isShown(), 5000));
		assertNull(Helpers.member(server, "2", "1"));
	}

	@Test
	public void userCancelsJoinWaitingForApproval() throws Exception {
		AppDriver.signIn(server, "13800000004", "123456");
		// 姑苏影社 is not public: joining waits for its keeper
		Helpers.find(server, "stages", "sid", "3").addProperty("type", "1"); // an ordinary stage
		Activity a = joinAndOpenIntro("3", "姑苏影社");
		assertNull(Helpers.member(server, "3", "4"));
		Button cancel = a.findViewById(R.id.stage_bus_btn_exit_stage_ordinary);
		assertEquals("取消加入", cancel.getText().toString());
		assertTrue(AppDriver.settle());
		cancel.performClick();
		assertEquals("是否确认取消加入此驿站？", Helpers.confirmDialog());
		assertTrue(AppDriver.waitFor(() -> !cancel.isShown(), 5000));
		assertTrue(server.api().table("applies").isEmpty());
	}
}
