package com.sydetro.caifu.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.orderbean.OrderParams;
import com.sydetro.caifu.ui.actmall_v3.MyBuyServerActivity;
import com.sydetro.caifu.ui.actmall_v3.MySellServerActivity;
import com.sydetro.caifu.ui.actpay.ActRefundReason;
import com.sydetro.caifu.ui.actpay.mybuydetail.ActPayMoneyDetail;
import com.sydetro.caifu.ui.actpay.myselldetail.ActDealDone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Service (event ticket) orders: the buyer's list, detail and refund; the seller's list and detail. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOrdersTest {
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

    /** The buyer (13800000002) has a paid ticket for event 1 of the stage of 13800000001. */
    private JsonObject paidTicket() throws Exception {
        MallFixtures.post(server, "/event/addOrder", "token", MallFixtures.token(server, "13800000002"), "id", "1",
                "num", "1", "totals", "30.00", "phone", "13800000002");
        JsonObject order = server.api().table("event_orders").get(0);
        order.addProperty("order_status", "2"); // paid (payment itself cannot happen here)
        order.addProperty("pay_type", "1");
        return order;
    }

    @Test
    public void buyerAsksForARefundOfAPaidTicket() throws Exception {
        JsonObject order = paidTicket();
        AppDriver.signIn(server, "13800000002", "123456");
        Activity orders = AppDriver.start(new Intent(AppDriver.app(), MyBuyServerActivity.class));
        View root = orders.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "冬日茶会") != null, 5000));
        GoodsOrdersTest.clickFirstItem(GoodsOrdersTest.findListShowing(root, "冬日茶会"));
        Intent detailIntent = MallFixtures.waitStarted();
        assertEquals(ActPayMoneyDetail.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = AppDriver.start(detailIntent);
        View detailRoot = detail.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detailRoot, order.get("order_id").getAsString()) != null, 5000));

        detail.findViewById(R.id.btn_refund_money).performClick();
        Intent refundIntent = AppDriver.nextStarted();
        assertEquals(ActRefundReason.class.getName(), refundIntent.getComponent().getClassName());
        Activity refund = AppDriver.start(refundIntent);
        ListView reasons = (ListView) refund.findViewById(R.id.lv_refund_reason);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(reasons, "不想要了") != null, 5000));
        refund.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppDriver.waitFor(() -> "3".equals(order.get("order_status").getAsString()), 5000));
        assertEquals("不想要了", order.get("refund_reason").getAsString());
        assertTrue(AppDriver.waitFor(refund::isFinishing, 2000));
    }

    @Test
    public void buyerOfAServiceSeesTheirPhoneAndChatsWithTheSeller() throws Exception {
        // 茶香四溢 (13800000004) books the photo walk (a service, event 3) of the stage of 江南小雨 (uid 2)
        MallFixtures.post(server, "/event/addOrder", "token", MallFixtures.token(server, "13800000004"), "id", "3",
                "num", "1", "totals", "60.00", "phone", "13800000004");
        server.api().table("event_orders").get(0).addProperty("order_status", "2");
        AppDriver.signIn(server, "13800000004", "123456");
        Activity orders = AppDriver.start(new Intent(AppDriver.app(), MyBuyServerActivity.class));
        View root = orders.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "古城摄影漫步") != null, 5000));
        GoodsOrdersTest.clickFirstItem(GoodsOrdersTest.findListShowing(root, "古城摄影漫步"));
        Activity detail = AppDriver.start(MallFixtures.waitStarted());
        View detailRoot = detail.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detailRoot, "茶香四溢(13800000004)") != null, 5000));
        detail.findViewById(R.id.ll_private_chat).performClick();
        Intent chat = MallFixtures.waitStarted();
        assertEquals("2", chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void buyerTapsChatAndCallOnATicketThatNoLongerLoads() throws Exception {
        JsonObject order = paidTicket();
        AppDriver.signIn(server, "13800000002", "123456");
        Activity orders = AppDriver.start(new Intent(AppDriver.app(), MyBuyServerActivity.class));
        View root = orders.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "冬日茶会") != null, 5000));
        GoodsOrdersTest.clickFirstItem(GoodsOrdersTest.findListShowing(root, "冬日茶会"));
        Intent detailIntent = MallFixtures.waitStarted();
        server.api().table("event_orders").remove(order); // gone meanwhile: the detail cannot load
        Activity detail = AppDriver.start(detailIntent);
        assertTrue(AppDriver.settle());
        detail.findViewById(R.id.ll_private_chat).performClick();
        detail.findViewById(R.id.ll_dial_phone).performClick();
        assertTrue(AppDriver.settle());
        assertTrue(!detail.isFinishing());
    }

    @Test
    public void buyerDeletesAnExpiredOrderInAllOrdersAndTheUnpaidTabKeepsItsOrder() throws Exception {
        MallFixtures.post(server, "/event/addOrder", "token", MallFixtures.token(server, "13800000002"), "id", "3",
                "num", "1", "totals", "60.00", "phone", "13800000002");
        server.api().table("event_orders").get(0).addProperty("order_status", "1");
        paidTicket().addProperty("order_status", "5"); // expired, listed first in all orders
        AppDriver.signIn(server, "13800000002", "123456");
        Activity orders = AppDriver.start(new Intent(AppDriver.app(), MyBuyServerActivity.class));
        ViewPager pager = orders.findViewById(R.id.viewpager_myorder);
        pager.setCurrentItem(2); // all orders; the unpaid tab (1) stays beside it
        View all = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
        View unpaid = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(all, "冬日茶会") != null
                && AppDriver.findText(unpaid, "古城摄影漫步") != null, 5000));
        assertTrue(AppDriver.settle());   // each list's second load (its pull-to-refresh) has come back too
        AppDriver.findText(all, "删除").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(all, "冬日茶会") == null, 5000));
        assertNotNull(AppDriver.findText(unpaid, "古城摄影漫步"));
    }

    @Test
    public void refundOfAnUnpaidTicketIsRefused() throws Exception {
        JsonObject order = paidTicket();
        order.addProperty("order_status", "1");
        AppDriver.signIn(server, "13800000002", "123456");
        OrderParams params = new OrderParams();
        params.order_id = order.get("order_id").getAsString();
        params.pay_type = "1";
        Activity refund = AppDriver.start(new Intent(AppDriver.app(), ActRefundReason.class).putExtra("order_params", params));
        ListView reasons = (ListView) refund.findViewById(R.id.lv_refund_reason);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(reasons, "不想要了") != null, 5000));
        refund.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppDriver.waitFor(() -> "该订单不能退款".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("1", order.get("order_status").getAsString());
    }

    @Test
    public void sellerOpensAServiceOrder() throws Exception {
        JsonObject order = paidTicket();
        AppDriver.signIn(server, "13800000001", "123456");
        MallFixtures.sellerCentre().findViewById(R.id.rl_sell_paid_activity).performClick();
        Intent list = MallFixtures.waitStarted();
        assertEquals(MySellServerActivity.class.getName(), list.getComponent().getClassName());
        Activity orders = AppDriver.start(list);
        View root = orders.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "冬日茶会") != null, 5000));
        GoodsOrdersTest.clickFirstItem(GoodsOrdersTest.findListShowing(root, "冬日茶会"));
        Intent detailIntent = MallFixtures.waitStarted();
        assertEquals(ActDealDone.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = AppDriver.start(detailIntent);
        View detailRoot = detail.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detailRoot, order.get("order_id").getAsString()) != null, 5000));
    }
}
