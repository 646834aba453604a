package com.sydetro.caifu.login;

import android.app.Activity;
import android.widget.Button;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.login.LoginBySmsVerification;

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

/** Logging in with a code sent by SMS. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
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

    private Activity requestCode(String mobile) {
        Activity a = Robolectric.buildActivity(LoginBySmsVerification.class).setup().get();
        LoginSupport.type(a, R.id.et_phone, mobile);
        a.findViewById(R.id.btn_code).performClick();
        assertTrue(AppDriver.waitFor(() -> ("验证码已发送至" + mobile).equals(ShadowToast.getTextOfLatestToast()), 5000));
        return a;
    }

    /** The code sent to the phone logs the user in and opens the home screen; the code button counts down. */
    @Test
    public void userLogsInWithSmsCode() throws Exception {
        Activity a = requestCode("13800000004");
        assertEquals(server.api().smsCode("13800000004"), BackendServer.lastSmsCode());
        Button codeButton = a.findViewById(R.id.btn_code);
        AppDriver.idle(2000);
        assertTrue(codeButton.getText().toString().endsWith("秒后重新获取"));

        LoginSupport.type(a, R.id.enter_code, BackendServer.lastSmsCode());
        a.findViewById(R.id.btn_login).performClick();

        assertNotNull(AppDriver.waitForStart(HomepageActivity.class, 5000));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000004", LoginSupport.accountOf(server, LoginSupport.token()));
        assertTrue(a.isFinishing());
    }

    /** A wrong code: the server's message is shown and nobody is logged in. */
    @Test
    public void wrongCodeShowsServerMessage() throws Exception {
        Activity a = requestCode("13800000004");
        String wrong = BackendServer.lastSmsCode().equals("000000") ? "111111" : "000000";
        LoginSupport.type(a, R.id.enter_code, wrong);
        a.findViewById(R.id.btn_login).performClick();

        assertTrue(AppDriver.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("", LoginSupport.token());
        assertFalse(a.isFinishing());
    }

    /** A code of the wrong length is refused before anything is sent. */
    @Test
    public void shortCodeIsRefused() throws Exception {
        Activity a = Robolectric.buildActivity(LoginBySmsVerification.class).setup().get();
        LoginSupport.type(a, R.id.et_phone, "13800000004");
        LoginSupport.type(a, R.id.enter_code, "123");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(a.getString(R.string.register_text_idcode_length), ShadowToast.getTextOfLatestToast());
        assertEquals("", LoginSupport.token());
    }

    /** A reply that is not the API's JSON: the user is told the server failed, and nobody is logged in. */
    @Test
    public void malformedReplyLogsNobodyIn() throws Exception {
        Activity a = requestCode("13800000004");
        LoginSupport.type(a, R.id.enter_code, BackendServer.lastSmsCode());
        try (AutoCloseable proxy = LoginSupport.answeringWith("<html><body>502 Bad Gateway</body></html>")) {
            a.findViewById(R.id.btn_login).performClick();
            assertTrue(AppDriver.waitFor(() -> a.getString(R.string.string_info_exception).equals(ShadowToast.getTextOfLatestToast()), 5000));
            AppDriver.settle();
        }
        assertEquals(a.getString(R.string.string_info_exception), ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.started(HomepageActivity.class));
        assertEquals("", LoginSupport.token());
        assertFalse(a.isFinishing());
    }
}
