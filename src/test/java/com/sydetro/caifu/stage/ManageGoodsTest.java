package com.sydetro.caifu.stage;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.listview.XListView;
import com.sydetro.caifu.ui.actmall.manament.ActCommodityManagement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ManageGoodsTest {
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

	private static ListView listOf(View row) {
		View v = row;
		while (!(v instanceof ListView)) {
			v = (View) v.getParent();
		}
		return (ListView) v;
	}

	@Test
	public void sellerTakesGoodsOffShelfThenDeletesThem() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		Activity a = AppDriver.start(new Intent(AppDriver.app(), ActCommodityManagement.class).putExtra("sid", "1"));
		View root = a.getWindow().getDecorView();
		// the goods on sale
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "明前龙井") != null, 5000));
		ListView onSale = listOf(AppDriver.findText(root, "明前龙井"));
		PublishedEventsTest.rowOf(onSale, "明前龙井", R.id.id_tv_end).findViewById(R.id.id_tv_end).performClick();
		assertEquals("是否确定下架商品？", Helpers.confirmDialog());
		assertTrue(AppDriver.waitFor(() -> "3".equals(Helpers.str(Helpers.find(server, "goods", "id", "1"), "start_type")), 5000));
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(onSale, "明前龙井") == null, 5000));
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(onSale, "手绘茶席布") != null, 5000));

		// the goods taken off the shelf
		ViewPager pager = a.findViewById(R.id.viewpager_myorder);
		pager.setCurrentItem(2);
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, 2);
		XListView ended = page.getView().findViewById(R.id.lv_manage_listview);
		AppDriver.settle();   // the page's own first load has come back before the user pulls it
		ended.autoRefresh();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(ended, "明前龙井") != null, 5000));
		PublishedEventsTest.rowOf(ended, "明前龙井", R.id.id_tv_del).findViewById(R.id.id_tv_del).performClick();
		assertEquals("是否确定删除商品？", Helpers.confirmDialog());
		assertTrue(AppDriver.waitFor(() -> Helpers.find(server, "goods", "id", "1") == null, 5000));
		assertNotNull(Helpers.find(server, "goods", "id", "3"));
	}

	@Test
	public void sellerSeesGoodsWithoutTopOrFeaturedFlags() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		// goods as the publish form stores them: the server sends no is_top or is_good
		com.google.gson.JsonObject goods = Helpers.find(server, "goods", "id", "1");
		goods.remove("is_good");
		goods.remove("is_top");
		Activity a = AppDriver.start(new Intent(AppDriver.app(), ActCommodityManagement.class).putExtra("sid", "1"));
		View root = a.getWindow().getDecorView();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "明前龙井") != null, 5000));
		assertEquals(View.GONE, PublishedEventsTest.rowOf(root, "明前龙井", R.id.id_iv_top).findViewById(R.id.id_iv_top).getVisibility());
	}

	@Test
	public void rowOfGoodsWithAViolationReasonShowsNoneOnceItShowsOtherGoods() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		Helpers.find(server, "goods", "id", "1").addProperty("reason", "图片违规");
		Activity a = AppDriver.start(new Intent(AppDriver.app(), ActCommodityManagement.class).putExtra("sid", "1"));
		View root = a.getWindow().getDecorView();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "违规原因：图片违规") != null, 5000));
		ListView onSale = listOf(AppDriver.findText(root, "明前龙井"));
		// taken off the shelf, its row is drawn again for the goods after it, which have no reason
		PublishedEventsTest.rowOf(onSale, "明前龙井", R.id.id_tv_end).findViewById(R.id.id_tv_end).performClick();
		assertEquals("是否确定下架商品？", Helpers.confirmDialog());
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(onSale, "明前龙井") == null, 5000));
		assertNull(AppDriver.findText(onSale, "违规原因"));
	}

	@Test
	public void goodsScreenRebuiltByTheSystemListsTheSellersGoods() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		ActivityController<ActCommodityManagement> screen = Robolectric.buildActivity(ActCommodityManagement.class,
				new Intent(AppDriver.app(), ActCommodityManagement.class).putExtra("sid", "1")).setup();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(screen.get().getWindow().getDecorView(), "明前龙井") != null, 5000));
		assertTrue(AppDriver.settle());
		screen.recreate();   // e.g. after a rotation
		View root = screen.get().getWindow().getDecorView();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "明前龙井") != null, 5000));
	}

	/** The user pulls the goods on sale once more and leaves the screen before that answer lands. */
	private static void leaveWhileTheGoodsReload(BackendServer server, String backend) throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		ActivityController<ActCommodityManagement> screen = Robolectric.buildActivity(ActCommodityManagement.class,
				new Intent(AppDriver.app(), ActCommodityManagement.class).putExtra("sid", "1")).setup();
		View root = screen.get().getWindow().getDecorView();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "明前龙井") != null, 5000));
		assertTrue(AppDriver.settle());
		System.setProperty(BackendServer.PROPERTY, backend);
		((XListView) listOf(AppDriver.findText(root, "明前龙井"))).autoRefresh();
		while (!AppDriver.networkIdle()) {
			Thread.sleep(10);   // the answer has come and waits on the main looper
		}
		screen.pause().stop().destroy();
		assertTrue(AppDriver.settle());
	}

	@Test
	public void leavingTheGoodsScreenBeforeAFailedAnswerKeepsTheAppRunning() throws Exception {
		int deadPort;
		try (ServerSocket s = new ServerSocket(0)) {
			deadPort = s.getLocalPort();
		}
		leaveWhileTheGoodsReload(server, "http://127.0.0.1:" + deadPort);   // the network is gone
	}

	@Test
	public void leavingTheGoodsScreenBeforeTheGoodsArriveKeepsTheAppRunning() throws Exception {
		leaveWhileTheGoodsReload(server, System.getProperty(BackendServer.PROPERTY));
	}
}
