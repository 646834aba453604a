package com.sydetro.caifu.stage;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.stage_v3.ServicePlayBean;
import com.sydetro.caifu.ui.stage_v3.StageEditContent_V3Activity;
import com.sydetro.caifu.ui.stage_v3.StagePublishService_V3Activity;
import com.sydetro.caifu.ui.stage_v3.StagePublishShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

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

	@Test
	public void ownerPublishesFreeTraining() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		Activity a = AppDriver.start(new Intent(AppDriver.app(), StagePublishService_V3Activity.class));
		a.findViewById(R.id.v3_id_bt_next).performClick();
		assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.v3_id_rl_train).performClick();
		File cover = new File(AppDriver.app().getCacheDir(), "caifu/poster.png");
		cover.getParentFile().mkdirs();
		Files.write(cover.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
		a.findViewById(R.id.v3_id_iv_cover).performClick();
		ArrayList<String> picked = new ArrayList<>();
		picked.add(cover.getPath());
		shadowOf(a).receiveResult(started(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectimage_result", picked));
		shadowOf(a).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("image_crop_path", cover.getPath()));
		a.findViewById(R.id.v3_id_layout_locate).performClick();
		shadowOf(a).receiveResult(started(), Activity.RESULT_OK,
				new Intent().putExtra("address_string", "浙江省 杭州市 西湖区").putExtra("town_id", "330106"));
		a.findViewById(R.id.v3_id_iv_map).performClick();
		shadowOf(a).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("addrStr", "北山路1号")
				.putExtra("mLat", 30.26).putExtra("mLng", 120.14));
		a.findViewById(R.id.v3_ll_price_free).performClick();
		a.findViewById(R.id.v3_id_ll_play).performClick();
		ServicePlayBean session = new ServicePlayBean();
		session.start_time = "2027-01-09 14:00";
		session.end_time = "2027-01-09 17:00";
		session.partake_end_time = "2027-01-08 20:00";
		ArrayList<ServicePlayBean> sessions = new ArrayList<>();
		sessions.add(session);
		shadowOf(a).receiveResult(started(), Activity.RESULT_OK, new Intent().putExtra("stage_play_intent", sessions));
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
		assertTrue(Helpers.str(event, "fields_info").contains("2027-01-09 14:00"));
		assertTrue(!Helpers.str(event, "cover").contains("/caifu/"));
		assertEquals(StagePublishShareActivity.class.getName(), started().getComponent().getClassName());
	}
}
