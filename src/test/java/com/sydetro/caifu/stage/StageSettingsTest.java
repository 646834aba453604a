package com.sydetro.caifu.stage;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.profile.AlbumTest;
import com.sydetro.caifu.ui.personal.UpdateSignActivity;
import com.sydetro.caifu.ui.stage.StageSettingActivity;
import com.sydetro.caifu.ui.stage_v3.StageHomeV3HActivity;
import com.sydetro.caifu.ui.stage_v3.stagmanager.StageManagerV3Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StageSettingsTest {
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

	/** 西湖茶社's home › 管理 › 驿站设置. */
	private static Activity openSettings() throws Exception {
		Intent home = new Intent(AppDriver.app(), StageHomeV3HActivity.class).putExtra("intent_sid", "1");
		Activity h = Robolectric.buildActivity(StageHomeV3HActivity.class, home).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(h.getWindow().getDecorView(), "西湖茶社") != null, 5000));
		h.findViewById(R.id.iv_stage_manage).performClick();
		Intent manager = AppDriver.nextStarted();
		assertEquals(StageManagerV3Activity.class.getName(), manager.getComponent().getClassName());
		Activity m = AppDriver.start(manager);
		assertTrue(AppDriver.findText(m.getWindow().getDecorView(), "西湖茶社") != null);
		GridView menu = m.findViewById(R.id.manager_menu);
		assertEquals("驿站设置", AppDriver.findText(menu.getChildAt(0), "驿站设置").getText().toString());
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		Intent settings = AppDriver.nextStarted();
		assertEquals(StageSettingActivity.class.getName(), settings.getComponent().getClassName());
		return AppDriver.start(settings);
	}

	@Test
	public void ownerManagesStageAndSavesSettings() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		Helpers.find(server, "stages", "sid", "1").addProperty("type", "1"); // an ordinary stage
		Activity a = openSettings();
		EditText name = a.findViewById(R.id.id_et_stagename);
		assertTrue(AppDriver.waitFor(() -> "西湖茶社".equals(name.getText().toString()), 5000));
		name.setText("西湖茶舍");
		((EditText) a.findViewById(R.id.id_et_phone)).setText("13800000001");
		// the seeded intro has 9 characters, one too few
		a.findViewById(R.id.id_setting_bt_finish).performClick();
		assertEquals(a.getString(R.string.stage_perfect_summary_pointe_term), ShadowToast.getTextOfLatestToast());
		assertEquals("西湖茶社", Helpers.str(Helpers.find(server, "stages", "sid", "1"), "name"));

		a.findViewById(R.id.id_layout_summary).performClick();
		Activity summary = AlbumTest.child(a, UpdateSignActivity.class);
		((EditText) summary.findViewById(R.id.et_sign)).setText("以茶会友，每周六下午举办茶会");
		summary.findViewById(R.id.id_layout_right).performClick();
		AlbumTest.handBack(a, summary);
		a.findViewById(R.id.id_setting_bt_finish).performClick();
		assertTrue(AppDriver.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("西湖茶舍", Helpers.str(Helpers.find(server, "stages", "sid", "1"), "name"));
		// the summary editor turns full-width punctuation half-width
		assertEquals("以茶会友,每周六下午举办茶会", Helpers.str(Helpers.find(server, "stages", "sid", "1"), "intro"));
		assertEquals("13800000001", Helpers.str(Helpers.find(server, "stages", "sid", "1"), "mobile"));
		assertEquals("1", Helpers.str(Helpers.find(server, "stages", "sid", "1"), "tag_arr"));   // its tags kept
		assertTrue(a.isFinishing());
	}

	@Test
	public void ownerSavesServiceStageWithItsTags() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		Helpers.find(server, "stages", "sid", "1").addProperty("intro", "以茶会友，每周六下午举办茶会");
		Activity a = openSettings();
		TextView label = a.findViewById(R.id.id_tv_label);
		assertTrue(AppDriver.waitFor(() -> label.getText().toString().contains("茶道"), 5000));
		((EditText) a.findViewById(R.id.id_et_BusinessPhone)).setText("13800000001");
		((EditText) a.findViewById(R.id.id_et_hours)).setText("9:00-18:00");
		a.findViewById(R.id.id_setting_bt_finish).performClick();
		assertTrue(AppDriver.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("1", Helpers.str(Helpers.find(server, "stages", "sid", "1"), "tag_arr"));
		assertEquals("9:00-18:00", Helpers.str(Helpers.find(server, "stages", "sid", "1"), "shop_hours"));
	}
}
