package com.sydetro.caifu.mall;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.orderbean.OrderDetail;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicListener;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.profile.PersonalCentreTest;
import com.sydetro.caifu.ui.actpay.ActConfirmSubmission;
import com.sydetro.caifu.ui.stage_v3.FillOrderActivity_V3;
import com.sydetro.caifu.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat Pay: WeChat is never installed here, so paying by WeChat tells the user so; with WeChat
 * on the phone and its answer set by the test, the result screen WeChat starts reports it to the open
 * order screens.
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
        WXAPIFactory.setPayResultForTest(null);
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
    @Config(qualifiers = "w411dp-h731dp-xhdpi")
    public void wechatAnswersReachTheOrderScreens() throws Exception {
        installWechat();
        Activity confirm = confirmScreen();
        assertTrue(PersonalCentreTest.reachable(confirm.findViewById(R.id.iv_wx)));
        confirm.findViewById(R.id.iv_wx).performClick();

        WXAPIFactory.setPayResultForTest(BaseResp.ErrCode.ERR_USER_CANCEL);
        WXPayEntryActivity cancelled = (WXPayEntryActivity) AppDriver.start(paidInWechat(confirm));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        assertFalse(posted.contains(TopicType.FINISH_DETAIL));
        assertFalse(confirm.isFinishing());

        WXAPIFactory.setPayResultForTest(BaseResp.ErrCode.ERR_OK);
        WXPayEntryActivity paid = (WXPayEntryActivity) AppDriver.start(paidInWechat(confirm));
        AppDriver.idle(100);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(paid.isFinishing());
        assertTrue(posted.contains(TopicType.FINISH_DETAIL));
        assertTrue(confirm.isFinishing());
        // WeChat's server told the backend: the ticket is paid
        assertEquals("2", server.api().table("event_orders").get(0).get("order_status").getAsString());
    }

    @Test
    public void goodsOrderPaidWithWechatIsPaid() throws Exception {
        installWechat();
        AppDriver.signIn(server, "13800000001", "123456");
        GoodsOrderTest.addAddress(server, "1", "501", "张三");
        Activity form = AppDriver.start(new Intent(AppDriver.app(), FillOrderActivity_V3.class)
                .putExtra("id", "1").putExtra("sp", "").putExtra("buy_num", "1"));
        assertTrue(AppDriver.waitFor(() -> ((TextView) form.findViewById(R.id.tv_brands_name)).getText().length() > 0, 5000));
        form.findViewById(R.id.ll_submit_order).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx_pay) != null, 5000));
        WXAPIFactory.setPayResultForTest(BaseResp.ErrCode.ERR_OK);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wx_pay).performClick();
        Intent started = MallFixtures.waitStarted();
        assertEquals(WXPayEntryActivity.class.getName(), started.getComponent().getClassName());
        AppDriver.start(started);
        assertTrue(AppDriver.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertEquals("2", server.api().table("orders").get(0).get("order_status").getAsString());
        assertTrue(AppDriver.waitFor(form::isFinishing, 3000));
    }

    /** WeChat is on the phone: the test installs its package; its answers are the test's own. */
    private static void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(AppDriver.app().getPackageManager()).installPackage(wechat);
    }

    /** The user submits the order; WeChat, done, starts the app's pay result screen. */
    private static Intent paidInWechat(Activity confirm) {
        assertTrue(PersonalCentreTest.reachable(confirm.findViewById(R.id.btn_submit_order)));
        confirm.findViewById(R.id.btn_submit_order).performClick();
        Intent started = MallFixtures.waitStarted();
        assertEquals(WXPayEntryActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }
}
