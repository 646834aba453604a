package com.sydetro.caifu.login;

import android.app.Activity;
import android.content.Intent;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.login.LoginByIdAndMailActivity;
import com.sydetro.caifu.ui.login.LoginInputActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in with an account and a password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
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

    private static int loginBroadcasts() {
        int n = 0;
        List<Intent> sent = shadowOf(AppDriver.app()).getBroadcastIntents();
        for (Intent i : sent) {
            if ("com.sydetro.caifu.action.userlogin".equals(i.getAction()) && i.getIntExtra("userlogin", 0) == 1) n++;
        }
        return n;
    }

    /** Login screen › 登录 › 手机号登录: the phone number and password log the user in and close the login screens. */
    @Test
    public void userLogsInWithPhoneAndPassword() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.button_login).performClick();
        Intent next = AppDriver.nextStarted();
        assertEquals(LoginByIdAndMailActivity.class.getName(), next.getComponent().getClassName());
        Activity byId = Robolectric.buildActivity(LoginByIdAndMailActivity.class, next).setup().get();
        byId.findViewById(R.id.ll_login_phone).performClick();
        next = AppDriver.nextStarted();
        assertEquals(LoginInputActivity.class.getName(), next.getComponent().getClassName());
        Activity input = Robolectric.buildActivity(LoginInputActivity.class, next).setup().get();

        LoginSupport.type(input, R.id.clearEditText_account, "13800000002");
        LoginSupport.type(input, R.id.clearEditText_password, "123456");
        input.findViewById(R.id.button_login).performClick();

        assertTrue(AppDriver.waitFor(input::isFinishing, 5000));
        assertEquals("13800000002", LoginSupport.accountOf(server, LoginSupport.token()));
        assertEquals(1, loginBroadcasts());
        assertTrue(AppDriver.waitFor(() -> login.isFinishing() && byId.isFinishing(), 1000));
    }

    /** Login screen › 登录: a user number (did) and password log the user in. */
    @Test
    public void userLogsInWithUserNumber() throws Exception {
        Activity byId = Robolectric.buildActivity(LoginByIdAndMailActivity.class).setup().get();
        LoginSupport.type(byId, R.id.clearEditText_account, "10000003");
        LoginSupport.type(byId, R.id.clearEditText_password, "123456");
        byId.findViewById(R.id.button_login).performClick();

        assertTrue(AppDriver.waitFor(byId::isFinishing, 5000));
        assertEquals("13800000003", LoginSupport.accountOf(server, LoginSupport.token()));
        assertEquals(1, loginBroadcasts());
    }

    /** A wrong password: the server's message is shown, the "正在登录" dialog closes, no token is kept. */
    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Activity byId = Robolectric.buildActivity(LoginByIdAndMailActivity.class).setup().get();
        LoginSupport.type(byId, R.id.clearEditText_account, "13800000002");
        LoginSupport.type(byId, R.id.clearEditText_password, "654321");
        byId.findViewById(R.id.button_login).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", LoginSupport.token());
        assertFalse(byId.isFinishing());
        assertEquals(0, loginBroadcasts());
    }

    /** A mainland number that is not 11 digits is refused before anything is sent. */
    @Test
    public void shortMainlandNumberIsRefused() throws Exception {
        Activity input = Robolectric.buildActivity(LoginInputActivity.class).setup().get();
        LoginSupport.type(input, R.id.clearEditText_account, "1380000000");
        LoginSupport.type(input, R.id.clearEditText_password, "123456");
        input.findViewById(R.id.button_login).performClick();
        AppDriver.settle();
        assertEquals(input.getString(R.string.input_phone_number_86_tip), ShadowToast.getTextOfLatestToast());
        assertEquals("", LoginSupport.token());
    }
}
