package com.sydetro.caifu.mood;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.fragment.newhome.PlazaFragment;
import com.sydetro.caifu.profile.AlbumTest;
import com.sydetro.caifu.profile.PickImagesTest;
import com.sydetro.caifu.ui.found.dynamiclist.SendDynamicActivity;
import com.sydetro.caifu.ui.found.dynamiclist.SendDynamicService;
import com.sydetro.caifu.ui.homepage.SendmoodDialogActivity;
import com.sydetro.caifu.ui.personal.mood.PersonalMoodListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home › 发心境: a mood is written, posted through SendDynamicService, stored and shown in the square. */
@RunWith(RobolectricTestRunner.class)
public class PostMoodTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        AppDriver.freshApp();
        // The system hands the home screen the real service when it binds SendDynamicService.
        shadowOf(AppDriver.app()).setComponentNameAndServiceForBindService(
                new ComponentName(AppDriver.app(), SendDynamicService.class),
                Robolectric.setupService(SendDynamicService.class).onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void publicMoodFromHomeIsStoredAndShownInSquare() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        FragmentActivity home = MoodScreens.home();
        home.findViewById(R.id.home_tab_publish).performClick();
        Intent started = AppDriver.nextStarted();
        assertEquals(SendDynamicActivity.class.getName(), started.getComponent().getClassName());

        SendDynamicActivity send = Robolectric.buildActivity(SendDynamicActivity.class, started).setup().get();
        ((EditText) send.findViewById(R.id.et_dynamic_content)).setText("雪后初晴，去孤山看梅花。");
        MoodScreens.clickText(send, "发布");

        assertTrue(AppDriver.waitFor(() -> moodWith("雪后初晴") != null, 8000));
        JsonObject stored = moodWith("雪后初晴");
        assertEquals("1", stored.get("uid").getAsString());
        assertEquals("2", stored.get("is_public").getAsString());
        assertTrue(send.isFinishing());
        assertEquals("the earlier mood stays as it was", "临帖一小时，心静了许多。", moodById("2").get("content").getAsString());

        // The home screen switched to 社区 › 广场, whose refresh shows the new mood first.
        assertTrue(home.findViewById(R.id.home_tab_community).isSelected());
        View plaza = MoodScreens.fragmentView(home, PlazaFragment.class);
        assertTrue(AppDriver.waitFor(() -> MoodScreens.listShows(plaza, "雪后初晴"), 8000));
    }

    @Test
    public void moodWithAPhotoShowsInTheSquareOnceThePhotoIsUploaded() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        FragmentActivity home = MoodScreens.home();
        // the user has looked at 社区 › 广场 before: its first page has loaded, so only the refresh after the post answers
        home.findViewById(R.id.home_tab_community).performClick();
        AppDriver.settle();
        home.findViewById(R.id.home_tab_choice).performClick();
        home.findViewById(R.id.home_tab_publish).performClick();
        SendDynamicActivity send = Robolectric.buildActivity(SendDynamicActivity.class, AppDriver.nextStarted()).setup().get();
        ((EditText) send.findViewById(R.id.et_dynamic_content)).setText("孤山的梅花开了");
        // the picture button offers the album, where the user picks a picture
        send.findViewById(R.id.btnIcon_select_img).performClick();
        MoodScreens.clickText(shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView(), "从相册中选择");
        PickImagesTest.pick(send, AlbumTest.picture("plum.png", android.graphics.Color.RED));
        MoodScreens.clickText(send, "发布");

        // the home screen opens 广场 at once; the mood shows there when the service has uploaded its photo and posted it
        assertTrue(AppDriver.waitFor(() -> home.findViewById(R.id.home_tab_community).isSelected(), 5000));
        View plaza = MoodScreens.fragmentView(home, PlazaFragment.class);
        assertTrue(AppDriver.waitFor(() -> MoodScreens.listShows(plaza, "孤山的梅花开了"), 8000));
        assertTrue(moodWith("孤山的梅花开了").get("img").toString().contains("https://img.app.example/upload/"));
    }

    @Test
    public void privateMoodOpensMyPrivateMoodList() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        FragmentActivity home = MoodScreens.home();
        home.findViewById(R.id.home_tab_publish).performClick();
        SendDynamicActivity send = Robolectric.buildActivity(SendDynamicActivity.class, AppDriver.nextStarted()).setup().get();
        ((EditText) send.findViewById(R.id.et_dynamic_content)).setText("只写给自己的一段话");
        assertEquals("公开", ((TextView) send.findViewById(R.id.tv_public_or_private)).getText().toString());
        send.findViewById(R.id.ll_send_dynamic_public).performClick();
        assertEquals("私密", ((TextView) send.findViewById(R.id.tv_public_or_private)).getText().toString());
        MoodScreens.clickText(send, "发布");

        Intent[] started = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> (started[0] = AppDriver.nextStarted()) != null, 5000));
        assertEquals(PersonalMoodListActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(AppDriver.waitFor(() -> moodWith("只写给自己") != null, 8000));
        assertEquals("1", moodWith("只写给自己").get("is_public").getAsString());

        Activity mine = Robolectric.buildActivity(PersonalMoodListActivity.class, started[0]).setup().get();
        View list = mine.findViewById(R.id.lv_personal_mood);
        assertTrue(AppDriver.waitFor(() -> MoodScreens.listShows(list, "只写给自己的一段话"), 5000));
        assertFalse("public moods are not in the private list", MoodScreens.listShows(list, "临帖一小时"));
    }

    private JsonObject moodById(String id) {
        synchronized (server.api()) {
            for (JsonObject m : server.api().table("moods")) {
                if (id.equals(m.get("id").getAsString())) {
                    return m;
                }
            }
        }
        return null;
    }

    private JsonObject moodWith(String text) {
        List<JsonObject> moods = server.api().table("moods");
        synchronized (server.api()) {
            for (JsonObject m : moods) {
                if (m.has("content") && m.get("content").getAsString().contains(text)) {
                    return m;
                }
            }
        }
        return null;
    }

    @Test
    public void failedPhotoUploadOfAQuickMoodClosesTheWaitSoTheUserCanSendAgain() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity mood = Robolectric.buildActivity(SendmoodDialogActivity.class).setup().get();
        ((EditText) mood.findViewById(R.id.et_sendmood)).setText("孤山的梅花开了");
        ArrayList<String> picked = new ArrayList<>();
        picked.add(AlbumTest.picture("plum.png", Color.RED).getPath());
        mood.sendBroadcast(new Intent("lNc_imageSelectedAction").setPackage(mood.getPackageName()).putStringArrayListExtra("list", picked));
        AppDriver.idle(200);
        server.stop();   // the network is gone
        mood.findViewById(R.id.tv_send).performClick();
        assertTrue(AppDriver.waitFor(() -> "图片上传失败，请检查网络后重试!".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
