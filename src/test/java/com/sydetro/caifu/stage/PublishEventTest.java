package com.sydetro.caifu.stage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.common.CityPopActivity;
import com.sydetro.caifu.mall.AddressTest;
import com.sydetro.caifu.profile.AlbumTest;
import com.sydetro.caifu.profile.PickImagesTest;
import com.sydetro.caifu.ui.stage_v3.StageEditContent_V3Activity;
import com.sydetro.caifu.ui.stage_v3.StagePublishService_V3Activity;
import com.sydetro.caifu.ui.stage_v3.StagePublishShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishEventTest {
	private BackendServer server;

	@Before
	public void setUp() {
		server = BackendServer.start();
		AppDriver.freshApp();
		shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.CAMERA);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Intent started() {
		assertTrue(AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 5000));
		return AppDriver.nextStarted();
	}

	private static View firstSession(Activity s) {
		AppDriver.idle(50);
		return ((ListView) s.findViewById(R.id.v3_lv_publish_service_play)).getChildAt(0);
	}

	/** Taps the session's time row and picks that day at that hour in the time dialog. */
	private static void setTime(Activity s, int row, java.time.LocalDate day, int hour) {
		firstSession(s).findViewById(row).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.date_picker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		TimePicker time = d.findViewById(R.id.time_picker);
		time.setHour(hour);
		time.setMinute(0);
		d.findViewById(R.id.repair_date_sel_ok).performClick();
	}

	@Test
	public void ownerPublishesFreeTraining() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		Activity a = AppDriver.start(new Intent(AppDriver.app(), StagePublishService_V3Activity.class));
		a.findViewById(R.id.v3_id_bt_next).performClick();
		assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.v3_id_rl_train).performClick();
		a.findViewById(R.id.v3_id_iv_cover).performClick();
		PickImagesTest.pick(a, AlbumTest.picture("poster.png", Color.YELLOW));
		PickImagesTest.crop(a);
		a.findViewById(R.id.v3_id_layout_locate).performClick();
		AddressTest.pickOnWheels(a, CityPopActivity.class, "浙江省", "杭州市", "西湖区");
		a.findViewById(R.id.v3_id_iv_map).performClick();
		Activity map = AppDriver.start(started());
		AppDriver.idle(100);
		map.findViewById(R.id.id_layout_right).performClick();   // the point the map found
		AlbumTest.handBack(a, map);
		a.findViewById(R.id.v3_ll_price_free).performClick();
		// one session with its times and the tickets on offer
		a.findViewById(R.id.v3_id_ll_play).performClick();
		Activity s = AppDriver.start(started());
		java.time.LocalDate day = java.time.LocalDate.now().plusDays(30);   // the screen takes only times to come
		setTime(s, R.id.v3_id_item_ll_starttime, day, 14);
		setTime(s, R.id.v3_id_item_ll_endtime, day, 17);
		setTime(s, R.id.v3_id_item_ll_deadline, day.minusDays(1), 20);
		((EditText) firstSession(s).findViewById(R.id.v3_id_et_max_partake)).setText("30");
		s.findViewById(R.id.v3_id_btn_save_play).performClick();
		AlbumTest.handBack(a, s);
		a.findViewById(R.id.v3_id_bt_next).performClick();
		Intent details = started();
		assertEquals(StageEditContent_V3Activity.class.getName(), details.getComponent().getClassName());

		Activity d = AppDriver.start(details);
		((EditText) d.findViewById(R.id.id_et_edit_title)).setText("宋代点茶体验课");
		((EditText) d.findViewById(R.id.id_et_edit_content)).setText("茶师带你体验宋代点茶，茶具现场提供。");
		d.findViewById(R.id.id_layout_right_tv_first).performClick();
		assertTrue(AppDriver.waitFor(() -> Helpers.find(server, "events", "title", "宋代点茶体验课") != null, 5000));
		JsonObject event = Helpers.find(server, "events", "title", "宋代点茶体验课");
		assertEquals("3", Helpers.str(event, "type"));
		assertEquals("330106", Helpers.str(event, "town_id"));
		assertEquals("1", Helpers.str(event, "sid"));
		assertTrue(event.get("fields_info").toString().contains(day + " 14:00"));
		assertTrue(!Helpers.str(event, "cover").contains("/caifu/"));
		Intent share = started();
		assertEquals(StagePublishShareActivity.class.getName(), share.getComponent().getClassName());
		// 发布成功: 查看详情 opens the event's page, 驿站 the stage's home with the event in its list
		Activity done = AppDriver.start(share);
		done.findViewById(R.id.tv_look_detail).performClick();
		assertEquals(Helpers.str(event, "id"), ((WebParams) started().getSerializableExtra("intent_web_linister")).id);
		done.findViewById(R.id.tv_into_stage).performClick();
		View home = AppDriver.start(started()).getWindow().getDecorView();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(home, "西湖茶社") != null && AppDriver.findText(home, "宋代点茶体验课") != null, 5000));
	}

	@Test
	public void ownerRemovesTheDiscountBeforePublishing() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		Activity a = AppDriver.start(new Intent(AppDriver.app(), StagePublishService_V3Activity.class));
		a.findViewById(R.id.v3_id_rl_train).performClick();
		a.findViewById(R.id.v3_id_iv_cover).performClick();
		PickImagesTest.pick(a, AlbumTest.picture("poster.png", Color.YELLOW));
		PickImagesTest.crop(a);
		a.findViewById(R.id.v3_id_layout_locate).performClick();
		AddressTest.pickOnWheels(a, CityPopActivity.class, "浙江省", "杭州市", "西湖区");
		a.findViewById(R.id.v3_id_iv_map).performClick();
		Activity map = AppDriver.start(started());
		AppDriver.idle(100);
		map.findViewById(R.id.id_layout_right).performClick();
		AlbumTest.handBack(a, map);
		a.findViewById(R.id.v3_id_ll_play).performClick();
		Activity s = AppDriver.start(started());
		java.time.LocalDate day = java.time.LocalDate.now().plusDays(30);
		setTime(s, R.id.v3_id_item_ll_starttime, day, 14);
		setTime(s, R.id.v3_id_item_ll_endtime, day, 17);
		setTime(s, R.id.v3_id_item_ll_deadline, day.minusDays(1), 20);
		firstSession(s).findViewById(R.id.v3_id_item_ll_price).performClick();
		Activity p = AppDriver.start(started());
		AppDriver.idle(50);
		View price = ((ListView) p.findViewById(R.id.v3_lv_publish_service_price)).getChildAt(0);
		((EditText) price.findViewById(R.id.v3_et_publish_service_price)).setText("80");
		((EditText) price.findViewById(R.id.v3_et_publish_service_max_partake)).setText("30");
		p.findViewById(R.id.v3_id_btn_save_price).performClick();
		AlbumTest.handBack(s, p);
		s.findViewById(R.id.v3_id_btn_save_play).performClick();
		AlbumTest.handBack(a, s);
		// a paid event: 满100减20 first, then back from the details and 无优惠 instead
		a.findViewById(R.id.v3_id_ll_mode_fullreduction).performClick();
		((EditText) a.findViewById(R.id.v3_id_et_full)).setText("100");
		((EditText) a.findViewById(R.id.v3_id_et_reduce)).setText("20");
		a.findViewById(R.id.v3_id_bt_next).performClick();
		Activity first = AppDriver.start(started());
		first.findViewById(R.id.id_layout_left).performClick();
		AlbumTest.handBack(a, first);
		a.findViewById(R.id.v3_id_ll_mode_no).performClick();
		a.findViewById(R.id.v3_id_bt_next).performClick();

		Activity d = AppDriver.start(started());
		((EditText) d.findViewById(R.id.id_et_edit_title)).setText("宋代点茶体验课");
		((EditText) d.findViewById(R.id.id_et_edit_content)).setText("茶师带你体验宋代点茶，茶具现场提供。");
		d.findViewById(R.id.id_layout_right_tv_first).performClick();
		assertTrue(AppDriver.waitFor(() -> Helpers.find(server, "events", "title", "宋代点茶体验课") != null, 5000));
		JsonObject event = Helpers.find(server, "events", "title", "宋代点茶体验课");
		assertEquals("2", Helpers.str(event, "price_type"));
		assertEquals("", Helpers.str(event, "agio"));
	}
}
