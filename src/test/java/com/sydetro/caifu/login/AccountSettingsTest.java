package com.sydetro.caifu.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.personal.ChangePwdActivity;
import com.sydetro.caifu.ui.personal.SettingActivity;
import com.sydetro.caifu.ui.register.BindMobileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的›设置: change the password, log out, and what an expired login does. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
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

    private static int broadcasts(int userlogin) {
        int n = 0;
        for (Intent i : shadowOf(AppDriver.app()).getBroadcastIntents()) {
            if ("com.sydetro.caifu.action.userlogin".equals(i.getAction()) && i.getIntExtra("userlogin", 0) == userlogin) n++;
        }
        return n;
    }

    private Activity changePasswordScreen() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.activity_setting_rl_changepassword).performClick();
        Intent i = AppDriver.waitForStart(ChangePwdActivity.class, 1000);
        assertNotNull(i);
        Activity a = Robolectric.buildActivity(ChangePwdActivity.class, i).setup().get();
        LoginSupport.type(a, R.id.clearEditText_oldpwd, "123456");
        LoginSupport.type(a, R.id.clearEditText_newpwd, "qinqi2026");
        LoginSupport.type(a, R.id.clearEditText_surepwd, "qinqi2026");
        return a;
    }

    private int loginStatus(String mobile, String pwd) throws Exception {
        String b64 = Base64.getEncoder().encodeToString(pwd.getBytes("UTF-8"));
        return LoginSupport.post(server, "/login/appLogin", "user_name", mobile, "pwd", b64).get("status").getAsInt();
    }

    @Test
    public void userChangesPassword() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = changePasswordScreen();
        a.findViewById(R.id.id_layout_right).performClick();
        assertTrue(AppDriver.waitFor(a::isFinishing, 5000));
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, loginStatus("13800000001", "qinqi2026"));
        assertEquals(0, loginStatus("13800000001", "123456"));
    }

    /** A QQ account without a phone is asked to bind one before it changes its password; a number another account holds is refused. */
    @Test
    public void qqAccountIsAskedToBindAPhoneFirst() throws Exception {
        Activity qq = LoginSupport.afterQqSignIn(LoginSupport.SEEDED_QQ);
        assertTrue(AppDriver.waitFor(qq::isFinishing, 5000));
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.activity_setting_rl_changepassword).performClick();
        AppDriver.start(AppDriver.waitForStart(ChangePwdActivity.class, 1000));
        Intent bind = AppDriver.waitForStart(BindMobileActivity.class, 5000);
        assertNotNull(bind);
        assertEquals(0, bind.getIntExtra("bindPwd", -1));
        Activity a = AppDriver.start(bind);
        LoginSupport.type(a, R.id.set_et_phone, "13800000001");
        a.findViewById(R.id.btn_getidcode).performClick();
        assertTrue(AppDriver.waitFor(() -> "验证码已发送至13800000001".equals(ShadowToast.getTextOfLatestToast()), 5000));
        LoginSupport.type(a, R.id.set_et_idcode, server.api().smsCode("13800000001"));
        LoginSupport.forgetLastTap();
        a.findViewById(R.id.btn_bind_phone).performClick();
        assertTrue(AppDriver.waitFor(() -> "该手机号已绑定其他账号".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(a.isFinishing());
        assertFalse(server.api().table("users").stream().anyMatch(u -> "5".equals(u.get("uid").getAsString()) && u.has("mobile")));
    }

    /** A login the server no longer knows (status 2): it is cleared, the user is told and the login screen opens. */
    @Test
    public void expiredLoginClearsLoginAndOpensLoginScreen() throws Exception {
        String token = AppDriver.signIn(server, "13800000001", "123456");
        Activity a = changePasswordScreen();
        AppDriver.settle(); // the screens' own requests have answered before the login ends
        LoginSupport.post(server, "/login/logout", "token", token); // the login ends elsewhere
        a.findViewById(R.id.id_layout_right).performClick();

        assertNotNull(AppDriver.waitForStart(LoginActivity.class, 5000));
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", LoginSupport.token());
        assertEquals(1, broadcasts(2));
        assertEquals(1, loginStatus("13800000001", "123456"));
    }

    @Test
    public void userLogsOut() throws Exception {
        String token = AppDriver.signIn(server, "13800000001", "123456");
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView quit = settings.findViewById(R.id.activity_setting_tv_quit);
        assertEquals("退出账号", quit.getText().toString());
        settings.findViewById(R.id.activity_setting_rl_quit).performClick();
        assertEquals("确定退出登录？", LoginSupport.confirmDialog());

        assertEquals("", LoginSupport.token());
        assertEquals(1, broadcasts(2));
        Intent home = AppDriver.waitForStart(HomepageActivity.class, 1000);
        assertNotNull(home);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(AppDriver.waitFor(() -> "立即登录".equals(quit.getText().toString()), 5000));
        assertNull(LoginSupport.accountOf(server, token));
    }
}
