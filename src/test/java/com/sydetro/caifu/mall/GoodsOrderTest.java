package com.sydetro.caifu.mall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.BaseActivity;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.WebParams;
import com.alipay.sdk.app.PayTask;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.actmall.ActCommoidtyDetail;
import com.sydetro.caifu.ui.relay.WebLinisterActivity;
import com.sydetro.caifu.ui.stage_v3.FillOrderActivity_V3;
import com.sydetro.caifu.ui.stage_v3.PaySuccessActivity_V3;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying goods: from the mall to the order, the order stored, and the Alipay answer (unpaid unless the test says). */
@RunWith(RobolectricTestRunner.class)
public class GoodsOrderTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        AppDriver.freshApp();
    }

    @After
    public void tearDown() {
        PayTask.setResultForTest(null);
        server.stop();
    }

    static void addAddress(BackendServer server, String uid, String id, String name) {
        JsonObject a = new JsonObject();
        a.addProperty("address_id", id);
        a.addProperty("uid", uid);
        a.addProperty("consignee_name", name);
        a.addProperty("phone", "13800000001");
        a.addProperty("town_id", "330106");
        a.addProperty("town_name", "西湖区");
        a.addProperty("detail_address", "文三路1号");
        a.addProperty("is_default", "1");
        server.api().table("addresses").add(a);
    }

    private Activity openOrderForm() throws Exception {
        Intent intent = new Intent(AppDriver.app(), FillOrderActivity_V3.class);
        intent.putExtra("id", "1");
        intent.putExtra("sp", "");
        intent.putExtra("buy_num", "1");
        Activity a = AppDriver.start(intent);
        TextView goodsName = (TextView) a.findViewById(R.id.tv_brands_name);
        assertTrue(AppDriver.waitFor(() -> goodsName.getText().toString().contains("明前龙井"), 5000));
        return a;
    }

    /** The goods page's buy link: in the buy dialog the user picks the spec and the count; the order form opens. */
    private static Activity buyOnPage(Activity page, String spec, int count) throws Exception {
        WebView web = (WebView) page.findViewById(R.id.weblinister_detail);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://portal.example/goumai/id/1");
        if (spec != null) {   // goods of one spec go straight to the order form
            assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), spec) != null, 5000));
            Dialog buy = ShadowDialog.getLatestDialog();
            AppDriver.findText(buy.getWindow().getDecorView(), spec).performClick();
            for (int i = 1; i < count; i++) {
                buy.findViewById(R.id.iv_increase).performClick();
                AppDriver.idle(50);
            }
            buy.findViewById(R.id.btn_confirm).performClick();
        }
        Intent order;
        while ((order = MallFixtures.waitStarted()) != null && !FillOrderActivity_V3.class.getName().equals(order.getComponent().getClassName())) {
            // screens the page opened before
        }
        Activity a = AppDriver.start(order);
        TextView goodsName = (TextView) a.findViewById(R.id.tv_brands_name);
        assertTrue(AppDriver.waitFor(() -> goodsName.getText().toString().contains("明前龙井"), 5000));
        return a;
    }

    @Test
    public void userBuysThreeOfTheChosenSpecAtItsPrice() throws Exception {
        // the seller published 明前龙井 in two specs, as the publish screen sends them
        server.api().table("goods").get(0).addProperty("spec_info", "[{\"id\":\"11\",\"spec_name\":\"100克\",\"price\":\"168.00\","
                + "\"score\":\"0\",\"stock_num\":\"30\"},{\"id\":\"12\",\"spec_name\":\"250克礼盒\",\"price\":\"268.00\",\"score\":\"0\",\"stock_num\":\"5\"}]");
        AppDriver.signIn(server, "13800000001", "123456");
        addAddress(server, "1", "501", "张三");
        WebParams goods = new WebParams();   // the goods' page, as the lists open it
        goods.id = "1";
        goods.type = "12";
        goods.url = "https://portal.example/g/1";
        goods.isActivity = true;
        Activity page = AppDriver.start(new Intent(AppDriver.app(), WebLinisterActivity.class).putExtra("intent_web_linister", goods));
        Activity a = buyOnPage(page, "250克礼盒", 3);
        View form = a.getWindow().getDecorView();
        assertNotNull(AppDriver.findText(form, "规格：250克礼盒"));
        assertNotNull(AppDriver.findText(form, "(库存5)"));
        a.findViewById(R.id.ll_submit_order).performClick();
        List<JsonObject> orders = server.api().table("orders");
        assertTrue(AppDriver.waitFor(() -> orders.size() == 1, 5000));
        assertEquals(804.0, Double.parseDouble(orders.get(0).get("price_totals").getAsString()), 0.001);
        assertEquals("12", orders.get(0).get("spec_id").getAsString());
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_ali_pay) != null, 5000));   // the pay sheet for it
    }

    @Test
    public void userBuysThreeOfGoodsForMoneyAndScoreAndPaysThreeTimesTheScore() throws Exception {
        // 明前龙井 sold for money and score, 40 score a box; the buyer has 120
        JsonObject tea = server.api().table("goods").get(0);
        tea.addProperty("type", "2");
        tea.addProperty("score", "40");
        tea.addProperty("spec_info", "[{\"id\":\"11\",\"spec_name\":\"100克\",\"price\":\"168.00\","
                + "\"score\":\"40\",\"stock_num\":\"30\"},{\"id\":\"12\",\"spec_name\":\"250克礼盒\",\"price\":\"268.00\",\"score\":\"40\",\"stock_num\":\"5\"}]");
        AppDriver.signIn(server, "13800000001", "123456");
        addAddress(server, "1", "501", "张三");
        WebParams goods = new WebParams();
        goods.id = "1";
        goods.type = "12";
        goods.url = "https://portal.example/g/1";
        goods.isActivity = true;
        Activity page = AppDriver.start(new Intent(AppDriver.app(), WebLinisterActivity.class).putExtra("intent_web_linister", goods));
        Activity a = buyOnPage(page, "100克", 3);
        TextView scoreTotal = (TextView) a.findViewById(R.id.tv_reward_score);
        assertTrue(AppDriver.waitFor(() -> "120".equals(scoreTotal.getText().toString()), 2000));
        a.findViewById(R.id.ll_submit_order).performClick();
        List<JsonObject> orders = server.api().table("orders");
        assertTrue(AppDriver.waitFor(() -> orders.size() == 1, 5000));
        assertEquals("3", orders.get(0).get("num").getAsString());
        assertEquals("120", orders.get(0).get("score_totals").getAsString());
    }

    @Test
    public void userOrdersGoodsAndCancelledAlipayLeavesItUnpaid() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        addAddress(server, "1", "501", "张三");
        Activity a = openOrderForm();
        TextView shippingName = (TextView) a.findViewById(R.id.tv_shipping_name);
        assertTrue(shippingName.getText().toString().contains("张三"));
        // the user picks another of the addresses for this order
        addAddress(server, "1", "502", "李四");
        server.api().table("addresses").get(1).addProperty("is_default", "0");
        a.findViewById(R.id.ll_shipping).performClick();
        Activity pick = AppDriver.start(AppDriver.nextStarted());
        ListView list = (ListView) pick.findViewById(R.id.shipping_listView);
        assertTrue(AppDriver.waitFor(() -> MallFixtures.listShows(list, "李四"), 5000));
        int row = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertTrue(AppDriver.waitFor(() -> shippingName.getText().toString().contains("李四"), 2000));

        a.findViewById(R.id.ll_submit_order).performClick();
        List<JsonObject> orders = server.api().table("orders");
        assertTrue(AppDriver.waitFor(() -> orders.size() == 1, 5000));
        assertEquals("502", orders.get(0).get("address_id").getAsString());

        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_ali_pay) != null, 5000));
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.ll_ali_pay).performClick();
        assertTrue(AppDriver.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("1", orders.get(0).get("order_status").getAsString());
        for (Intent next = AppDriver.nextStarted(); next != null; next = AppDriver.nextStarted()) {
            assertTrue(!next.getComponent().getClassName().endsWith("PaySuccessActivity_V3"));
        }
    }

    @Test
    public void orderWithoutAddressIsRefused() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = openOrderForm();
        a.findViewById(R.id.ll_submit_order).performClick();
        assertEquals("收货地址不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.api().table("orders").isEmpty());
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xhdpi")
    public void userBuysGoodsFromTheMallAndSeesTheOrder() throws Exception {
        PayTask.setResultForTest("resultStatus={9000};memo={};result={}"); // the test's own answer
        AppDriver.signIn(server, "13800000002", "123456");
        MallFixtures.post(server, "/address/addShipping", "token", MallFixtures.token(server, "13800000002"), "consignee_name",
                "王二", "phone", "13800000002", "town_id", "330106", "detail_address", "文三路8号", "is_default", "1");
        Activity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(home.getWindow().getDecorView(), "明前龙井 100克") != null, 8000));
        while (AppDriver.nextStarted() != null) {
            // the screens the home asked for on its own
        }
        home.findViewById(R.id.ll_go_mall).performClick();
        Activity mall = AppDriver.start(MallFixtures.waitStarted());
        assertTrue(AppDriver.waitFor(() -> mall.findViewById(R.id.gv_goods_list) != null
                && ((GridView) mall.findViewById(R.id.gv_goods_list)).getAdapter() != null, 5000));
        GridView goods = (GridView) mall.findViewById(R.id.gv_goods_list);
        goods.performItemClick(null, 0, 0);
        Intent pageIntent = MallFixtures.waitStarted();
        assertEquals(WebLinisterActivity.class.getName(), pageIntent.getComponent().getClassName());
        Activity page = AppDriver.start(pageIntent);
        // the page's web view fills the screen under its title bar
        View web = page.findViewById(R.id.weblinister_detail);
        View title = ((BaseActivity) page).getTitleView();
        int under = page.findViewById(android.R.id.content).getHeight() - (title.isShown() ? title.getHeight() : 0);
        assertTrue(web.isShown());   // measured sizes: the WebView stand-in of the test host sets no frame
        assertEquals(under, web.getMeasuredHeight());
        Activity a = buyOnPage(page, null, 1);
        assertNotNull(AppDriver.findText(a.getWindow().getDecorView(), "规格：100克"));   // the seeded goods' one spec
        a.findViewById(R.id.ll_submit_order).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_ali_pay) != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ali_pay).performClick();
        JsonObject order = server.api().table("orders").get(0);
        assertTrue(AppDriver.waitFor(() -> "2".equals(order.get("order_status").getAsString()), 5000));
        Intent next = MallFixtures.waitStarted();
        assertEquals(PaySuccessActivity_V3.class.getName(), next.getComponent().getClassName());
        Activity success = AppDriver.start(next);
        View successRoot = success.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(successRoot, "明前龙井 100克") != null, 5000));
        assertNotNull(AppDriver.findText(successRoot, "x1"));
        assertEquals(order.get("price_totals").getAsString(), ((TextView) success.findViewById(R.id.tv_money)).getText().toString());

        success.findViewById(R.id.tv_look_order).performClick();
        Intent detailIntent = MallFixtures.waitStarted();
        assertEquals(ActCommoidtyDetail.class.getName(), detailIntent.getComponent().getClassName());
        View detail = AppDriver.start(detailIntent).getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detail, "驿站:西湖茶社") != null, 5000));
        assertNotNull(AppDriver.findText(detail, "浙江省杭州市西湖区文三路8号"));
    }
}
