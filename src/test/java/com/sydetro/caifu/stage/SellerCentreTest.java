package com.sydetro.caifu.stage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.StageMyParams;
import com.sydetro.caifu.common.qrcode.activity.CaptureActivity;
import com.sydetro.caifu.ui.actmall.manament.ActCommodityManagement;
import com.sydetro.caifu.ui.actmall_v3.FreeSellActivity;
import com.sydetro.caifu.ui.stage_v3.act_registration.SignUpActivity;
import com.sydetro.caifu.ui.stage_v3.buyserver_and_commoidty.BuyServeActivity;
import com.sydetro.caifu.ui.stage_v3.stagmanager.MySellCenterActivity;
import com.sydetro.caifu.ui.stage_v3.stagmanager.StageAnimationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

	/**
	 * 江南小雨 signs up twice for 西湖茶社's 冬日茶会 and once for 蜀中琴馆's 古琴雅集, and buys a 冬日茶会 ticket.
	 * 西湖茶社's 免费活动 lists and counts its two sign-ups only; after 扫码 checks one, the next load counts it as checked.
	 */
	@Test
	public void freeEventsListTheOwnStagesSignUps() throws Exception {
		AppDriver.signIn(server, "13800000002", "123456");
		String[][] signUps = {{"1", "13800000002"}, {"1", "13911112222"}, {"2", "13700000002"}};
		for (String[] s : signUps) {
			Activity a = AppDriver.start(new Intent(AppDriver.app(), SignUpActivity.class).putExtra("id", s[0]));
			TextView screening = a.findViewById(R.id.tv_screenings);
			assertTrue(AppDriver.waitFor(() -> screening.getText().toString().startsWith("20"), 5000));
			((EditText) a.findViewById(R.id.et_name)).setText("王小明");
			((EditText) a.findViewById(R.id.et_phone)).setText(s[1]);
			a.findViewById(R.id.btn_sign_up).performClick();
			assertTrue(AppDriver.waitFor(() -> Helpers.find(server, "event_orders", "mobile", s[1]) != null, 5000));
		}
		Activity buy = AppDriver.start(new Intent(AppDriver.app(), BuyServeActivity.class).putExtra("id", "1"));
		TextView stock = buy.findViewById(R.id.tv_stock_num);
		assertTrue(AppDriver.waitFor(() -> stock.getText().toString().startsWith("库存:"), 5000));
		((EditText) buy.findViewById(R.id.et_phone_num)).setText("13600000002");
		buy.findViewById(R.id.btn_pay_money).performClick();
		assertTrue(AppDriver.waitFor(() -> Helpers.find(server, "event_orders", "mobile", "13600000002") != null, 5000));

		Activity centre = openSellerCentre("13800000001", "1");
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(centre.getWindow().getDecorView(), "西湖茶社") != null, 5000));
		Activity free = openFreeEvents(centre);
		ListView list = free.findViewById(R.id.act_registration_lv);
		StringBuilder shown = new StringBuilder();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			for (String mobile : new String[]{"13800000002", "13911112222", "13700000002", "13600000002"}) {
				if (row != null && AppDriver.findText(row, mobile) != null) shown.append(mobile).append(' ');
			}
		}
		assertEquals("13911112222 13800000002 ", shown.toString());
		assertEquals("已报名：2已验票：0", summary(list));

		((View) AppDriver.findText(free.getWindow().getDecorView(), "扫码").getParent()).performClick();
		assertNotNull(AppDriver.started(CaptureActivity.class));
		Activity check = AppDriver.start(CheckTicketsTest.scanned(Helpers.str(Helpers.find(server, "event_orders", "mobile", "13911112222"), "order_id")));
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(check.getWindow().getDecorView(), "冬日茶会") != null, 5000));
		check.findViewById(R.id.tv_fix_recount).performClick();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(check.getWindow().getDecorView(), "验票成功，欢迎参加") != null, 5000));
		assertEquals("1", Helpers.str(Helpers.find(server, "event_orders", "mobile", "13911112222"), "is_check"));
		assertEquals("已报名：2已验票：1", summary(openFreeEvents(centre).findViewById(R.id.act_registration_lv)));
	}

	/** 蜀中琴馆's owner, before anyone signs up, sees 免费活动's empty view instead of a blank list. */
	@Test
	public void freeEventsWithoutSignUpsShowTheEmptyView() throws Exception {
		Activity centre = openSellerCentre("13800000003", "3");
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(centre.getWindow().getDecorView(), "蜀中琴馆") != null, 5000));
		centre.findViewById(R.id.rl_sell_free_activity).performClick();
		Activity free = AppDriver.start(AppDriver.started(FreeSellActivity.class));
		View empty = free.findViewById(R.id.id_v3_ll_nodata);
		assertTrue(AppDriver.waitFor(empty::isShown, 5000));
		assertNotNull(AppDriver.findText(empty, "暂无报名"));
		assertFalse(free.findViewById(R.id.act_registration_lv).isShown());
	}

	/** 免费活动 from the seller centre, once its list has come. */
	private static Activity openFreeEvents(Activity centre) throws Exception {
		centre.findViewById(R.id.rl_sell_free_activity).performClick();
		Intent next = AppDriver.started(FreeSellActivity.class);
		assertNotNull(next);
		Activity free = AppDriver.start(next);
		ListView list = free.findViewById(R.id.act_registration_lv);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null, 5000));
		return free;
	}

	/** The words and numbers of the list's summary header, in their order. */
	private static String summary(ListView list) {
		StringBuilder words = new StringBuilder();
		for (TextView t : AppDriver.viewsOf(list.getAdapter().getView(list.getHeaderViewsCount() - 1, null, list), TextView.class)) words.append(t.getText());
		return words.toString();
	}
}
