package com.sydetro.caifu.stage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.StageMyParams;
import com.sydetro.caifu.ui.actmall.manament.ActCommodityManagement;
import com.sydetro.caifu.ui.stage_v3.stagmanager.MySellCenterActivity;
import com.sydetro.caifu.ui.stage_v3.stagmanager.StageAnimationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SellerCentreTest {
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

	/** 我的›卖家中心 the first time: the intro animation, then its button opens the seller centre. */
	private Activity openSellerCentre(String mobile, String uid) throws Exception {
		AppDriver.signIn(server, mobile, "123456");
		StageMyParams params = new StageMyParams();
		params.isSelf = true;
		params.uid = uid;
		Activity anim = AppDriver.start(new Intent(AppDriver.app(), StageAnimationActivity.class)
				.putExtra("isservice", true).putExtra("stage_params", params));
		anim.findViewById(R.id.go_manager_btn).performClick();
		Intent next = AppDriver.nextStarted();
		assertEquals(MySellCenterActivity.class.getName(), next.getComponent().getClassName());
		return AppDriver.start(next);
	}

	@Test
	public void serviceStageOwnerOpensSellerCentreAndGoodsManagement() throws Exception {
		Activity a = openSellerCentre("13800000003", "3");
		View root = a.getWindow().getDecorView();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(a.getWindow().getDecorView(), "蜀中琴馆") != null, 5000));
		GridView menu = a.findViewById(R.id.manager_menu);
		assertNotNull(AppDriver.findText(menu, "商品管理"));
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		Intent goods = AppDriver.nextStarted();
		assertEquals(ActCommodityManagement.class.getName(), goods.getComponent().getClassName());
		assertEquals("2", goods.getStringExtra("sid"));
	}

	@Test
	public void userWithoutServiceStageIsOfferedToCreateOne() throws Exception {
		Activity a = openSellerCentre("13800000004", "4");
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(a.getWindow().getDecorView(), "您还没有服务驿站") != null, 5000));
		assertNotNull(AppDriver.findText(a.getWindow().getDecorView(), "去创建"));
		assertTrue(AppDriver.findText(a.getWindow().getDecorView(), "进入驿站") == null);
	}
}
