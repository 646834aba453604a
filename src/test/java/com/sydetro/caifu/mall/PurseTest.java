package com.sydetro.caifu.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.mypures.WithdrawalsBean;
import com.sydetro.caifu.profile.AlbumTest;
import com.sydetro.caifu.ui.purse.MyBankCardActivity;
import com.sydetro.caifu.ui.purse.MyPurseActivity;
import com.sydetro.caifu.ui.purse.MyPurseDetailActivity;
import com.sydetro.caifu.ui.purse.WithdrawalsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The purse: balance, withdrawing to Alipay with an SMS code, and the record it leaves. */
@RunWith(RobolectricTestRunner.class)
public class PurseTest {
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

    private Activity withdrawalForm(Activity purse, boolean alipay) throws Exception {
        TextView balance = (TextView) purse.findViewById(R.id.avalable_balance_id);
        assertTrue(AppDriver.waitFor(() -> balance.getText().toString().contains("58"), 5000));
        purse.findViewById(R.id.withraw_id_btn).performClick();
        Intent started = MallFixtures.waitStarted();
        assertEquals(WithdrawalsActivity.class.getName(), started.getComponent().getClassName());
        Activity form = AppDriver.start(started);
        form.findViewById(alipay ? R.id.radiobuttonpay : R.id.radiobuttonbank).performClick();
        ((EditText) form.findViewById(R.id.income_money_id)).setText("20");
        if (alipay) {
            ((EditText) form.findViewById(R.id.income_replay_name)).setText("张三");
            ((EditText) form.findViewById(R.id.income_replay_ression)).setText("13800000001");
        }
        Thread.sleep(1100); // the code button ignores taps within 1 s of the last one
        form.findViewById(R.id.btn_code).performClick();
        assertTrue(AppDriver.waitFor(() -> server.api().smsCode("13800000001") != null, 5000));
        return form;
    }

    private Activity formWithMinimum(String min) throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        WithdrawalsBean info = new WithdrawalsBean();
        info.setMoney_bag("58.00");
        info.setMobile("13800000001");
        info.setMin_money(min);
        return AppDriver.start(new Intent(AppDriver.app(), WithdrawalsActivity.class).putExtra("withd", info));
    }

    @Test
    public void alipayWithdrawalWithoutAMinimumFallsBackTo100() throws Exception {
        Activity form = formWithMinimum(null);
        ((EditText) form.findViewById(R.id.income_money_id)).setText("20");
        form.findViewById(R.id.btn_add_income).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提现金额必须大于"));
    }

    @Test
    public void bankWithdrawalOfALoneDecimalPointOrWithoutAMinimumIsRefused() throws Exception {
        Activity form = formWithMinimum("");
        form.findViewById(R.id.radiobuttonbank).performClick();
        EditText amount = (EditText) form.findViewById(R.id.income_money_id);
        amount.setText(".");
        form.findViewById(R.id.btn_add_income).performClick();
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        amount.setText("20");
        form.findViewById(R.id.btn_add_income).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("提现金额必须大于"));
    }

    @Test
    public void userWithdrawsToAlipayAndSeesTheRecord() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity purse = AppDriver.start(new Intent(AppDriver.app(), MyPurseActivity.class).putExtra("type", 0));
        Activity form = withdrawalForm(purse, true);
        ((EditText) form.findViewById(R.id.et_code)).setText(server.api().smsCode("13800000001"));
        form.findViewById(R.id.btn_add_income).performClick();
        assertTrue(AppDriver.waitFor(() -> "提交成功，我们将在1-3个工作日内进行审核".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(form.isFinishing());
        List<JsonObject> serials = server.api().table("serials");
        assertEquals(1, serials.size());
        assertEquals("20.00", serials.get(0).get("money").getAsString());
        assertEquals("38.00", server.api().table("users").get(0).get("money_bag").getAsString());

        // the purse, opened again, shows the new balance and the record; the record opens its detail
        Activity again = AppDriver.start(new Intent(AppDriver.app(), MyPurseActivity.class).putExtra("type", 0));
        TextView balance = (TextView) again.findViewById(R.id.avalable_balance_id);
        assertTrue(AppDriver.waitFor(() -> balance.getText().toString().contains("38"), 5000));
        ListView records = (ListView) again.findViewById(R.id.list_find_friend_id);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(records, "20.00") != null, 5000));
        View row = AppDriver.findText(records, "20.00");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent detailIntent = AppDriver.nextStarted();
        assertEquals(MyPurseDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        Activity detail = AppDriver.start(detailIntent);
        View detailRoot = detail.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detailRoot, "20.00") != null, 5000));
    }

    @Test
    public void wrongSmsCodeIsRefusedAndTheBalanceStays() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity purse = AppDriver.start(new Intent(AppDriver.app(), MyPurseActivity.class).putExtra("type", 0));
        Activity form = withdrawalForm(purse, true);
        String wrong = "000000".equals(server.api().smsCode("13800000001")) ? "111111" : "000000";
        ((EditText) form.findViewById(R.id.et_code)).setText(wrong);
        form.findViewById(R.id.btn_add_income).performClick();
        assertTrue(AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(server.api().table("serials").isEmpty());
        assertEquals("58.00", server.api().table("users").get(0).get("money_bag").getAsString());
    }

    @Test
    public void userWithdrawsToABankCardPickedFromTheSavedCards() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        JsonObject card = new JsonObject(); // saved by an earlier withdrawal to this card
        card.addProperty("id", "901");
        card.addProperty("uid", "1");
        card.addProperty("name", "张三");
        card.addProperty("bank", "中国银行杭州分行");
        card.addProperty("bank_no", "6216610100012345678");
        server.api().table("banks").add(card);
        Activity purse = AppDriver.start(new Intent(AppDriver.app(), MyPurseActivity.class).putExtra("type", 0));
        Activity form = withdrawalForm(purse, false);
        form.findViewById(R.id.income_bank_img).performClick();
        Intent pick = AppDriver.nextStarted();
        assertEquals(MyBankCardActivity.class.getName(), pick.getComponent().getClassName());
        Activity cards = AppDriver.start(pick);
        ListView list = (ListView) cards.findViewById(R.id.lv_messagelist);
        assertTrue(AppDriver.waitFor(() -> MallFixtures.listShows(list, "中国银行杭州分行"), 5000));
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        AlbumTest.handBack(form, cards);
        assertEquals("6216610100012345678", ((EditText) form.findViewById(R.id.income_bank_card)).getText().toString().replace(" ", ""));

        // the form tells the fee a bank withdrawal costs, and that is what the purse pays
        assertEquals("额外扣除¥1.00手续费", ((TextView) form.findViewById(R.id.shouxufei)).getText().toString());
        ((EditText) form.findViewById(R.id.et_code)).setText(server.api().smsCode("13800000001"));
        form.findViewById(R.id.btn_add_income).performClick();
        assertTrue(AppDriver.waitFor(() -> !server.api().table("serials").isEmpty(), 5000));
        assertEquals("中国银行杭州分行", server.api().table("serials").get(0).get("bank").getAsString());
        assertEquals("1.00", server.api().table("serials").get(0).get("poundage").getAsString());
        assertEquals("37.00", server.api().table("users").get(0).get("money_bag").getAsString());
        assertEquals(1, server.api().table("banks").size());
    }
}
