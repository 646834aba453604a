package com.sydetro.caifu.stage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.stage.StageMemberManageActivity;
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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StageMembersTest {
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
	public void ownerPromotesOneMemberAndRemovesAnother() throws Exception {
		JsonObject second = new JsonObject();
		second.addProperty("sid", "1");
		second.addProperty("uid", "2");
		second.addProperty("role", "3");
		server.api().table("members").add(second);
		AppDriver.signIn(server, "13800000001", "123456");
		Intent home = new Intent(AppDriver.app(), StageHomeV3HActivity.class).putExtra("intent_sid", "1");
		Activity h = Robolectric.buildActivity(StageHomeV3HActivity.class, home).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(h.getWindow().getDecorView(), "西湖茶社") != null, 5000));
		h.findViewById(R.id.iv_more_members).performClick();
		Intent next = AppDriver.nextStarted();
		assertEquals(StageMemberManageActivity.class.getName(), next.getComponent().getClassName());

		Activity a = AppDriver.start(next);
		View root = a.getWindow().getDecorView();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "茶香四溢") != null, 5000));
		assertNotNull(AppDriver.findText(root, "江南小雨"));
		assertNotNull(AppDriver.findText(root, "该驿站暂无驿管"));

		// promote 茶香四溢 (the first member) to stage admin
		a.findViewById(R.id.stage_mem_tv_member).performClick();
		GridView members = a.findViewById(R.id.stage_mem_gv_member);
		members.performItemClick(members.getChildAt(0), 0, 0);
		assertTrue(AppDriver.waitFor(() -> "2".equals(Helpers.str(Helpers.member(server, "1", "4"), "role")), 5000));
		GridView admins = a.findViewById(R.id.stage_mem_gv_manage);
		assertTrue(AppDriver.waitFor(() -> admins.getVisibility() == View.VISIBLE && AppDriver.findText(admins, "茶香四溢") != null, 5000));

		// remove 江南小雨, now the only member
		members.getChildAt(0).findViewById(R.id.member_iv_del).performClick();
		assertEquals("确定删除该驿站成员?", Helpers.confirmDialog());
		assertTrue(AppDriver.waitFor(() -> Helpers.member(server, "1", "2") == null, 5000));
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "该驿站暂无成员") != null, 5000));
		assertNotNull(Helpers.member(server, "1", "4"));
	}

	@Test
	public void ownerRemovesTwoMembersBeforeTheFirstAnswerArrives() throws Exception {
		for (String uid : new String[] {"2", "3"}) {
			JsonObject m = new JsonObject();
			m.addProperty("sid", "1");
			m.addProperty("uid", uid);
			m.addProperty("role", "3");
			server.api().table("members").add(m);
		}
		AppDriver.signIn(server, "13800000001", "123456");
		Intent home = new Intent(AppDriver.app(), StageHomeV3HActivity.class).putExtra("intent_sid", "1");
		Activity h = Robolectric.buildActivity(StageHomeV3HActivity.class, home).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(h.getWindow().getDecorView(), "西湖茶社") != null, 5000));
		h.findViewById(R.id.iv_more_members).performClick();
		Activity a = AppDriver.start(AppDriver.nextStarted());
		GridView members = a.findViewById(R.id.stage_mem_gv_member);
		assertTrue(AppDriver.waitFor(() -> members.getChildCount() == 3, 5000));
		String[] names = new String[3];
		for (int i = 0; i < 3; i++) {
			names[i] = ((TextView) members.getChildAt(i).findViewById(R.id.member_tv_name)).getText().toString();
		}

		// remove the first two members, confirming the second before the first answer is handled
		a.findViewById(R.id.stage_mem_tv_member).performClick();
		members.getChildAt(0).findViewById(R.id.member_iv_del).performClick();
		Helpers.confirmDialog();
		members.getChildAt(1).findViewById(R.id.member_iv_del).performClick();
		Helpers.confirmDialog();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(members, names[0]) == null
				&& AppDriver.findText(members, names[1]) == null, 5000));
		assertNotNull(AppDriver.findText(members, names[2]));
	}
}
