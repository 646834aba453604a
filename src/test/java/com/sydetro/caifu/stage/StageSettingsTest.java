package com.sydetro.caifu.stage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.mall.MallFixtures;
import com.sydetro.caifu.profile.AlbumTest;
import com.sydetro.caifu.profile.PersonalCentreTest;
import com.sydetro.caifu.ui.HomepageActivity;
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

	/** The signed-in user's 我的 tab of the home screen. */
	private Activity personalTab(String mobile) throws Exception {
		AppDriver.signIn(server, mobile, "123456");
		Activity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
		home.findViewById(R.id.home_tab_personal).performClick();
		// the tab's header has the user's name: it knows who the user is
		assertTrue(AppDriver.waitFor(() -> ((TextView) home.findViewById(R.id.v3_id_tv_name)).getText().length() > 0, 5000));
		while (AppDriver.nextStarted() != null) {
			// the screens the home asked for on its own
		}
		return home;
	}

	/** Whether each of the views is shown. */
	private static void assertShown(Activity a, boolean shown, int... ids) {
		for (int id : ids) {
			assertEquals(a.getResources().getResourceEntryName(id), shown, a.findViewById(id).isShown());
		}
	}

	/** 我的 › 我的舞台 › the stage › 管理 › 驿站设置: an ordinary stage shows only its own fields and saves. */
	@Test
	public void ownerManagesStageAndSavesSettings() throws Exception {
		Helpers.find(server, "stages", "sid", "1").addProperty("type", "1"); // an ordinary stage
		Activity my = personalTab("13800000001");
		my.findViewById(R.id.ll_my_stage).performClick();
		Activity mine = AppDriver.start(AppDriver.nextStarted());
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(mine.getWindow().getDecorView(), "西湖茶社") != null, 5000));
		View row = AppDriver.findText(mine.getWindow().getDecorView(), "西湖茶社");
		while (row.getId() != R.id.ll_stage_item) {
			row = (View) row.getParent();
		}
		row.performClick();
		Activity h = AppDriver.start(AppDriver.nextStarted());
		assertTrue(h instanceof StageHomeV3HActivity);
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

		Activity a = AppDriver.start(settings);
		EditText name = a.findViewById(R.id.id_et_stagename);
		assertTrue(AppDriver.waitFor(() -> "西湖茶社".equals(name.getText().toString()), 5000));
		assertShown(a, false, R.id.id_setting_iv_addimg, R.id.id_et_BusinessPhone, R.id.id_et_hours, R.id.id_tv_locate, R.id.id_et_address);
		assertTrue(PersonalCentreTest.reachable(a.findViewById(R.id.id_et_phone)));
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

	/** 我的 › 卖家中心 › 驿站设置: a service stage shows its business fields, not the personal phone, and saves them. */
	@Test
	public void serviceStageOwnerSavesSettings() throws Exception {
		JsonObject stage = Helpers.find(server, "stages", "sid", "2");
		stage.addProperty("town_id", "510104");
		stage.addProperty("tel", "02887654321");
		stage.addProperty("shop_hours", "9:00-18:00");
		stage.addProperty("tag_arr", "2");
		stage.addProperty("intro", "古琴制作与演奏交流，以琴会友"); // the seeded intro is one character too short
		AppDriver.signIn(server, "13800000003", "123456");
		Activity centre = MallFixtures.sellerCentre();
		GridView menu = centre.findViewById(R.id.manager_menu);
		assertTrue(AppDriver.waitFor(() -> menu.getChildCount() > 0, 5000));
		menu.performItemClick(menu.getChildAt(0), 0, 0);   // 驿站设置
		Activity a = AppDriver.start(AppDriver.nextStarted());
		assertTrue(a instanceof StageSettingActivity);
		EditText hours = a.findViewById(R.id.id_et_hours);
		assertTrue(AppDriver.waitFor(() -> "9:00-18:00".equals(hours.getText().toString()), 5000));
		assertShown(a, false, R.id.id_et_phone);
		assertShown(a, true, R.id.id_et_BusinessPhone, R.id.id_tv_locate, R.id.id_et_address);
		assertTrue(PersonalCentreTest.reachable(hours));
		hours.setText("10:00-22:00");
		View finish = a.findViewById(R.id.id_setting_bt_finish);
		assertTrue(PersonalCentreTest.reachable(finish));
		finish.performClick();
		assertTrue(AppDriver.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals("10:00-22:00", Helpers.str(Helpers.find(server, "stages", "sid", "2"), "shop_hours"));
		assertEquals("2", Helpers.str(Helpers.find(server, "stages", "sid", "2"), "tag_arr"));   // its tags kept
	}

	@Test
	public void serviceStageWithoutHoursIsNotSavedWithTheHint() throws Exception {
		JsonObject stage = Helpers.find(server, "stages", "sid", "2");
		stage.addProperty("town_id", "510104");
		stage.addProperty("tel", "02887654321");
		stage.addProperty("shop_hours", "");   // the owner never gave opening hours
		stage.addProperty("tag_arr", "2");
		stage.addProperty("intro", "古琴制作与演奏交流，以琴会友");
		AppDriver.signIn(server, "13800000003", "123456");
		Activity centre = MallFixtures.sellerCentre();
		GridView menu = centre.findViewById(R.id.manager_menu);
		assertTrue(AppDriver.waitFor(() -> menu.getChildCount() > 0, 5000));
		menu.performItemClick(menu.getChildAt(0), 0, 0);   // 驿站设置
		Activity a = AppDriver.start(AppDriver.nextStarted());
		EditText hours = a.findViewById(R.id.id_et_hours);
		assertTrue(AppDriver.waitFor(() -> "暂无驿站营业时间".equals(hours.getText().toString()), 5000));
		a.findViewById(R.id.id_setting_bt_finish).performClick();
		assertEquals(a.getString(R.string.stage_perfect_time_pointe), ShadowToast.getTextOfLatestToast());
		AppDriver.idle(300);
		assertEquals("", Helpers.str(Helpers.find(server, "stages", "sid", "2"), "shop_hours"));
	}
}
