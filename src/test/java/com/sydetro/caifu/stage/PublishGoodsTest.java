package com.sydetro.caifu.stage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.goods.GoodsSpecInfo;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.common.CityPop_2Activity;
import com.sydetro.caifu.common.GoodsTypePopActivity;
import com.sydetro.caifu.mall.AddressTest;
import com.sydetro.caifu.profile.AlbumTest;
import com.sydetro.caifu.profile.PickImagesTest;
import com.sydetro.caifu.ui.stage_v3.StageEditContent_V3Activity;
import com.sydetro.caifu.ui.stage_v3.StagePublishGoods_V3Activity;
import com.sydetro.caifu.ui.stage_v3.StagePublishShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishGoodsTest {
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

	@Test
	public void sellerPublishesGoods() throws Exception {
		AppDriver.signIn(server, "13800000003", "123456");
		Activity a = AppDriver.start(new Intent(AppDriver.app(), StagePublishGoods_V3Activity.class));
		// the cover picture from the gallery, cropped
		File cover = AlbumTest.picture("cover.png", Color.GREEN);
		a.findViewById(R.id.v3_id_iv_icon).performClick();
		PickImagesTest.pick(a, cover);
		PickImagesTest.crop(a);
		a.findViewById(R.id.v3_id_btn_release).performClick();
		assertEquals(a.getString(R.string.text_please_set_goods_type), ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.v3_id_layout_goods_type).performClick();
		AddressTest.pickOnWheels(a, GoodsTypePopActivity.class, "茶叶");
		a.findViewById(R.id.id_layout_time_start).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.repair_date_sel_ok).performClick();
		a.findViewById(R.id.id_layout_goods_spec).performClick();
		Activity s = AppDriver.start(AppDriver.nextStarted());
		View row = ((ListView) s.findViewById(R.id.lv_goods_spec)).getChildAt(0);
		((EditText) row.findViewById(R.id.et_spec_name)).setText("250克礼盒");
		((EditText) row.findViewById(R.id.et_spec_price)).setText("198");
		((EditText) row.findViewById(R.id.et_spec_count)).setText("20");
		s.findViewById(R.id.btn_save_spec_info).performClick();
		assertTrue(s.isFinishing());
		AlbumTest.handBack(a, s);
		a.findViewById(R.id.v3_id_layout_locate).performClick();
		AddressTest.pickOnWheels(a, CityPop_2Activity.class, "四川省", "成都市");
		a.findViewById(R.id.v3_id_btn_release).performClick();
		Intent details = AppDriver.nextStarted();
		assertEquals(StageEditContent_V3Activity.class.getName(), details.getComponent().getClassName());

		Activity d = AppDriver.start(details);
		assertTrue(d.findViewById(R.id.id_layout_right_tv_first).isShown());
		((EditText) d.findViewById(R.id.id_et_edit_title)).setText("蜀中琴弦礼盒");
		EditText content = d.findViewById(R.id.id_et_edit_content);
		// pictures inserted into the description stand in its text as <local> tags
		content.setText("丝弦七根一套<local>" + cover.getPath() + "</local>");
		d.findViewById(R.id.id_layout_right_tv_first).performClick();
		assertEquals("请上传最少2张图片的商品描述", ShadowToast.getTextOfLatestToast());
		content.setText("丝弦七根一套<local>" + cover.getPath() + "</local>琴弦细节<local>" + cover.getPath() + "</local>");
		d.findViewById(R.id.id_layout_right_tv_first).performClick();
		assertTrue(AppDriver.waitFor(() -> Helpers.find(server, "goods", "name", "蜀中琴弦礼盒") != null, 5000));
		JsonObject goods = Helpers.find(server, "goods", "name", "蜀中琴弦礼盒");
		assertEquals("2", Helpers.str(goods, "sid"));
		assertEquals("1", Helpers.str(goods, "cate_id"));
		assertEquals("510100", Helpers.str(goods, "city_id"));
		assertTrue(Helpers.str(goods, "spec_info").contains("250克礼盒"));
		assertEquals("198", Helpers.str(goods, "price"));
		assertEquals("20", Helpers.str(goods, "stock_num"));
		assertTrue(!Helpers.str(goods, "cover").contains("/caifu/"));
		assertTrue(AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 5000));
		Intent share = AppDriver.nextStarted();
		assertEquals(StagePublishShareActivity.class.getName(), share.getComponent().getClassName());
		// 发布成功: 查看详情 opens the goods' page, 驿站 the stage's home
		Activity done = AppDriver.start(share);
		done.findViewById(R.id.tv_look_detail).performClick();
		assertEquals(Helpers.str(goods, "id"), ((WebParams) AppDriver.nextStarted().getSerializableExtra("intent_web_linister")).id);
		done.findViewById(R.id.tv_into_stage).performClick();
		assertEquals("2", AppDriver.nextStarted().getStringExtra("intent_sid"));
	}

	/** 规格: a price typed over the selected old price replaces it, and the new one is saved. */
	@Test
	public void sellerTypesOverASpecPrice() throws Exception {
		AppDriver.signIn(server, "13800000003", "123456");
		Activity a = AppDriver.start(new Intent(AppDriver.app(), StagePublishGoods_V3Activity.class));
		a.findViewById(R.id.id_layout_goods_spec).performClick();
		Activity s = AppDriver.start(AppDriver.nextStarted());
		View row = ((ListView) s.findViewById(R.id.lv_goods_spec)).getChildAt(0);
		((EditText) row.findViewById(R.id.et_spec_name)).setText("250克礼盒");
		EditText price = row.findViewById(R.id.et_spec_price);
		price.setText("19.8");
		assertEquals("19.8", price.getText().toString());
		price.setSelection(0, price.length());
		price.getText().replace(0, price.length(), "25");   // typed over the selected price
		assertEquals("25", price.getText().toString());
		((EditText) row.findViewById(R.id.et_spec_count)).setText("20");
		s.findViewById(R.id.btn_save_spec_info).performClick();
		assertTrue(s.isFinishing());
		List<?> specs = (List<?>) shadowOf(s).getResultIntent().getSerializableExtra("goods_spec_list");
		assertEquals("25", ((GoodsSpecInfo) specs.get(0)).getPrice());
	}
}
