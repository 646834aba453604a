package com.sydetro.caifu.stage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.StageMyParams;
import com.sydetro.caifu.common.CityPopActivity;
import com.sydetro.caifu.mall.AddressTest;
import com.sydetro.caifu.profile.AlbumTest;
import com.sydetro.caifu.profile.PickImagesTest;
import com.sydetro.caifu.ui.personal.PersonInfoLabelActivity;
import com.sydetro.caifu.ui.stage_v3.CommonRelayActivity_V3;
import com.sydetro.caifu.ui.stage_v3.CreateRelayActivity_V3;
import com.sydetro.caifu.ui.stage_v3.MyStageV3Activity;
import com.sydetro.caifu.ui.stage_v3.ServeRelayActivity_V3;
import com.sydetro.caifu.ui.stage_v3.StageHomeV3HActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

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

	/** Opens 创建驿站 the way a user without a stage reaches it: 我的›驿站›创建驿站. */
	private Activity openCreate() throws Exception {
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
		// what the user may still create has arrived
		assertTrue(AppDriver.settle());
		return c;
	}

	/** Opens the ordinary stage form from 创建驿站. */
	private Activity openForm() throws Exception {
		openCreate().findViewById(R.id.iv_creat_relay).performClick();
		Intent form = AppDriver.nextStarted();
		assertEquals(CommonRelayActivity_V3.class.getName(), form.getComponent().getClassName());
		Activity f = AppDriver.start(form);
		// the categories the form asks for on opening have arrived
		assertTrue(AppDriver.settle());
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
		AddressTest.pickOnWheels(a, CityPopActivity.class, "浙江省", "杭州市", "西湖区");
		// the map finds the region the form passes it, and the user confirms the point
		a.findViewById(R.id.id_iv_map).performClick();
		Activity map = AppDriver.start(AppDriver.nextStarted());
		AppDriver.idle(100);
		map.findViewById(R.id.id_layout_right).performClick();
		AlbumTest.handBack(a, map);
		type(a, R.id.id_et_address, "北山路1号");
		type(a, R.id.ed_summary, "以书会友，每周读一本好书");
		// the category from the single-choice dialog
		a.findViewById(R.id.ll_chose_stage).performClick();
		AlertDialog cates = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(cates).clickOnItem(3);
		a.findViewById(R.id.btn_agree).performClick();
		assertEquals("请添加驿站标签", ShadowToast.getTextOfLatestToast());
		// the tags come back from the label screen
		a.findViewById(R.id.ll_stage_lable).performClick();
		Activity labels = AlbumTest.child(a, PersonInfoLabelActivity.class);
		GridView offered = (GridView) labels.findViewById(R.id.id_gv_recommendlabel);
		assertTrue(AppDriver.waitFor(() -> offered.getAdapter() != null && offered.getAdapter().getCount() > 0, 5000));
		offered.performItemClick(null, 0, 0);   // 茶道
		labels.findViewById(R.id.btn_label_titlebar_finish).performClick();
		AlbumTest.handBack(a, labels);

		a.findViewById(R.id.btn_agree).performClick();
		assertTrue(AppDriver.waitFor(() -> "提交成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()), 5000));
		JsonObject stage = Helpers.find(server, "stages", "name", "竹林书社");
		assertNotNull(stage);
		assertEquals("4", Helpers.str(stage, "cate_id"));
		assertEquals("330106", Helpers.str(stage, "town_id"));
		assertEquals("13800000004", Helpers.str(stage, "mobile"));
		assertEquals(30.249, Double.parseDouble(Helpers.str(stage, "lat")), 0.001);
		assertEquals(MyStageV3Activity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
	}

	@Test
	public void userWithoutServiceStageOpensServiceForm() throws Exception {
		openCreate().findViewById(R.id.iv_creat_serve_relay).performClick();
		Intent form = AppDriver.nextStarted();
		assertNotNull(form);
		assertEquals(ServeRelayActivity_V3.class.getName(), form.getComponent().getClassName());
	}

	@Test
	public void ownerUpgradesStageToServiceStage() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		Helpers.find(server, "stages", "sid", "1").addProperty("type", "1"); // an ordinary stage
		shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.CAMERA);
		Intent home = new Intent(AppDriver.app(), StageHomeV3HActivity.class).putExtra("intent_sid", "1");
		Activity h = AppDriver.start(home);
		assertTrue(AppDriver.waitFor(() -> h.findViewById(R.id.ll_upgrade_service).isShown(), 5000));
		h.findViewById(R.id.iv_submit).performClick();
		Activity f = AppDriver.start(AppDriver.nextStarted());
		// the form starts from the stored stage: its region and its tags
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(f.getWindow().getDecorView(), "浙江省 杭州市 西湖区") != null, 5000));
		assertNotNull(AppDriver.findText(f.getWindow().getDecorView(), "已选择1个"));
		type(f, R.id.ed_pehone_number, "13800000001");
		type(f, R.id.ed_summary, "以茶会友的文化驿站，常办茶会");
		type(f, R.id.et_range, "茶艺培训与茶叶销售");
		type(f, R.id.et_phone, "0571-88886666");
		f.findViewById(R.id.btn_agree).performClick();
		Activity n = AppDriver.start(AppDriver.nextStarted());
		// the identity card picture from the gallery
		File card = new File(AppDriver.app().getCacheDir(), "card.png");
		Files.write(card.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
		n.findViewById(R.id.iv_id_card).performClick();
		PickImagesTest.pick(n, card);
		assertTrue(AppDriver.settle());
		// the agreement box starts ticked: unticking it stops the upgrade
		n.findViewById(R.id.check_status).performClick();
		n.findViewById(R.id.btn_agree).performClick();
		assertEquals("请同意驿站开通协议和支付协议", ShadowToast.getTextOfLatestToast());
		n.findViewById(R.id.check_status).performClick();
		n.findViewById(R.id.btn_agree).performClick();
		assertTrue(AppDriver.waitFor(() -> "升级成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()), 5000));
		JsonObject stage = Helpers.find(server, "stages", "sid", "1");
		assertEquals("2", Helpers.str(stage, "type"));
		assertEquals("茶艺培训与茶叶销售", Helpers.str(stage, "business_scope"));
		assertEquals("杭州市西湖区", Helpers.str(stage, "stage_address"));
		Activity again = AppDriver.start(AppDriver.nextStarted());
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(again.getWindow().getDecorView(), "西湖茶社") != null
				&& AppDriver.networkIdle(), 5000));
		AppDriver.idle(50);
		assertTrue(!again.findViewById(R.id.ll_upgrade_service).isShown());
	}

	@Test
	public void ownerWhoChangesTheCategoryOfHisStageChoosesItsTagsAgain() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		Helpers.find(server, "stages", "sid", "1").addProperty("type", "1"); // an ordinary stage of 茶道 with a tag of 茶道
		Activity h = AppDriver.start(new Intent(AppDriver.app(), StageHomeV3HActivity.class).putExtra("intent_sid", "1"));
		assertTrue(AppDriver.waitFor(() -> h.findViewById(R.id.ll_upgrade_service).isShown(), 5000));
		h.findViewById(R.id.iv_submit).performClick();
		Activity f = AppDriver.start(AppDriver.nextStarted());
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(f.getWindow().getDecorView(), "已选择1个") != null, 5000));
		assertTrue(AppDriver.settle());
		type(f, R.id.ed_pehone_number, "13800000001");
		type(f, R.id.ed_summary, "以书会友的文化驿站，常办书会");
		type(f, R.id.et_range, "书画培训与字画销售");
		type(f, R.id.et_phone, "0571-88886666");
		// 书画 instead of 茶道: the tags of 茶道 are dropped
		f.findViewById(R.id.ll_chose_stage).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		f.findViewById(R.id.btn_agree).performClick();
		assertEquals("请添加驿站标签", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(AppDriver.app()).peekNextStartedActivity());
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
