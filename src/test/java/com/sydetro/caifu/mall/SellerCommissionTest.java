package com.sydetro.caifu.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.ui.popularize.AddGoodsOrActiveActivity;
import com.sydetro.caifu.ui.popularize.CheckAllReportFormActivity;
import com.sydetro.caifu.ui.popularize.StageOneSpListActivity;
import com.sydetro.caifu.ui.popularize.SharePrizeManagerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The seller's commission settings: choosing own goods and a rate, then seeing them managed. */
@RunWith(RobolectricTestRunner.class)
public class SellerCommissionTest {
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
    public void sellerSetsACommissionOnOwnGoods() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity add = AppDriver.start(new Intent(AppDriver.app(), AddGoodsOrActiveActivity.class).putExtra("type", 12));
        ListView list = (ListView) add.findViewById(R.id.list_find_friend_id);
        // the page's goods and its commission rates (asked for separately) have both arrived
        assertTrue(AppDriver.waitFor(() -> MallFixtures.listShows(list, "明前龙井") && AppDriver.networkIdle(), 5000));
        AppDriver.idle(50);
        assertFalse(MallFixtures.listShows(list, "桐木琴弦")); // another seller's goods
        assertTrue(MallFixtures.listShows(list, "¥168.00")); // its one price (no specs)
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            if (AppDriver.findText(list.getChildAt(i), "明前龙井") != null) row = list.getChildAt(i);
        }
        ((android.widget.CheckBox) row.findViewById(R.id.choices_id)).setChecked(true);

        add.findViewById(R.id.add_share_active_tx).performClick();
        Dialog rateDialog = ShadowDialog.getLatestDialog();
        rateDialog.findViewById(R.id.seting_share_bilie_id).performClick();
        java.lang.reflect.Field field = rateDialog.getClass().getDeclaredField("ratePopup");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(rateDialog); // the rate list dropped down under the field
        assertTrue(popup.isShowing());
        ListView rates = (ListView) popup.getContentView().findViewById(R.id.listview_bl_id);
        rates.performItemClick(null, 1, 1); // 10%
        rateDialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(AppDriver.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        JsonObject goods = server.api().table("goods").get(0);
        assertTrue(AppDriver.waitFor(() -> goods.has("commission") && "16.80".equals(goods.get("commission").getAsString()), 5000));

        // the goods tab of the commission manager now lists it
        Activity manager = AppDriver.start(new Intent(AppDriver.app(), SharePrizeManagerActivity.class));
        ListView managed = (ListView) manager.findViewById(R.id.list_find_friend_id);
        assertTrue(AppDriver.waitFor(() -> MallFixtures.listShows(managed, "明前龙井"), 5000));
    }

    @Test
    public void sellerReportListsSalesMadeThroughShareLinks() throws Exception {
        server.api().table("goods").get(0).addProperty("commission", "16.80");
        // 13800000003 buys goods 1 of the seller through the share link of 江南小雨 (uid 2)
        MallFixtures.goodsOrder(server, "13800000003", "2");
        AppDriver.signIn(server, "13800000001", "123456");

        Activity report = AppDriver.start(new Intent(AppDriver.app(), CheckAllReportFormActivity.class));
        ListView sales = (ListView) report.findViewById(R.id.list_find_friend_id);
        assertTrue(AppDriver.waitFor(() -> MallFixtures.listShows(sales, "江南小雨"), 5000));
        assertTrue(MallFixtures.listShows(sales, "16.80"));
        View row = null;
        for (int i = 0; i < sales.getAdapter().getCount() && row == null; i++) {
            View v = sales.getAdapter().getView(i, null, sales);
            if (AppDriver.findText(v, "江南小雨") != null) row = v;
        }
        View clickable = AppDriver.findText(row, "江南小雨");
        while (clickable != row && !clickable.hasOnClickListeners()) clickable = (View) clickable.getParent();
        clickable.performClick();
        Intent one = AppDriver.nextStarted();
        assertEquals(StageOneSpListActivity.class.getName(), one.getComponent().getClassName());
        Activity oneReport = AppDriver.start(one);
        ListView oneSales = (ListView) oneReport.findViewById(R.id.list_find_friend_id);
        assertTrue(AppDriver.waitFor(() -> MallFixtures.listShows(oneSales, "江南小雨"), 5000));
        // headed by the goods itself
        View oneRoot = oneReport.getWindow().getDecorView();
        assertTrue(AppDriver.findText(oneRoot, "明前龙井 100克") != null);
        assertTrue(AppDriver.findText(oneRoot, "¥168.00") != null);
    }

    @Test
    public void sellerReportPutsSalesOfTwoMonthsUnderTheirMonths() throws Exception {
        server.api().table("goods").get(0).addProperty("commission", "16.80");
        String older = MallFixtures.goodsOrder(server, "13800000003", "2");
        MallFixtures.goodsOrder(server, "13800000003", "2");
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.add(java.util.Calendar.MONTH, -2);
        for (JsonObject o : server.api().table("orders")) {
            if (older.equals(o.get("id").getAsString())) {
                o.addProperty("add_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(then.getTime()));
            }
        }
        String olderTitle = (then.get(java.util.Calendar.YEAR) == java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)
                ? "" : then.get(java.util.Calendar.YEAR) + "年") + (then.get(java.util.Calendar.MONTH) + 1) + "月";
        AppDriver.signIn(server, "13800000001", "123456");

        Activity report = AppDriver.start(new Intent(AppDriver.app(), CheckAllReportFormActivity.class));
        ListView sales = (ListView) report.findViewById(R.id.list_find_friend_id);
        assertTrue(AppDriver.waitFor(() -> MallFixtures.listShows(sales, "江南小雨"), 5000));
        assertTrue(MallFixtures.listShows(sales, "本月"));
        assertTrue(MallFixtures.listShows(sales, olderTitle));
    }

    @Test
    public void goodsReportHeaderOpensTheGoodsPageAfterASecondPage() throws Exception {
        server.api().table("goods").get(0).addProperty("commission", "16.80");
        for (int i = 0; i < 11; i++) {
            MallFixtures.goodsOrder(server, "13800000003", "2");   // one sale more than a page
        }
        AppDriver.signIn(server, "13800000001", "123456");
        Activity oneReport = AppDriver.start(new Intent(AppDriver.app(), StageOneSpListActivity.class)
                .putExtra("obj_id", "1").putExtra("type", "12"));
        ListView oneSales = (ListView) oneReport.findViewById(R.id.list_find_friend_id);
        assertTrue(AppDriver.waitFor(() -> MallFixtures.listShows(oneSales, "江南小雨"), 5000));
        int firstPage = oneSales.getAdapter().getCount();
        oneSales.getAdapter().getView(firstPage - 1, null, oneSales).performClick();   // the footer loads more
        assertTrue(AppDriver.waitFor(() -> oneSales.getAdapter().getCount() > firstPage, 5000));
        oneReport.findViewById(R.id.stage_onell_is).performClick();
        WebParams page = (WebParams) AppDriver.nextStarted().getSerializableExtra("intent_web_linister");
        assertEquals("https://portal.example/g/1", page.url);
    }
}
