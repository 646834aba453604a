package com.sydetro.caifu.mood;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.fragment.newhome.PlazaFragment;
import com.sydetro.caifu.ui.found.dynamiclist.SendDynamicActivity;
import com.sydetro.caifu.ui.found.dynamiclist.SendDynamicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home › 发心境: a mood is written, posted through SendDynamicService, stored and shown in the square. */
@RunWith(RobolectricTestRunner.class)
public class PostMoodTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        AppDriver.grantStartPermissions();
        MoodScreens.freshBus();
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
}
