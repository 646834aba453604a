package com.sydetro.caifu.stage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.MessageParams;
import com.sydetro.caifu.rong.messages.InviteMessage;
import com.sydetro.caifu.ui.message_v2.StageInviteActivity;
import com.sydetro.caifu.ui.stage.StageMemberManageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StageInviteTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = BackendServer.start();
		AppDriver.freshApp();
		RongIMClient.reset();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void follow(String uid, String fUid) {
		JsonObject f = new JsonObject();
		f.addProperty("id", "9" + uid + fUid);
		f.addProperty("uid", uid);
		f.addProperty("f_uid", fUid);
		server.api().table("follows").add(f);
	}

	private static List<InviteMessage> invitesTo(String uid) {
		List<InviteMessage> out = new ArrayList<>();
		RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, uid, -1, 20,
				new RongIMClient.ResultCallback<List<Message>>() {
					@Override
					public void onSuccess(List<Message> messages) {
						for (Message m : messages) {
							if (m.getContent() instanceof InviteMessage) {
								out.add((InviteMessage) m.getContent());
							}
						}
					}

					@Override
					public void onError(RongIMClient.ErrorCode e) {
					}
				});
		AppDriver.idle(100);
		return out;
	}

	@Test
	public void ownerInvitesTwoFriendsFromMemberList() throws Exception {
		follow("3", "1");
		follow("1", "2");
		AppDriver.signIn(server, "13800000001", "123456");
		MessageParams params = new MessageParams();
		params.sid = "1";
		params.sname = "西湖茶社";
		Intent members = new Intent(AppDriver.app(), StageMemberManageActivity.class)
				.putExtra("intent_stage_params", params).putExtra("intent_stage_person_type", "1");
		Activity m = AppDriver.start(members);
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(m.getWindow().getDecorView(), "茶香四溢") != null, 5000));
		m.findViewById(R.id.id_tv_invite).performClick();
		Intent next = AppDriver.nextStarted();
		assertEquals(StageInviteActivity.class.getName(), next.getComponent().getClassName());

		Activity a = AppDriver.start(next);
		View root = a.getWindow().getDecorView();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "古琴匠人") != null, 5000));
		ListView list = a.findViewById(R.id.list_view);
		for (String name : new String[]{"古琴匠人", "江南小雨"}) {
			View row = (View) AppDriver.findText(list, name).getParent();
			while (row.findViewById(R.id.id_layout_invite) == null) {
				row = (View) row.getParent();
			}
			row.findViewById(R.id.id_layout_invite).performClick();
			AppDriver.idle(100);
		}
		a.findViewById(R.id.id_layout_right).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.findText(d.getWindow().getDecorView(), "您邀请2个好友加入西湖茶社驿站") != null);
		((EditText) d.findViewById(R.id.et_content)).setText("周六茶会，一起来");
		d.findViewById(R.id.btn_confirm).performClick();
		assertTrue(a.isFinishing());

		for (String uid : new String[]{"3", "2"}) {
			List<InviteMessage> invites = invitesTo(uid);
			assertEquals(1, invites.size());
			assertEquals("1", invites.get(0).getInvitId());
			assertEquals("周六茶会，一起来", invites.get(0).getContent());
		}
	}
}
