package com.sydetro.caifu.login;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.StartActivity;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.homepage.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import cn.trinea.android.common.util.PreferencesUtils;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The ad screen between the launcher and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAdTest {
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

    /** No ad cached yet: the home screen follows after a pause, and the next launch's ad is fetched. */
    @Test
    public void firstLaunchPrefetchesAdAndOpensHome() throws Exception {
        Robolectric.buildActivity(StartActivity.class, new Intent()).setup();
        assertTrue(AppDriver.waitFor(() -> !PreferencesUtils.getString(AppDriver.app(), "ads_photoS", "").isEmpty(), 5000));
        String img = PreferencesUtils.getString(AppDriver.app(), "ads_photoS");
        String id = PreferencesUtils.getString(AppDriver.app(), "mAds_Id");
        boolean seeded = false;
        for (com.google.gson.JsonObject b : server.api().table("login_banners")) {
            seeded |= b.get("img").getAsString().equals(img) && b.get("id").getAsString().equals(id);
        }
        assertTrue("the saved ad is one of the server's: " + img, seeded);
        assertNotNull(AppDriver.waitForStart(HomepageActivity.class, 5000));
    }

    /** Back during the pause before home leaves the app: home does not open after it. */
    @Test
    public void backDuringThePauseOpensNoHomeLater() throws Exception {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class, new Intent()).setup();
        start.get().onBackPressed();
        start.pause().stop().destroy();
        AppDriver.idle(4000);
        assertNull(AppDriver.started(HomepageActivity.class));
    }

    private StartActivity startWithCachedAd(String link) throws Exception {
        File cached = new File(AppDriver.app().getCacheDir(), "ad.png");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[]{1, 2, 3});
        }
        PreferencesUtils.putString(AppDriver.app(), "ads_photo", cached.getAbsolutePath());
        PreferencesUtils.putString(AppDriver.app(), "ads_photoS", server.baseUrl() + "/seed/ad.png");
        PreferencesUtils.putString(AppDriver.app(), "mAds_Url", link);
        return Robolectric.buildActivity(StartActivity.class, new Intent()).setup().get();
    }

    /** An ad cached on an earlier launch: it is shown with a skip countdown, and the skip label opens home, once. */
    @Test
    public void cachedAdShowsCountdownAndSkipOpensHome() throws Exception {
        StartActivity a = startWithCachedAd("");
        TextView skip = a.findViewById(R.id.tv_id_curt_down);
        assertTrue(AppDriver.waitFor(() -> skip.getText().toString().startsWith("跳过"), 3000));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutSplash).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.img_bg).getVisibility());
        skip.performClick();
        assertNotNull(AppDriver.waitForStart(HomepageActivity.class, 1000));
        assertTrue(a.isFinishing());
        AppDriver.idle(5000);   // past the end of the countdown
        assertNull(AppDriver.started(HomepageActivity.class));
    }

    /** A tap on the ad opens home, and the ad's link on top of it. */
    @Test
    public void adTapOpensHomeThenTheAdLink() throws Exception {
        StartActivity a = startWithCachedAd("https://m.example/winter-tea");
        AppDriver.idle(1500);
        a.findViewById(R.id.iv_ads_photo).performClick();
        assertEquals(HomepageActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        AppDriver.idle(900);
        Intent link = AppDriver.nextStarted();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("https://m.example/winter-tea", link.getStringExtra("webview_url"));
        assertTrue(a.isFinishing());
    }
}
