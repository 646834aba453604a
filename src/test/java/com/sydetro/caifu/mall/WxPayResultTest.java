package com.sydetro.caifu.mall;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.orderbean.OrderDetail;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.actpay.ActConfirmSubmission;
import com.sydetro.caifu.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * WeChat Pay: WeChat is never installed here, so paying by WeChat tells the user so; the result
 * screen, handed WeChat's answer by the test itself, reports it to the open order screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WxPayResultTest {
    private BackendServer server;
    private final List<TopicType> posted = new ArrayList<>();
    private final TopicListener listener = message -> posted.add(message.getType());

    @Before
    public void setUp() {
        server = BackendServer.start();
        AppDriver.freshApp();
        TopicBus.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        TopicBus.getInstance().removeListener(listener);
        server.stop();
    }

    private Activity confirmScreen() throws Exception {
        MallFixtures.post(server, "/event/addOrder", "token", MallFixtures.token(server, "13800000002"), "id", "1",
                "num", "1", "totals", "30.00", "phone", "13800000002");
        JsonObject order = server.api().table("event_orders").get(0);
        AppDriver.signIn(server, "13800000002", "123456");
        OrderDetail detail = new OrderDetail();
        detail.id = order.get("id").getAsString();
        detail.order_id = order.get("order_id").getAsString();
        detail.num = "1";
        detail.totals = "30.00";
        detail.title = "冬日茶会";
        detail.isServe = true;
        return AppDriver.start(new Intent(AppDriver.app(), ActConfirmSubmission.class)
                .putExtra(AppConstants.orderDataKey, detail));
    }

    private static BaseResp answer(int errCode) {
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return 5; // a pay answer
            }
        };
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void payingByWechatWithoutWechatTellsTheUser() throws Exception {
        Activity confirm = confirmScreen();
        confirm.findViewById(R.id.iv_wx).performClick();
        confirm.findViewById(R.id.btn_submit_order).performClick();
        assertTrue(AppDriver.waitFor(() -> "请安装微信客户端".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("1", server.api().table("event_orders").get(0).get("order_status").getAsString());
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void wechatAnswersReachTheOrderScreens() throws Exception {
        Activity confirm = confirmScreen();
        WXPayEntryActivity cancelled = (WXPayEntryActivity) AppDriver.start(new Intent(AppDriver.app(), WXPayEntryActivity.class));
        cancelled.onResp(answer(BaseResp.ErrCode.ERR_USER_CANCEL));
        AppDriver.idle(100);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        assertFalse(posted.contains(TopicType.NOTICE_ORDER_FINISH_OK));
        assertFalse(confirm.isFinishing());

        WXPayEntryActivity paid = (WXPayEntryActivity) AppDriver.start(new Intent(AppDriver.app(), WXPayEntryActivity.class));
        paid.onResp(answer(BaseResp.ErrCode.ERR_OK));
        AppDriver.idle(100);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(posted.contains(TopicType.NOTICE_ORDER_FINISH_OK));
        assertTrue(confirm.isFinishing());
    }
}
