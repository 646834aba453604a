package com.sydetro.caifu.stage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.StageMyParams;
import com.sydetro.caifu.ui.stage_v3.MyStageV3Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyStagesTest {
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
	public void userSeesCreatedAndJoinedStages() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		StageMyParams params = new StageMyParams();
		params.isSelf = true;
		params.uid = "1";
		Intent intent = new Intent(AppDriver.app(), MyStageV3Activity.class).putExtra("page_type", 0)
				.putExtra("stage_params", params);
		Activity a = AppDriver.start(intent);
		View root = a.getWindow().getDecorView();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "西湖茶社") != null, 5000));
		((ViewPager) a.findViewById(R.id.viewpaper_mystage)).setCurrentItem(1);
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "姑苏影社") != null, 5000));
	}
}
