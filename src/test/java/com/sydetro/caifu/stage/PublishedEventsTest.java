package com.sydetro.caifu.stage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.stage.StagePublishedActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
}
