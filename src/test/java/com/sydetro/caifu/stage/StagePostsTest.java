package com.sydetro.caifu.stage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.newstage.StagePostsActivity;
import com.sydetro.caifu.ui.stage_v3.PublishPostActivity;
import com.sydetro.caifu.ui.stage_v3.StageHomeV3HActivity;
import com.sydetro.caifu.ui.stage_v3.WebPreviewActivty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StagePostsTest {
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

	@Test
	public void memberPublishesPostFromStageHome() throws Exception {
		AppDriver.signIn(server, "13800000004", "123456");
		Intent home = new Intent(AppDriver.app(), StageHomeV3HActivity.class).putExtra("intent_sid", "1");
		Activity h = Robolectric.buildActivity(StageHomeV3HActivity.class, home).setup().get();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(h.getWindow().getDecorView(), "西湖茶社") != null, 5000));
		h.findViewById(R.id.iv_publish_topic).performClick();
		Intent publish = AppDriver.nextStarted();
		assertEquals(PublishPostActivity.class.getName(), publish.getComponent().getClassName());

		Activity a = AppDriver.start(publish);
		assertNotNull(AppDriver.findText(a.getWindow().getDecorView(), "西湖茶社"));
		EditText title = a.findViewById(R.id.commonEditText_put_title);
		((EditText) a.findViewById(R.id.edittext_put_content)).setText("白茶三年是药，七年是宝。");
		title.setText("White tea");
		a.findViewById(R.id.id_layout_right_tv_first).performClick();
		assertEquals("请输入1-30个中文字符作为标题", ShadowToast.getTextOfLatestToast());
		title.setText("老白茶品鉴心得");
		// 预览 opens the page the backend makes of the post and stores nothing
		View preview = a.findViewById(R.id.id_layout_right_tv_second);
		assertTrue(preview.isShown());
		int posts = server.api().table("topics").size();
		preview.performClick();
		assertTrue(AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 5000));
		Intent page = AppDriver.nextStarted();
		assertEquals(WebPreviewActivty.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("web_url").startsWith("https://"));
		assertEquals(posts, server.api().table("topics").size());
		a.findViewById(R.id.id_layout_right_tv_first).performClick();
		assertTrue(AppDriver.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertTrue(a.isFinishing());
		assertEquals("1", Helpers.str(Helpers.find(server, "topics", "title", "老白茶品鉴心得"), "sid"));
		assertNull(Helpers.find(server, "topics", "title", "White tea"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(h.getWindow().getDecorView(), "老白茶品鉴心得") != null, 5000));
	}

	@Test
	public void ownerDeletesPostInPostManagement() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		Intent posts = new Intent(AppDriver.app(), StagePostsActivity.class).putExtra("intent_sid", "1")
				.putExtra("intent_stage_person_type", "1");
		Activity a = AppDriver.start(posts);
		ListView list = a.findViewById(R.id.list_stage);
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "冬日茶会报名帖") != null, 5000));
		View row = (View) AppDriver.findText(list, "冬日茶会报名帖").getParent();
		while (row.findViewById(R.id.id_tv_del) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.id_tv_del).performClick();
		assertEquals("是否确定删除帖子？", Helpers.confirmDialog());
		assertTrue(AppDriver.waitFor(() -> Helpers.find(server, "topics", "id", "1") == null, 5000));
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "冬日茶会报名帖") == null, 5000));
	}
}
