package com.sydetro.caifu.mall;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.profile.AlbumTest;
import com.sydetro.caifu.ui.actmall.ActCommoidtyDetail;
import com.sydetro.caifu.ui.actmall.ActSellCommoidtyDetail;
import com.sydetro.caifu.ui.actmall_v3.CheckLogisticsActivity;
import com.sydetro.caifu.ui.actmall_v3.MyBuyActivityV3;
import com.sydetro.caifu.ui.actmall_v3.MyBuyCommoidtyActivity;
import com.sydetro.caifu.ui.actmall_v3.MySellCommoidtyActivity;
import com.sydetro.caifu.ui.actmall_v3.SellOutGoodsActivity;
import com.sydetro.caifu.ui.actmall_v3.choicecom.SelectFastComActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Goods orders after buying: the seller ships, the buyer tracks and confirms receipt. */
@RunWith(RobolectricTestRunner.class)
public class GoodsOrdersTest {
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

    private JsonObject paidOrder() throws Exception {
        String id = MallFixtures.goodsOrder(server);
        JsonObject order = server.api().table("orders").get(0);
        assertEquals(id, order.get("id").getAsString());
        order.addProperty("order_status", "2"); // paid (payment itself cannot happen here)
        return order;
    }

    @Test
    public void sellerShipsAnOrderWithAPickedCourier() throws Exception {
        JsonObject order = paidOrder();
        AppDriver.signIn(server, "13800000001", "123456");
        MallFixtures.sellerCentre().findViewById(R.id.tv_sell_wait_send).performClick();
        Intent toShipList = MallFixtures.waitStarted();
        assertEquals(MySellCommoidtyActivity.class.getName(), toShipList.getComponent().getClassName());
        Activity orders = AppDriver.start(toShipList);
        View root = orders.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "明前龙井") != null, 5000));
        ListView toShip = findListShowing(root, "明前龙井");
        clickFirstItem(toShip);
        Intent detailIntent = MallFixtures.waitStarted();
        assertEquals(ActSellCommoidtyDetail.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = AppDriver.start(detailIntent);
        View detailRoot = detail.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detailRoot, "王二") != null, 5000));
        detail.findViewById(R.id.tv_go_send_goods).performClick();
        Intent shipIntent = MallFixtures.waitStarted();
        assertEquals(SellOutGoodsActivity.class.getName(), shipIntent.getComponent().getClassName());
        Activity ship = AppDriver.start(shipIntent);
        ship.findViewById(R.id.ll_select_logistics_company).performClick();
        Intent pick = AppDriver.nextStarted();
        assertEquals(SelectFastComActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = AppDriver.start(pick);
        ListView companies = (ListView) picker.findViewById(R.id.country_lvcountry);
        assertTrue(AppDriver.waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 3, 5000));
        int row = -1;
        for (int i = 0; i < companies.getAdapter().getCount(); i++) {
            if (AppDriver.findText(companies.getAdapter().getView(i, null, companies), "顺丰速运") != null) row = i;
        }
        assertTrue(row >= 0);
        companies.performItemClick(null, row, row);
        assertTrue(picker.isFinishing());
        AlbumTest.handBack(ship, picker);
        assertEquals("顺丰速运", ((TextView) ship.findViewById(R.id.tv_name)).getText().toString());

        ((EditText) ship.findViewById(R.id.et_order_id)).setText("SF1234567890");
        ship.findViewById(R.id.btn_sell_out).performClick();
        assertTrue(AppDriver.waitFor(() -> "6".equals(order.get("order_status").getAsString()), 5000));
        assertEquals("SF1234567890", order.get("logistics_number").getAsString());
        assertEquals("顺丰速运", order.get("logistics_company").getAsString());
    }

    @Test
    public void sellerOpensAnOrderWhoseAddressTheBuyerDeleted() throws Exception {
        JsonObject order = paidOrder();
        MallFixtures.post(server, "/address/delShipping", "token", MallFixtures.token(server, "13800000002"),
                "address_id", order.get("address_id").getAsString());
        AppDriver.signIn(server, "13800000001", "123456");
        MallFixtures.sellerCentre().findViewById(R.id.tv_sell_wait_send).performClick();
        Activity orders = AppDriver.start(MallFixtures.waitStarted());
        View root = orders.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "明前龙井") != null, 5000));
        clickFirstItem(findListShowing(root, "明前龙井"));
        Intent detailIntent = MallFixtures.waitStarted();
        assertEquals(ActSellCommoidtyDetail.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = AppDriver.start(detailIntent);
        TextView message = (TextView) detail.findViewById(R.id.tv_message);
        // the rest of the detail still shows: the buyer's empty message is shown as 无
        assertTrue(AppDriver.waitFor(() -> "无".equals(message.getText().toString()), 5000));
    }

    @Test
    public void buyerOpensAnOrderAfterDeletingItsAddress() throws Exception {
        JsonObject order = paidOrder();
        MallFixtures.post(server, "/address/delShipping", "token", MallFixtures.token(server, "13800000002"),
                "address_id", order.get("address_id").getAsString());
        AppDriver.signIn(server, "13800000002", "123456");
        Activity hub = AppDriver.start(new Intent(AppDriver.app(), MyBuyActivityV3.class));
        hub.findViewById(R.id.tv_wait_send).performClick();
        Activity orders = AppDriver.start(AppDriver.nextStarted());
        View root = orders.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "明前龙井") != null, 5000));
        clickFirstItem(findListShowing(root, "明前龙井"));
        Intent detailIntent = MallFixtures.waitStarted();
        assertEquals(ActCommoidtyDetail.class.getName(), detailIntent.getComponent().getClassName());
        View detailRoot = AppDriver.start(detailIntent).getWindow().getDecorView();
        // the rest of the detail still shows, down to the buyer's (empty) message
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detailRoot, "您还没有填写留言") != null, 5000));
    }

    @Test
    public void sellerLoadsTheLastShortPageOfOrdersToShip() throws Exception {
        for (int i = 0; i < 12; i++) {
            paidOrder();
        }
        AppDriver.signIn(server, "13800000001", "123456");
        MallFixtures.sellerCentre().findViewById(R.id.tv_sell_wait_send).performClick();
        Activity orders = AppDriver.start(MallFixtures.waitStarted());
        View root = orders.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "明前龙井") != null, 5000));
        ListView toShip = findListShowing(root, "明前龙井");
        int headerAndFooter = toShip.getAdapter().getCount() - 10;
        View footer = toShip.getAdapter().getView(toShip.getAdapter().getCount() - 1, null, toShip);
        assertNotNull(AppDriver.findText(footer, "查看更多")); // a full first page offers more
        footer.performClick();
        assertTrue(AppDriver.waitFor(() -> toShip.getAdapter().getCount() == 12 + headerAndFooter, 5000));
        assertTrue(AppDriver.settle());
        assertTrue(AppDriver.findText(footer, "查看更多") == null); // the short second page was the last
    }

    @Test
    public void buyerTracksAShippedOrderAndConfirmsReceipt() throws Exception {
        JsonObject order = paidOrder();
        MallFixtures.post(server, "/stagegoods/addCourierNumber", "token", MallFixtures.token(server, "13800000001"),
                "order_id", order.get("id").getAsString(), "logistics_number", "YT998877", "logistics_company", "圆通速递",
                "logistics_type", "YTO", "logistics_tel", "95554", "img", "");
        AppDriver.signIn(server, "13800000002", "123456");

        Activity hub = AppDriver.start(new Intent(AppDriver.app(), MyBuyActivityV3.class));
        hub.findViewById(R.id.tv_already_send).performClick();
        Intent list = AppDriver.nextStarted();
        assertEquals(MyBuyCommoidtyActivity.class.getName(), list.getComponent().getClassName());
        Activity orders = AppDriver.start(list);
        View root = orders.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "明前龙井") != null, 5000));

        clickFirstItem(findListShowing(root, "明前龙井"));
        Intent detailIntent = MallFixtures.waitStarted();
        assertEquals(ActCommoidtyDetail.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = AppDriver.start(detailIntent);
        View detailRoot = detail.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detailRoot, "明前龙井") != null, 5000));

        detail.findViewById(R.id.ll_order_no_logistics).performClick(); // no tracking steps yet: the plain row
        Intent track = MallFixtures.waitStarted();
        assertEquals(CheckLogisticsActivity.class.getName(), track.getComponent().getClassName());
        Activity tracking = AppDriver.start(track);
        View trackRoot = tracking.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(trackRoot, "YT998877") != null, 5000));
        assertNotNull(AppDriver.findText(trackRoot, "圆通速递"));

        // the buyer extends the time to confirm receipt: 10 days from shipping become 13
        assertNotNull(AppDriver.findText(detailRoot, "还剩9天23小时"));
        detail.findViewById(R.id.tv_delay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> order.has("is_defer"), 5000));
        View again = AppDriver.start(detailIntent).getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(again, "还剩12天23小时") != null, 5000));

        detail.findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> "7".equals(order.get("order_status").getAsString()), 5000));
    }

    @Test
    public void buyerConfirmsReceiptAndTheRowShowsTheNextOrderWithoutItsSpec() throws Exception {
        paidOrder().addProperty("order_status", "6");
        JsonObject withSpec = paidOrder(); // the newer order: listed first
        withSpec.addProperty("order_status", "6");
        withSpec.addProperty("spec_name", "500克装");
        AppDriver.signIn(server, "13800000002", "123456");
        Activity hub = AppDriver.start(new Intent(AppDriver.app(), MyBuyActivityV3.class));
        hub.findViewById(R.id.tv_already_send).performClick();
        View root = AppDriver.start(AppDriver.nextStarted()).getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "500克装") != null, 5000));
        ListView shipped = findListShowing(root, "500克装");
        ((View) AppDriver.findText(shipped, "500克装").getParent()).findViewById(R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(shipped, withSpec.get("order_id").getAsString()) == null, 5000));
        assertNull(AppDriver.findText(shipped, "500克装"));
    }

    @Test
    public void buyerStillSeesTheShippedTabAfterTheScreenIsRecreated() throws Exception {
        paidOrder().addProperty("order_status", "6");
        AppDriver.signIn(server, "13800000002", "123456");
        Activity hub = AppDriver.start(new Intent(AppDriver.app(), MyBuyActivityV3.class));
        hub.findViewById(R.id.tv_already_send).performClick();
        ActivityController<MyBuyCommoidtyActivity> screen =
                Robolectric.buildActivity(MyBuyCommoidtyActivity.class, AppDriver.nextStarted()).setup();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(screen.get().getWindow().getDecorView(), "明前龙井") != null, 5000));
        assertTrue(AppDriver.settle());
        screen.recreate(); // as after a rotation: the fragments come back through their no-argument constructors
        ViewPager pager = screen.get().findViewById(R.id.pager_goods_order);
        View shipped = ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(shipped, "明前龙井") != null, 5000));
    }

    static void clickFirstItem(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) {
                list.performItemClick(null, i, i);
                return;
            }
        }
    }

    static ListView findListShowing(View view, String text) {
        if (view instanceof ListView && view.isShown() && AppDriver.findText(view, text) != null) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findListShowing(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
