package com.sydetro.caifu.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.profile.PersonalCentreTest;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.actpay.ActConfirmSubmission;
import com.sydetro.caifu.ui.actpay.ActSignUpSuccessfulActivity;
import com.sydetro.caifu.ui.stage_v3.act_registration.SignUpActivity;
import com.sydetro.caifu.ui.stage_v3.buyserver_and_commoidty.BuyServeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events: signing up for a free one, buying a ticket for a paid one (Alipay answers unpaid). */
@RunWith(RobolectricTestRunner.class)
public class EventOrderTest {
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

    private Activity openSignUp() throws Exception {
        AppDriver.signIn(server, "13800000002", "123456");
        Activity a = AppDriver.start(new Intent(AppDriver.app(), SignUpActivity.class).putExtra("id", "2"));
        TextView screening = (TextView) a.findViewById(R.id.tv_screenings);
        assertTrue(AppDriver.waitFor(() -> screening.getText().toString().contains("2026-12-26"), 5000));
        return a;
    }

    /** The home screen's row of the event (its title alone, not a post that names it). */
    private static View eventRow(View root, String title) {
        for (TextView t : AppDriver.viewsOf(root, TextView.class)) {
            if (t.isShown() && title.equals(t.getText().toString())) {
                View row = t;
                while (!(row.getParent() instanceof ListView)) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        return null;
    }

    /** From the home screen, the user opens the event by its cover and follows the link of its page. */
    private static Activity followEventPageLink(String title, String link) throws Exception {
        Activity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> eventRow(root, title) != null, 8000));
        while (AppDriver.nextStarted() != null) {
            // the screens the home asked for on its own
        }
        eventRow(root, title).findViewById(R.id.iv_cover).performClick();
        Activity page = AppDriver.start(MallFixtures.waitStarted());
        WebView web = (WebView) page.findViewById(R.id.weblinister_detail);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        return AppDriver.start(MallFixtures.waitStarted());
    }

    @Test
    public void userSignsUpForAFreeEventFromTheHome() throws Exception {
        AppDriver.signIn(server, "13800000002", "123456");
        Activity a = followEventPageLink("古琴雅集", "https://portal.example/baoming/id/2"); // the page's sign-up link
        TextView screening = (TextView) a.findViewById(R.id.tv_screenings);
        assertTrue(AppDriver.waitFor(() -> screening.getText().toString().contains("2026-12-26"), 5000));
        ((EditText) a.findViewById(R.id.et_name)).setText("王小明");
        ((EditText) a.findViewById(R.id.et_phone)).setText("13800000002");
        a.findViewById(R.id.btn_sign_up).performClick();
        List<JsonObject> orders = server.api().table("event_orders");
        assertTrue(AppDriver.waitFor(() -> orders.size() == 1, 5000));
        assertEquals("王小明", orders.get(0).get("name").getAsString());
        assertEquals("2", orders.get(0).get("eid").getAsString());
        Intent next = MallFixtures.waitStarted();
        assertEquals(ActSignUpSuccessfulActivity.class.getName(), next.getComponent().getClassName());
        View done = AppDriver.start(next).getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(done, "古琴雅集") != null, 5000));
        assertNotNull(AppDriver.findText(done, "2026-12-26 15:00"));
        assertNotNull(AppDriver.findText(done, "成都市锦江区琴馆"));
        assertNotNull(AppDriver.findText(done, "免费"));
        assertNotNull(AppDriver.findText(done, "X1"));
    }

    @Test
    public void signUpNeedsAChineseName() throws Exception {
        Activity a = openSignUp();
        ((EditText) a.findViewById(R.id.et_name)).setText("Tom");
        ((EditText) a.findViewById(R.id.et_phone)).setText("13800000002");
        a.findViewById(R.id.btn_sign_up).performClick();
        assertEquals("请输入2~8个中文字作为姓名", ShadowToast.getTextOfLatestToast());
        AppDriver.idle(500);
        assertTrue(server.api().table("event_orders").isEmpty());
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xhdpi")
    public void userBuysATicketAndCancelledAlipayLeavesItUnpaid() throws Exception {
        AppDriver.signIn(server, "13800000002", "123456");
        Activity a = followEventPageLink("冬日茶会", "https://portal.example/xiadan/id/1"); // the page's buy link
        TextView stock = (TextView) a.findViewById(R.id.tv_stock_num);
        assertTrue(AppDriver.waitFor(() -> stock.getText().toString().startsWith("库存:"), 5000));
        a.findViewById(R.id.iv_increase).performClick();
        EditText count = (EditText) a.findViewById(R.id.et_buy_num);
        assertTrue(AppDriver.waitFor(() -> "2".equals(count.getText().toString()), 2000));
        ((EditText) a.findViewById(R.id.et_phone_num)).setText("13800000002");
        a.findViewById(R.id.btn_pay_money).performClick();
        List<JsonObject> orders = server.api().table("event_orders");
        assertTrue(AppDriver.waitFor(() -> orders.size() == 1, 5000));
        assertEquals(60.0, Double.parseDouble(orders.get(0).get("totals").getAsString()), 0.001);

        Intent next = MallFixtures.waitStarted();
        assertEquals(ActConfirmSubmission.class.getName(), next.getComponent().getClassName());
        Activity confirm = AppDriver.start(next);
        View alipay = confirm.findViewById(R.id.iv_alipay);
        View submit = confirm.findViewById(R.id.btn_submit_order);
        assertTrue(PersonalCentreTest.reachable(alipay));
        alipay.performClick();
        assertTrue(PersonalCentreTest.reachable(submit));
        submit.performClick();
        assertTrue(AppDriver.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("1", orders.get(0).get("order_status").getAsString());
        for (Intent i = AppDriver.nextStarted(); i != null; i = AppDriver.nextStarted()) {
            assertTrue(!i.getComponent().getClassName().equals(ActSignUpSuccessfulActivity.class.getName()));
        }
    }

    @Test
    public void ticketTypeMustBeChosenBeforePaying() throws Exception {
        // one screening with two ticket types
        server.api().table("events").get(0).addProperty("fields_info", "[{\"start_time\":\"2026-12-19 14:00:00\","
                + "\"end_time\":\"2026-12-19 17:00:00\",\"price_info\":[{\"id\":\"1\",\"price_mark\":\"普通票\","
                + "\"price\":\"30.00\",\"stock_num\":\"100\"},{\"id\":\"2\",\"price_mark\":\"学生票\","
                + "\"price\":\"20.00\",\"stock_num\":\"100\"}]}]");
        AppDriver.signIn(server, "13800000002", "123456");
        Activity a = AppDriver.start(new Intent(AppDriver.app(), BuyServeActivity.class).putExtra("id", "1"));
        TextView type = (TextView) a.findViewById(R.id.tv_type_name);
        assertTrue(AppDriver.waitFor(() -> "请选择票面类型".equals(type.getText().toString()), 5000));
        ((EditText) a.findViewById(R.id.et_phone_num)).setText("13800000002");
        a.findViewById(R.id.btn_pay_money).performClick();
        assertTrue(AppDriver.settle());
        assertTrue(server.api().table("event_orders").isEmpty());
        assertEquals("请选择票面类型", ShadowToast.getTextOfLatestToast());
    }
}
