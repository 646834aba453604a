package com.sydetro.caifu.mood;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.found.dynamiclist.DynamicSetBackGroundActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 推荐封面: the user picks a recommended cover for the culture circle / home page. */
@RunWith(RobolectricTestRunner.class)
public class CoverTest {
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
    public void userSetsARecommendedCover() throws Exception {
        MoodScreens.signIn(server, "13800000001");
        Intent intent = new Intent(AppDriver.app(), DynamicSetBackGroundActivity.class);
        intent.putExtra("intent_setbg_type_bg", "3");
        Activity covers = Robolectric.buildActivity(DynamicSetBackGroundActivity.class, intent).setup().get();
        GridView grid = (GridView) covers.findViewById(R.id.gridview_album);
        assertTrue(AppDriver.waitFor(() -> grid.getAdapter().getCount() == 2, 5000));
        AppDriver.idle(100);
        grid.performItemClick(grid.getChildAt(1), 1, grid.getAdapter().getItemId(1));
        assertTrue(AppDriver.waitFor(covers::isFinishing, 5000));
        assertEquals(1, MoodScreens.rows(server, "users", "uid", "1", "home_cover", "https://img.app.example/seed/cover2.png"));
        assertEquals("https://img.app.example/seed/cover2.png",
                shadowOf(covers).getResultIntent().getStringExtra("person_cover_picName"));
    }
}
