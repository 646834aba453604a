package com.sydetro.caifu.stage;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.qrcode.activity.RecountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import cn.trinea.android.common.util.PreferencesUtils;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CheckTicketsTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = BackendServer.start();
		AppDriver.freshApp();
		// a paid ticket of 茶香四溢 for the stage owner's 冬日茶会
		JsonObject order = new JsonObject();
		order.addProperty("id", "20001");
		order.addProperty("eid", "1");
		order.addProperty("sid", "1");
		order.addProperty("uid", "4");
		order.addProperty("order_id", "EO20001");
		order.addProperty("title", "冬日茶会");
		order.addProperty("num", "2");
		order.addProperty("start_time", "2026-12-19 14:00:00");
		order.addProperty("end_time", "2026-12-19 17:00:00");
		order.addProperty("add_time", "2026-12-10 10:00:00");
		order.addProperty("order_status", "2");
		order.addProperty("is_check", "0");
		server.api().table("event_orders").add(order);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The screen the scanner opens for the seller's service orders (卖家中心›服务订单›验票). */
	private Activity scan(String orderId) throws Exception {
		PreferencesUtils.putString(AppDriver.app(), "intent_isrecount", "1");
		return AppDriver.start(scanned(orderId));
	}

	/** The check screen as the scanner opens it for the ticket code of an event order. */
	static Intent scanned(String orderId) {
		String code = "https://m.app.example/ticket/"
				+ Base64.encodeToString(orderId.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
		return new Intent(AppDriver.app(), RecountActivity.class).putExtra("result", code);
	}

	@Test
	public void ownerChecksTicketOnce() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		Activity a = scan("EO20001");
		View root = a.getWindow().getDecorView();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "冬日茶会") != null, 5000));
		a.findViewById(R.id.tv_fix_recount).performClick();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "验票成功，欢迎参加") != null, 5000));
		assertEquals("1", Helpers.str(Helpers.find(server, "event_orders", "order_id", "EO20001"), "is_check"));

		Activity again = scan("EO20001");
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(again.getWindow().getDecorView(), "此票已使用") != null, 5000));
	}

	@Test
	public void scanningAnUnrelatedCodeShowsTheCheckFailed() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		PreferencesUtils.putString(AppDriver.app(), "intent_isrecount", "1");
		Activity a = AppDriver.start(new Intent(AppDriver.app(), RecountActivity.class)
				.putExtra("result", "https://www.example.org/article/7"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(a.getWindow().getDecorView(), "验票失败") != null, 5000));
		assertEquals("0", Helpers.str(Helpers.find(server, "event_orders", "order_id", "EO20001"), "is_check"));
	}

	@Test
	public void otherUserMayNotCheckTicket() throws Exception {
		AppDriver.signIn(server, "13800000002", "123456");
		Activity a = scan("EO20001");
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(a.getWindow().getDecorView(), "您没有验票权限") != null, 5000));
		assertEquals("0", Helpers.str(Helpers.find(server, "event_orders", "order_id", "EO20001"), "is_check"));
	}
}
