package com.sydetro.caifu.stage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.StageMyParams;
import com.sydetro.caifu.bean.relay.RelaySortLeft;
import com.sydetro.caifu.ui.stage_v3.CommonRelayActivity_V3;
import com.sydetro.caifu.ui.stage_v3.CreateRelayActivity_V3;
import com.sydetro.caifu.ui.stage_v3.MyStageV3Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateStageTest {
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

	/** Opens the ordinary stage form the way a user without a stage reaches it: 我的›驿站›创建驿站. */
	private Activity openForm() throws Exception {
		AppDriver.signIn(server, "13800000004", "123456");
		StageMyParams params = new StageMyParams();
		params.isSelf = true;
		params.uid = "4";
		Activity mine = AppDriver.start(new Intent(AppDriver.app(), MyStageV3Activity.class)
				.putExtra("page_type", 0).putExtra("stage_params", params));
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(mine.getWindow().getDecorView(), "创建驿站") != null, 5000));
		AppDriver.findText(mine.getWindow().getDecorView(), "创建驿站").performClick();
		assertTrue(AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 5000));
		Intent create = AppDriver.nextStarted();
		assertEquals(CreateRelayActivity_V3.class.getName(), create.getComponent().getClassName());
		Activity c = AppDriver.start(create);
		AppDriver.idle(500);
		c.findViewById(R.id.iv_creat_relay).performClick();
		Intent form = AppDriver.nextStarted();
		assertEquals(CommonRelayActivity_V3.class.getName(), form.getComponent().getClassName());
		Activity f = AppDriver.start(form);
		// the categories the form asks for on opening have arrived
		assertTrue(AppDriver.waitFor(AppDriver::networkIdle, 5000));
		AppDriver.idle(50);
		return f;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void userCreatesOrdinaryStage() throws Exception {
		Activity a = openForm();
		type(a, R.id.nick_name, "竹林书社");
		type(a, R.id.ed_pehone_number, "13800000004");
		// the region comes back from the city picker
		a.findViewById(R.id.id_layout_locate).performClick();
		assertTrue(AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 5000));
		Intent picker = AppDriver.nextStarted();
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("address_string", "浙江省 杭州市 西湖区").putExtra("town_id", "330106"));
		type(a, R.id.id_et_address, "北山路1号");
		type(a, R.id.ed_summary, "以书会友，每周读一本好书");
		// the category from the single-choice dialog
		a.findViewById(R.id.ll_chose_stage).performClick();
		AlertDialog cates = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(cates).clickOnItem(3);
		// the tags come back from the label screen
		a.findViewById(R.id.ll_stage_lable).performClick();
		Intent labels = AppDriver.nextStarted();
		RelaySortLeft tag = new RelaySortLeft();
		tag.id = "1";
		tag.content = "茶道";
		ArrayList<RelaySortLeft> tags = new ArrayList<>();
		tags.add(tag);
		shadowOf(a).receiveResult(labels, Activity.RESULT_OK, new Intent().putExtra("tags", tags));

		a.findViewById(R.id.btn_agree).performClick();
		assertTrue(AppDriver.waitFor(() -> "提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()), 5000));
		JsonObject stage = Helpers.find(server, "stages", "name", "竹林书社");
		assertNotNull(stage);
		assertEquals("4", Helpers.str(stage, "cate_id"));
		assertEquals("330106", Helpers.str(stage, "town_id"));
		assertEquals("13800000004", Helpers.str(stage, "mobile"));
		assertEquals(MyStageV3Activity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
	}

	@Test
	public void formRefusesNonChineseNameAndShortPhone() throws Exception {
		Activity a = openForm();
		type(a, R.id.nick_name, "Tea Club");
		a.findViewById(R.id.btn_agree).performClick();
		assertEquals("请输入2~10个中文字作为驿站名称", ShadowToast.getTextOfLatestToast());
		type(a, R.id.nick_name, "竹林书社");
		type(a, R.id.ed_pehone_number, "1380000");
		a.findViewById(R.id.btn_agree).performClick();
		assertEquals(a.getString(R.string.register_text_phone_length), ShadowToast.getTextOfLatestToast());
		assertNull(Helpers.find(server, "stages", "name", "竹林书社"));
	}
}
