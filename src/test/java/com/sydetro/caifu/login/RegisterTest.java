package com.sydetro.caifu.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.profile.AlbumTest;
import com.sydetro.caifu.profile.PickImagesTest;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.register.Register_First_Activity;
import com.sydetro.caifu.ui.register.RegistrationCompleteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering a new account with a phone number. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static final String PHONE = "13900000009";
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        AppDriver.freshApp();
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** First step: phone, password and the code sent by SMS; it opens the second step. */
    private Intent firstStep(Activity first, String phone) throws Exception {
        LoginSupport.type(first, R.id.et_id_phone_number, phone);
        LoginSupport.type(first, R.id.et_id_pass_word, "tea2026");
        first.findViewById(R.id.btn_id_verification_code).performClick();
        assertTrue(AppDriver.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, 5000));
        assertTrue(LoginSupport.confirmDialog().contains("+86 " + phone));
        assertTrue(AppDriver.waitFor(() -> ("验证码已发送至" + phone).equals(ShadowToast.getTextOfLatestToast()), 5000));
        LoginSupport.type(first, R.id.et_id_code, server.api().smsCode(phone));
        LoginSupport.forgetLastTap(); // the user takes a while to type the code
        first.findViewById(R.id.btn_id_next).performClick();
        Intent next = AppDriver.waitForStart(RegistrationCompleteActivity.class, 5000);
        assertNotNull(ShadowToast.getTextOfLatestToast(), next);
        return next;
    }

    @Test
    public void userRegistersWithAvatarAndNickName() throws Exception {
        Intent next = firstStep(Robolectric.buildActivity(Register_First_Activity.class).setup().get(), PHONE);
        Activity complete = Robolectric.buildActivity(RegistrationCompleteActivity.class, next).setup().get();

        // The avatar: pick a photo, crop it; the cropped picture is uploaded.
        complete.findViewById(R.id.rgt_layout_icon).performClick();
        File picked = AlbumTest.picture("picked.png", Color.rgb(40, 120, 200));
        PickImagesTest.pick(complete, picked);
        assertEquals(picked.getAbsolutePath(), shadowOf(AppDriver.app()).peekNextStartedActivity().getStringExtra("image_original_path"));
        PickImagesTest.crop(complete);
        AppDriver.settle(); // the upload comes back

        LoginSupport.type(complete, R.id.rgt_et_name, "茶友小李");
        complete.findViewById(R.id.btn_id_complete).performClick();

        assertNotNull(AppDriver.waitForStart(HomepageActivity.class, 5000));
        JsonObject user = account(PHONE);
        assertNotNull(user);
        assertEquals("茶友小李", user.get("nick_name").getAsString());
        assertTrue(user.get("avatar").getAsString().startsWith("https://img.app.example/upload/"));
        assertEquals(PHONE, LoginSupport.accountOf(server, LoginSupport.token()));
        assertTrue(complete.isFinishing());
    }

    /** Tapping register while the chosen avatar is still uploading asks for it; the account gets it once it is up. */
    @Test
    public void registeringWaitsForTheChosenAvatar() throws Exception {
        Intent next = firstStep(Robolectric.buildActivity(Register_First_Activity.class).setup().get(), PHONE);
        Activity complete = Robolectric.buildActivity(RegistrationCompleteActivity.class, next).setup().get();
        complete.findViewById(R.id.rgt_layout_icon).performClick();
        PickImagesTest.pick(complete, AlbumTest.picture("picked.png", Color.rgb(40, 120, 200)));
        PickImagesTest.crop(complete);
        LoginSupport.type(complete, R.id.rgt_et_name, "茶友小李");
        complete.findViewById(R.id.btn_id_complete).performClick(); // the upload has not come back yet
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
        AppDriver.settle();
        assertNull(account(PHONE));

        complete.findViewById(R.id.btn_id_complete).performClick();
        assertNotNull(AppDriver.waitForStart(HomepageActivity.class, 5000));
        assertTrue(account(PHONE).get("avatar").getAsString().startsWith("https://img.app.example/upload/"));
    }

    /** A number that is already registered is refused with the server's message, and no code is sent. */
    @Test
    public void registeredNumberIsRefused() throws Exception {
        Activity first = Robolectric.buildActivity(Register_First_Activity.class).setup().get();
        LoginSupport.type(first, R.id.et_id_phone_number, "13800000001");
        first.findViewById(R.id.btn_id_verification_code).performClick();
        assertTrue(AppDriver.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(server.api().smsCode("13800000001"));
    }

    /** Going back from the second step empties the code and keeps the nick name typed there. */
    @Test
    public void goingBackKeepsNickName() throws Exception {
        Activity first = Robolectric.buildActivity(Register_First_Activity.class).setup().get();
        Intent next = firstStep(first, PHONE);

        Activity complete = Robolectric.buildActivity(RegistrationCompleteActivity.class, next).setup().get();
        LoginSupport.type(complete, R.id.rgt_et_name, "茶友小李");
        complete.findViewById(R.id.btn_id_complete).performClick();
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
        complete.findViewById(R.id.id_layout_left).performClick();
        assertTrue(LoginSupport.confirmDialog().contains("重新获取验证码"));
        AppDriver.idle(100);
        assertTrue(complete.isFinishing());
        assertEquals("", ((android.widget.EditText) first.findViewById(R.id.et_id_code)).getText().toString());

        // Next again with the code: the second step shows the nick name typed before.
        LoginSupport.type(first, R.id.et_id_code, server.api().smsCode(PHONE));
        LoginSupport.forgetLastTap(); // the user takes a while to type the code
        first.findViewById(R.id.btn_id_next).performClick();
        next = AppDriver.waitForStart(RegistrationCompleteActivity.class, 5000);
        Activity again = Robolectric.buildActivity(RegistrationCompleteActivity.class, next).setup().get();
        assertEquals("茶友小李", ((android.widget.EditText) again.findViewById(R.id.rgt_et_name)).getText().toString());
        assertFalse(again.isFinishing());
    }

    private JsonObject account(String phone) {
        for (JsonObject u : server.api().table("users")) {
            if (phone.equals(u.get("user_name").getAsString())) return u;
        }
        return null;
    }
}
