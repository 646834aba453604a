package com.sydetro.caifu.stage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.stage_v3.StageHomeV3HActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StageHomeTest {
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
	public void userOpensStageAndJoinsIt() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		Intent intent = new Intent(AppDriver.app(), StageHomeV3HActivity.class).putExtra("intent_sid", "2");
		Activity a = Robolectric.buildActivity(StageHomeV3HActivity.class, intent).setup().get();
		View root = a.getWindow().getDecorView();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "蜀中琴馆") != null, 5000));
		assertNotNull(AppDriver.findText(root, "如何挑选第一张古琴"));
		assertNotNull(AppDriver.findText(root, "桐木琴弦一套"));
		assertNotNull(AppDriver.findText(root, "古琴雅集"));
		View join = a.findViewById(R.id.iv_join_stage);
		assertTrue(join.getVisibility() == View.VISIBLE);
		join.performClick();
		assertTrue(AppDriver.waitFor(() -> join.getVisibility() == View.GONE, 5000));
		assertNotNull(Helpers.member(server, "2", "1"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "成员: 2") != null, 5000));
	}

	@Test
	public void goodsTabShowsOnlyGoods() throws Exception {
		AppDriver.signIn(server, "13800000004", "123456");
		Intent intent = new Intent(AppDriver.app(), StageHomeV3HActivity.class).putExtra("intent_sid", "1");
		Activity a = Robolectric.buildActivity(StageHomeV3HActivity.class, intent).setup().get();
		View list = a.findViewById(R.id.stage_home_list_v3);
		// the page asks for the "all" list twice on opening: the user taps once it has settled
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "冬日茶会报名帖") != null
				&& AppDriver.networkIdle(), 5000));
		AppDriver.idle(50);   // the last answer posted before the pool went idle
		a.findViewById(R.id.tv_tab_stage_home_goods).performClick();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "明前龙井") != null, 5000));
		assertNull(AppDriver.findText(list, "冬日茶会报名帖"));
	}
}
