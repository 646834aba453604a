package com.sydetro.caifu.mall;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.popularize.popularize_buyers.ActsShareActivity;
import com.sydetro.caifu.ui.popularize.popularize_buyers.GoodsShareActivity;
import com.sydetro.caifu.ui.popularize.popularize_buyers.PopularizeBuyerActivity;
import com.sydetro.caifu.ui.popularize.popularize_buyers.effect_report.EffectReportActivity;
import com.sydetro.caifu.ui.search.search_popularize.SearchShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sharing for commission: the buyer hub, the lists of goods and events to share and their search. */
@RunWith(RobolectricTestRunner.class)
public class ShareCommissionTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        AppDriver.freshApp();
        // the sellers set a commission on goods 1 and on event 3 (the others have none)
        server.api().table("goods").get(0).addProperty("commission", "16.80");
        server.api().table("events").get(2).addProperty("commission", "6.00");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void buyerHubShowsWhatCanBeSharedAndOpensTheLists() throws Exception {
        AppDriver.signIn(server, "13800000002", "123456");
        Activity hub = AppDriver.start(new Intent(AppDriver.app(), PopularizeBuyerActivity.class));
        ListView list = (ListView) hub.findViewById(R.id.lv_share_prize);
        assertTrue(AppDriver.waitFor(() -> MallFixtures.listShows(list, "明前龙井"), 5000));
        assertTrue(MallFixtures.listShows(list, "古城摄影漫步"));
        assertFalse(MallFixtures.listShows(list, "桐木琴弦"));
        assertEquals("0.00", ((TextView) hub.findViewById(R.id.tv_total_profit)).getText().toString());

        hub.findViewById(R.id.tv_top_more_goods).performClick();
        Intent goodsIntent = MallFixtures.waitStarted();
        assertEquals(GoodsShareActivity.class.getName(), goodsIntent.getComponent().getClassName());
        Activity goods = AppDriver.start(goodsIntent);
        ListView goodsList = (ListView) goods.findViewById(R.id.lv_goods_share);
        assertTrue(AppDriver.waitFor(() -> MallFixtures.listShows(goodsList, "明前龙井"), 5000));
        assertFalse(MallFixtures.listShows(goodsList, "手绘茶席布"));

        hub.findViewById(R.id.tv_top_more_acts).performClick();
        Intent actsIntent = MallFixtures.waitStarted();
        assertEquals(ActsShareActivity.class.getName(), actsIntent.getComponent().getClassName());
        Activity acts = AppDriver.start(actsIntent);
        ListView actsList = (ListView) acts.findViewById(R.id.lv_acts_share);
        assertTrue(AppDriver.waitFor(() -> MallFixtures.listShows(actsList, "古城摄影漫步"), 5000));
        assertFalse(MallFixtures.listShows(actsList, "冬日茶会"));
    }

    @Test
    public void searchFindsWhatCanBeSharedByKeyword() throws Exception {
        AppDriver.signIn(server, "13800000002", "123456");
        Activity hub = AppDriver.start(new Intent(AppDriver.app(), PopularizeBuyerActivity.class));
        hub.findViewById(R.id.id_layout_right).performClick();
        Intent searchIntent = MallFixtures.waitStarted();
        assertEquals(SearchShareActivity.class.getName(), searchIntent.getComponent().getClassName());
        Activity search = AppDriver.start(searchIntent);
        // the screen settles (its tabs' first lists and filters arrive) before the user types
        assertTrue(AppDriver.settle());
        EditText box = (EditText) search.findViewById(R.id.search_et);
        box.setText("摄影");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppDriver.waitFor(() -> search.findViewById(R.id.lv_all_share) != null
                && MallFixtures.listShows((ListView) search.findViewById(R.id.lv_all_share), "古城摄影漫步")
                && !MallFixtures.listShows((ListView) search.findViewById(R.id.lv_all_share), "明前龙井"), 5000));
    }

    @Test
    public void sharerSeesTheOrdersMadeThroughTheirLinks() throws Exception {
        // 13800000003 buys goods 1 through the share link of 13800000002 (uid 2)
        MallFixtures.goodsOrder(server, "13800000003", "2");
        AppDriver.signIn(server, "13800000002", "123456");
        Activity hub = AppDriver.start(new Intent(AppDriver.app(), PopularizeBuyerActivity.class));
        hub.findViewById(R.id.tv_check_detail).performClick();
        Intent reportIntent = AppDriver.nextStarted();
        assertEquals(EffectReportActivity.class.getName(), reportIntent.getComponent().getClassName());
        Activity report = AppDriver.start(reportIntent);
        ((ViewPager) report.findViewById(R.id.vp_report)).setCurrentItem(1);
        View root = report.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "¥16.80") != null, 5000));
        assertTrue(AppDriver.findText(root, "¥168.00") != null);
    }
}
