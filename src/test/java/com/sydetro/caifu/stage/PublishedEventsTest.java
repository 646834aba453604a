package com.sydetro.caifu.stage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.profile.AlbumTest;
import com.sydetro.caifu.ui.relay.RelayEditActivity;
import com.sydetro.caifu.ui.stage.StagePublishedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishedEventsTest {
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

	/** The row view of the list that holds the text. */
	static View rowOf(View list, String text, int id) {
		View row = (View) AppDriver.findText(list, text).getParent();
		while (row.findViewById(id) == null) {
			row = (View) row.getParent();
		}
		return row;
	}

	@Test
	public void ownerDeletesPublishedEvent() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		Activity a = AppDriver.start(new Intent(AppDriver.app(), StagePublishedActivity.class).putExtra("intent_sid", "1"));
		View root = a.getWindow().getDecorView();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "冬日茶会") != null, 5000));
		View row = rowOf(root, "冬日茶会", R.id.id_s_tv_opt);
		View list = row;
		while (!(list instanceof ListView)) {
			list = (View) list.getParent();
		}
		row.findViewById(R.id.id_s_tv_opt).performClick();
		PopupWindow menu = ((ShadowApplication) Shadow.extract(AppDriver.app())).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.id_bt_del).performClick();
		assertEquals("是否确定删除服务？", Helpers.confirmDialog());
		assertTrue(AppDriver.waitFor(() -> Helpers.find(server, "events", "id", "1") == null, 5000));
		View shown = list;
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(shown, "冬日茶会") == null, 5000));
	}

	@Test
	public void editedEventSavedAgainAfterAFailedSave() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		Activity a = AppDriver.start(new Intent(AppDriver.app(), RelayEditActivity.class)
				.putExtra("Relay_Edit_type", "2").putExtra("Relay_item_id", "1").putExtra("Relay_Edit_title", "编辑"));
		View root = a.getWindow().getDecorView();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "冬日茶会") != null, 5000));

		// the content gets a picture of the phone
		File picture = AlbumTest.picture("tea.png", android.graphics.Color.GREEN);
		a.findViewById(R.id.commonEditText_act_detail).performClick();
		ShadowActivity.IntentForResult editor = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(editor.intent, Activity.RESULT_OK,
				new Intent().putExtra("Edit_Content", "品鉴三款冬茶<local>" + picture.getPath() + "</local>"));

		// meanwhile the event is deleted elsewhere, so each save is refused
		synchronized (server.api()) {
			server.api().table("events").remove(Helpers.find(server, "events", "id", "1"));
		}
		a.onMenuItemSelected(0, new RoboMenuItem(1));
		assertTrue(AppDriver.waitFor(() -> "内容不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 8000));
		ShadowToast.reset();
		a.onMenuItemSelected(0, new RoboMenuItem(1));
		assertTrue(AppDriver.waitFor(() -> "内容不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 8000));
		assertTrue(!a.isFinishing());
	}
}
