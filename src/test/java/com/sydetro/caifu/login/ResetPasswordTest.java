package com.sydetro.caifu.login;

import android.app.Activity;
import android.content.Intent;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.profile.AlbumTest;
import com.sydetro.caifu.ui.login.LoginInputActivity;
import com.sydetro.caifu.ui.register.GetBackPwd_1Act;
import com.sydetro.caifu.ui.register.GetBackPwd_2Act;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Resetting a forgotten password with a code sent by SMS. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
    private static final String PHONE = "13800000003";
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

    private GetBackPwd_1Act first;

    /** Step 1, from the phone login form's 忘记密码, up to the start of step 2. */
    private GetBackPwd_2Act toStepTwo() throws Exception {
        return Robolectric.buildActivity(GetBackPwd_2Act.class, stepOne(true)).setup().get();
    }

    /** Step 1 with the code sent by SMS or another one; the start of step 2 or null. */
    private Intent stepOne(boolean rightCode) throws Exception {
        Activity form = Robolectric.buildActivity(LoginInputActivity.class).setup().get();
        form.findViewById(R.id.textView_forgot).performClick();
        Intent i = AppDriver.nextStarted();
        assertEquals(GetBackPwd_1Act.class.getName(), i.getComponent().getClassName());
        first = Robolectric.buildActivity(GetBackPwd_1Act.class, i).setup().get();
        LoginSupport.type(first, R.id.get_et_phone, PHONE);
        first.findViewById(R.id.get_tv_getidcode).performClick();
        assertTrue(AppDriver.waitFor(() -> ("验证码已发送至" + PHONE).equals(ShadowToast.getTextOfLatestToast()), 5000));
        int sent = Integer.parseInt(server.api().smsCode(PHONE));
        LoginSupport.type(first, R.id.get_et_idcode, String.format("%06d", rightCode ? sent : (sent + 1) % 1000000));
        LoginSupport.forgetLastTap(); // the user takes a while to type the code
        first.findViewById(R.id.get_btn_next).performClick();
        if (!rightCode) {
            AppDriver.settle();
            return AppDriver.started(GetBackPwd_2Act.class);
        }
        return AppDriver.waitForStart(GetBackPwd_2Act.class, 5000);
    }

    @Test
    public void userResetsForgottenPassword() throws Exception {
        GetBackPwd_2Act second = toStepTwo();
        LoginSupport.type(second, R.id.clearEditText_cellphonenum, "newtea88");
        LoginSupport.type(second, R.id.clearEditText_confirm_cellphonenum, "newtea88");
        LoginSupport.forgetLastTap();
        second.findViewById(R.id.button_bottom_material_design).performClick();
        assertTrue(AppDriver.waitFor(second::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
        AlbumTest.handBack(first, second);
        assertTrue(first.isFinishing());

        String pwd = Base64.getEncoder().encodeToString("newtea88".getBytes("UTF-8"));
        assertEquals(1, LoginSupport.post(server, "/login/appLogin", "user_name", PHONE, "pwd", pwd).get("status").getAsInt());
    }

    /** A wrong code is refused: the server's message is shown and step 2 does not open. */
    @Test
    public void wrongCodeIsRefused() throws Exception {
        assertNull(stepOne(false));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing());
    }

    /** Two different new passwords are refused before anything is sent. */
    @Test
    public void mismatchedPasswordsAreRefused() throws Exception {
        GetBackPwd_2Act second = toStepTwo();
        LoginSupport.type(second, R.id.clearEditText_cellphonenum, "newtea88");
        LoginSupport.type(second, R.id.clearEditText_confirm_cellphonenum, "newtea89");
        LoginSupport.forgetLastTap();
        second.findViewById(R.id.button_bottom_material_design).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
        String old = Base64.getEncoder().encodeToString("123456".getBytes("UTF-8"));
        assertEquals(1, LoginSupport.post(server, "/login/appLogin", "user_name", PHONE, "pwd", old).get("status").getAsInt());
    }
}
