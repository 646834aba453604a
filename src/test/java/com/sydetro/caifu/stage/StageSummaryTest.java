package com.sydetro.caifu.stage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.stage.StageOrdinarySummaryActivity;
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
}
