package com.sydetro.caifu.login;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.dynamic.MoodDetailActivity;
import com.sydetro.caifu.ui.findfriends.FindFriends_activity;
import com.sydetro.caifu.ui.login.BindExistAccountForThirdLoginActivity;
import com.sydetro.caifu.ui.login.BindPhoneForThirdLoginActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.login.LoginInputActivity;
import com.sydetro.caifu.wxapi.QQLoginActivity;
import com.sydetro.caifu.wxapi.WBAutchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging in with QQ, WeChat or Weibo. The sign-in services can't be had here and their stand-ins
 * never sign in: what is tested is what the app does with that answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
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

    /** Without the QQ, WeChat or Weibo app the login screen asks for it and opens nothing. */
    @Test
    public void missingClientAppsAreAskedFor() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.imageView_qq).performClick();
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.imageView_chat).performClick();
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.imageView_weibo).performClick();
        assertEquals("请安装微博客户端", ShadowToast.getTextOfLatestToast());
        AppDriver.idle(2000);
        assertNull(AppDriver.nextStarted());
        assertEquals("", LoginSupport.token());
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(AppDriver.app().getPackageManager()).installPackage(info);
    }

    /** With the QQ app present the QQ sign-in screen opens; its refusal is shown and nobody is logged in. */
    @Test
    public void qqSignInRefusalIsShown() throws Exception {
        install("com.tencent.mobileqq");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.imageView_qq).performClick();
        Intent qq = AppDriver.waitForStart(QQLoginActivity.class, 3000);
        assertNotNull(qq);
        assertEquals("login", qq.getStringExtra("loginflag"));
        Activity a = Robolectric.buildActivity(QQLoginActivity.class, qq).setup().get();
        assertTrue(AppDriver.waitFor(a::isFinishing, 3000));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("error:"));
        assertEquals("", LoginSupport.token());
    }

    /** After QQ's answer a new QQ account is led to bind a phone; a known one is logged in. */
    @Test
    public void qqAccountIsLedToBindAPhoneOrLoggedIn() throws Exception {
        LoginSupport.afterQqSignIn("D41D8CD98F00B204E9800998ECF8427E");
        assertNotNull(AppDriver.waitForStart(BindPhoneForThirdLoginActivity.class, 5000));
        assertEquals("", LoginSupport.token());

        Activity qq = LoginSupport.afterQqSignIn(LoginSupport.SEEDED_QQ);
        assertTrue(AppDriver.waitFor(qq::isFinishing, 5000));
        String token = LoginSupport.token();
        assertEquals("5", LoginSupport.post(server, "/user/getInfo", "token", token).getAsJsonObject("data").get("uid").getAsString());

        // the QQ account has no phone: commenting on a mood asks to bind one first
        Dynamic mood = new Dynamic();
        mood.id = "5";
        Activity detail = AppDriver.start(new Intent(AppDriver.app(), MoodDetailActivity.class).putExtra("doDynamic", mood));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detail.getWindow().getDecorView(), "老白茶") != null, 8000));
        detail.findViewById(R.id.ll_comment_btn).performClick();
        assertNotNull(AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "请先绑定手机号再进行操作"));
    }

    /** A new QQ account bound to an existing phone account, country left at China: the phone login form then keeps +86. */
    @Test
    public void qqAccountBoundToExistingPhoneKeepsChinaCode() throws Exception {
        LoginSupport.afterQqSignIn("D41D8CD98F00B204E9800998ECF8427E");
        Activity phone = AppDriver.start(AppDriver.waitForStart(BindPhoneForThirdLoginActivity.class, 5000));
        phone.findViewById(R.id.btn_bind_account).performClick();
        Activity bind = AppDriver.start(AppDriver.waitForStart(BindExistAccountForThirdLoginActivity.class, 3000));
        LoginSupport.type(bind, R.id.et_phone, "13800000002");
        LoginSupport.type(bind, R.id.et_pwd, "123456");
        bind.findViewById(R.id.btn_bind).performClick();
        assertTrue(AppDriver.waitFor(bind::isFinishing, 5000));
        assertEquals("13800000002", LoginSupport.accountOf(server, LoginSupport.token()));

        Activity input = Robolectric.buildActivity(LoginInputActivity.class).setup().get();
        assertEquals("+86", ((TextView) input.findViewById(R.id.tv_country_code)).getText().toString());
    }

    /** With the Weibo app present the Weibo sign-in screen opens; the cancelled sign-in is shown. */
    @Test
    public void weiboSignInCancelIsShown() throws Exception {
        install("com.sina.weibo");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.imageView_weibo).performClick();
        Intent wb = AppDriver.waitForStart(WBAutchActivity.class, 3000);
        assertNotNull(wb);
        Activity a = Robolectric.buildActivity(WBAutchActivity.class, wb).setup().get();
        assertTrue(AppDriver.waitFor(a::isFinishing, 6000));
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
        assertEquals("", LoginSupport.token());
    }

    /** The Weibo sign-in screen shown again (back from the background) asks Weibo once, not once a showing. */
    @Test
    public void weiboSignInShownAgainAsksWeiboOnce() throws Exception {
        ActivityController<WBAutchActivity> wb = Robolectric.buildActivity(WBAutchActivity.class,
                new Intent().putExtra("loginflag", "login")).setup();
        wb.pause().stop().restart().resume();
        assertTrue(AppDriver.waitFor(wb.get()::isFinishing, 6000));
        AppDriver.settle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Find friends' Weibo entry, with no Weibo sign-in saved, opens the Weibo sign-in screen. */
    @Test
    public void findFriendsWeiboEntryOpensTheWeiboSignIn() throws Exception {
        Activity find = AppDriver.start(new Intent(AppDriver.app(), FindFriends_activity.class));
        find.findViewById(R.id.ll_weibo_frenids).performClick();
        Activity wb = AppDriver.start(AppDriver.waitForStart(WBAutchActivity.class, 3000));
        assertTrue(AppDriver.waitFor(wb::isFinishing, 6000));
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
    }
}
