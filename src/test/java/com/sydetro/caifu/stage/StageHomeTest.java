package com.sydetro.caifu.stage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.choice.StageChannelTest;
import com.sydetro.caifu.profile.AlbumTest;
import com.sydetro.caifu.profile.AvatarTest;
import com.sydetro.caifu.profile.PickImagesTest;
import com.sydetro.caifu.ui.found.dynamiclist.DynamicSetBackGroundActivity;
import com.sydetro.caifu.ui.stage_v3.StageHomeV3HActivity;
import com.sydetro.caifu.ui.stage_v3.stagmanager.StageManagerV3Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StageHomeTest {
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
	public void userOpensStageAndJoinsIt() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		Intent intent = new Intent(AppDriver.app(), StageHomeV3HActivity.class).putExtra("intent_sid", "2");
		Activity a = Robolectric.buildActivity(StageHomeV3HActivity.class, intent).setup().get();
		View root = a.getWindow().getDecorView();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "蜀中琴馆") != null, 5000));
		assertNotNull(AppDriver.findText(root, "如何挑选第一张古琴"));
		assertNotNull(AppDriver.findText(root, "桐木琴弦一套"));
		assertNotNull(AppDriver.findText(root, "古琴雅集"));
		View join = a.findViewById(R.id.iv_join_stage);
		assertTrue(join.getVisibility() == View.VISIBLE);
		join.performClick();
		assertTrue(AppDriver.waitFor(() -> join.getVisibility() == View.GONE, 5000));
		assertNotNull(Helpers.member(server, "2", "1"));
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "成员: 2") != null, 5000));
	}

	@Test
	public void goodsTabShowsOnlyGoods() throws Exception {
		AppDriver.signIn(server, "13800000004", "123456");
		Intent intent = new Intent(AppDriver.app(), StageHomeV3HActivity.class).putExtra("intent_sid", "1");
		Activity a = Robolectric.buildActivity(StageHomeV3HActivity.class, intent).setup().get();
		View list = a.findViewById(R.id.stage_home_list_v3);
		// the page asks for the "all" list twice on opening: the user taps once it has settled
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "冬日茶会报名帖") != null
				&& AppDriver.networkIdle(), 5000));
		AppDriver.idle(50);   // the last answer posted before the pool went idle
		a.findViewById(R.id.tv_tab_stage_home_goods).performClick();
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "明前龙井") != null, 5000));
		assertNull(AppDriver.findText(list, "冬日茶会报名帖"));
	}

	/** The owner changes the stage cover by an uploaded picture, then by a recommended one: each shows on the stage home and in its manager at once. */
	@Test
	public void ownerUploadsACoverThenChoosesARecommendedOne() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.CAMERA);
		Intent intent = new Intent(AppDriver.app(), StageHomeV3HActivity.class).putExtra("intent_sid", "1");
		Activity h = Robolectric.buildActivity(StageHomeV3HActivity.class, intent).setup().get();
		ImageView cover = h.findViewById(R.id.iv_cover);
		assertTrue(AppDriver.waitFor(() -> AppDriver.findText(h.getWindow().getDecorView(), "西湖茶社") != null, 5000));
		AppDriver.settle();
		while (AppDriver.nextStarted() != null) {
			// the screens the stage home asked for on its own
		}

		cover.performClick();
		AvatarTest.chooseOption("从相册中选取");
		PickImagesTest.pick(h, AlbumTest.picture("tea.png", Color.GREEN));
		PickImagesTest.crop(h);
		assertTrue(AppDriver.waitFor(() -> storedCover().startsWith("https://img.app.example/upload/"), 8000));
		assertEquals("file", ((Uri) loaded(cover)).getScheme());   // the cropped picture, before the upload
		assertEquals(storedCover(), loaded(managerCover(h)));

		cover.performClick();
		AvatarTest.chooseOption("推荐驿站封面");
		Activity covers = AlbumTest.child(h, DynamicSetBackGroundActivity.class);
		GridView grid = covers.findViewById(R.id.gridview_album);
		String uploaded = storedCover();
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(AppDriver.waitFor(covers::isFinishing, 8000));
		AlbumTest.handBack(h, covers);
		assertTrue(!uploaded.equals(storedCover()) && storedCover().startsWith("https://img.app.example/upload/"));
		assertEquals(storedCover(), loaded(cover));
		assertEquals(storedCover(), loaded(managerCover(h)));
	}

	/** 管理 › a tap on the words 更换背景, in the service and in the ordinary manager, offers the background choices. */
	@Test
	public void ownerTapsChangeBackgroundInEitherManager() throws Exception {
		AppDriver.signIn(server, "13800000001", "123456");
		for (String type : new String[]{"2", "1"}) {
			Helpers.find(server, "stages", "sid", "1").addProperty("type", type);
			Intent intent = new Intent(AppDriver.app(), StageHomeV3HActivity.class).putExtra("intent_sid", "1");
			Activity h = Robolectric.buildActivity(StageHomeV3HActivity.class, intent).setup().get();
			assertTrue(AppDriver.waitFor(() -> AppDriver.findText(h.getWindow().getDecorView(), "西湖茶社") != null, 5000));
			AppDriver.settle();
			h.findViewById(R.id.iv_stage_manage).performClick();
			Activity m = AppDriver.start(AppDriver.started(StageManagerV3Activity.class));
			assertEquals(type.equals("2"), m.findViewById(R.id.manage_iv_service_v3).isShown());
			StageChannelTest.drag(m, m.findViewById(R.id.id_tv_changebg), 0);   // a finger that does not move: a tap
			AvatarTest.chooseOption("推荐驿站封面");
			assertNotNull(AppDriver.started(DynamicSetBackGroundActivity.class));
		}
	}

	private String storedCover() {
		return Helpers.str(Helpers.find(server, "stages", "sid", "1"), "cover");
	}

	/** The cover of the manager the stage home's 管理 opens. */
	private static ImageView managerCover(Activity home) throws Exception {
		home.findViewById(R.id.iv_stage_manage).performClick();
		Activity m = AppDriver.start(AppDriver.started(StageManagerV3Activity.class));
		return m.findViewById(R.id.id_stage_bg_v3);
	}

	/** What Glide was last asked to load into the view: its request is the view's tag. */
	private static Object loaded(ImageView view) throws Exception {
		Object request = view.getTag();
		Field model = request.getClass().getDeclaredField("model");
		model.setAccessible(true);
		return model.get(request);
	}
}
