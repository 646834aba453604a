package com.sydetro.caifu.stage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.rong.ui.ChatActivity;
import com.sydetro.caifu.ui.stage.stagemessage.StageAllMembersActivity;
import com.sydetro.caifu.ui.stage.stagemessage.StageGroupChatInfoActivity;
import com.sydetro.caifu.ui.stage_v3.StageHomeV3HActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StageGroupChatTest {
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

	private Activity stageHome(String sid, String name) throws Exception {
		Intent home = new Intent(AppDriver.app(), StageHomeV3HActivity.class).putExtra("intent_sid", sid);
		Activity h = Robolectric.buildActivity(StageHomeV3HActivity.class, home).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(h.getWindow().getDecorView(), name) != null, 5000));
		return h;
	}

	@Test
	public void memberOpensGroupChatInfoAndAllMembers() throws Exception {
		AppDriver.signIn(server, "13800000004", "123456");
		stageHome("1", "西湖茶社").findViewById(R.id.ll_stage_home_chat).performClick();
		Intent chatIntent = AppDriver.nextStarted();
		assertEquals(ChatActivity.class.getName(), chatIntent.getComponent() == null ? ChatActivity.class.getName()
				: chatIntent.getComponent().getClassName());
		chatIntent.setClass(AppDriver.app(), ChatActivity.class);
		Activity chat = AppDriver.start(chatIntent);
		chat.findViewById(R.id.ll_look_info).performClick();
		Intent infoIntent = AppDriver.nextStarted();
		assertEquals(StageGroupChatInfoActivity.class.getName(), infoIntent.getComponent().getClassName());

		Activity info = AppDriver.start(infoIntent);
		View root = info.getWindow().getDecorView();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "全部成员(2)") != null, 5000));
		assertNotNull(AppDriver.findText(root, "驿站名称：西湖茶社"));
		info.findViewById(R.id.ll_stage_message_all_members).performClick();
		Intent allIntent = AppDriver.nextStarted();
		assertEquals(StageAllMembersActivity.class.getName(), allIntent.getComponent().getClassName());
		Activity all = AppDriver.start(allIntent);
		View allRoot = all.getWindow().getDecorView();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(allRoot, "山间清风") != null, 5000));
		assertNotNull(AppDriver.findText(allRoot, "茶香四溢"));
	}

	@Test
	public void nonMemberIsToldToJoinBeforeGroupChat() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		stageHome("2", "蜀中琴馆").findViewById(R.id.ll_stage_home_chat).performClick();
		assertEquals("请先加入驿站！", ShadowToast.getTextOfLatestToast());
		assertNull(AppDriver.nextStarted());
	}
}
