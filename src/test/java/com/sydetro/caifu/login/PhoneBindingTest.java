package com.sydetro.caifu.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.CommonEditText;
import com.sydetro.caifu.ui.personal.BindPhoneNumberActivity;
import com.sydetro.caifu.ui.personal.SettingActivity;
import com.sydetro.caifu.ui.personal.UnboundPhoneNumberFirstActivity;
import com.sydetro.caifu.ui.personal.UnboundPhoneNumberSecondActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Binding a phone number to the account and changing the bound number. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindingTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        AppDriver.freshApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject user(String uid) {
        for (JsonObject u : server.api().table("users")) {
            if (uid.equals(u.get("uid").getAsString())) return u;
        }
        return null;
    }

    /** 绑定手机号 (from the purse, seller centre or settings): a code sent to the new number binds it. */
    @Test
    public void userBindsPhone() throws Exception {
        AppDriver.signIn(server, "13800000002", "123456");
        Activity a = Robolectric.buildActivity(BindPhoneNumberActivity.class).setup().get();
        LoginSupport.type(a, R.id.et_bind_tel_number, "13700000002");
        a.findViewById(R.id.btn_get_verification_code).performClick();
        assertTrue(AppDriver.waitFor(() -> "验证码已发送至：13700000002".equals(ShadowToast.getTextOfLatestToast()), 5000));
        LoginSupport.type(a, R.id.et_get_verification_code, server.api().smsCode("13700000002"));
        a.findViewById(R.id.btn_bind_tel_finish).performClick();
        assertTrue(AppDriver.waitFor(a::isFinishing, 5000));
        assertEquals("13700000002", user("2").get("mobile").getAsString());
    }

    /** A number that belongs to another account is refused with the server's message; no code is sent. */
    @Test
    public void numberOfAnotherAccountIsRefused() throws Exception {
        AppDriver.signIn(server, "13800000002", "123456");
        Activity a = Robolectric.buildActivity(BindPhoneNumberActivity.class).setup().get();
        LoginSupport.type(a, R.id.et_bind_tel_number, "13800000001");
        a.findViewById(R.id.btn_get_verification_code).performClick();
        assertTrue(AppDriver.waitFor(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(server.api().smsCode("13800000001"));
        assertFalse(user("2").has("mobile"));
    }

    /** 我的›设置›手机号: the bound number is shown; a code to it, then a code to the new number, changes it. */
    @Test
    public void userChangesBoundPhone() throws Exception {
        AppDriver.signIn(server, "13800000003", "123456");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CommonEditText item = settings.findViewById(R.id.activity_setting_bind_phone_number);
        assertTrue(AppDriver.waitFor(() -> item.getmTextViewContent().getText().toString().contains("0003"), 5000));
        assertEquals("+86138****0003", item.getmTextViewContent().getText().toString());
        item.performClick();
        Intent i = AppDriver.waitForStart(UnboundPhoneNumberFirstActivity.class, 1000);
        assertNotNull(i);

        Activity first = Robolectric.buildActivity(UnboundPhoneNumberFirstActivity.class, i).setup().get();
        assertEquals("+86138****0003", ((TextView) first.findViewById(R.id.tv_old_number)).getText().toString());
        first.findViewById(R.id.btn_code).performClick();
        assertTrue(AppDriver.waitFor(() -> server.api().smsCode("13800000003") != null, 5000));
        LoginSupport.type(first, R.id.et_code, server.api().smsCode("13800000003"));
        first.findViewById(R.id.btn_next).performClick();
        i = AppDriver.waitForStart(UnboundPhoneNumberSecondActivity.class, 5000);
        assertNotNull(i);
        assertTrue(first.isFinishing());

        Activity second = Robolectric.buildActivity(UnboundPhoneNumberSecondActivity.class, i).setup().get();
        LoginSupport.type(second, R.id.et_new_phone, "13700000003");
        LoginSupport.forgetLastTap();
        second.findViewById(R.id.btn_code).performClick();
        assertTrue(AppDriver.waitFor(() -> server.api().smsCode("13700000003") != null, 5000));
        LoginSupport.type(second, R.id.et_code, server.api().smsCode("13700000003"));
        second.findViewById(R.id.btn_ok).performClick();
        assertTrue(AppDriver.waitFor(second::isFinishing, 5000));
        assertEquals("13700000003", user("3").get("mobile").getAsString());
        // the settings screen shows the new number
        assertTrue(AppDriver.waitFor(() -> item.getmTextViewContent().getText().toString().endsWith("0003")
                && item.getmTextViewContent().getText().toString().startsWith("+86137"), 5000));
    }
}
