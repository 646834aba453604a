package com.sydetro.caifu.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.QrCodeParams;
import com.sydetro.caifu.common.qrcode.activity.MyCodeActivity;
import com.sydetro.caifu.ui.personal.MeriValueActivityV2;
import com.sydetro.caifu.ui.personal.PersonHomeV3Activity;
import com.sydetro.caifu.ui.personal.angel_authenticate.AngelAuthenticateEditActivity;
import com.sydetro.caifu.ui.personal.angel_authenticate.AngelAuthenticatingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Merit value pages, culture-angel certification, my QR code. */
@RunWith(RobolectricTestRunner.class)
public class ProfileExtrasTest extends BackendTestBase {
    @Test
    public void meritValueShowsRewardsAndRecordPagesForTheUser() throws Exception {
        String token = AppDriver.signIn(server, "13800000001", "123456");
        Activity a = Robolectric.buildActivity(MeriValueActivityV2.class).setup().get();
        View root = a.getWindow().getDecorView();
        assertNotNull(AppDriver.findText(root, "每日奖励"));
        ViewPager pager = (ViewPager) a.findViewById(R.id.merivalue_pager);
        pager.setCurrentItem(1);
        AppDriver.idle(200);
        List<WebView> pages = AppDriver.viewsOf(root, WebView.class);
        assertEquals(2, pages.size());
        assertEquals("https://m.portal.example/mission/dailyReward?token=" + token, shadowOf(pages.get(0)).getLastLoadedUrl());
        assertEquals("https://m.portal.example/account/record?token=" + token, shadowOf(pages.get(1)).getLastLoadedUrl());
    }

    /** The refused certification of one's own home (seeded for user 4) is sent again and shows as under review. */
    @Test
    public void userResubmitsARefusedCertificationFromTheirHome() throws Exception {
        AppDriver.signIn(server, "13800000004", "123456");
        Activity home = ownHome("4", "每天一壶好茶");
        home.findViewById(R.id.ll_look_angel_info).performClick();
        Intent edit = AppDriver.waitForStart(AngelAuthenticateEditActivity.class, 5000);
        assertNotNull(edit);
        Activity a = AppDriver.start(edit);
        assertNotNull(AppDriver.findText(a.getWindow().getDecorView(), "资料不清晰"));

        EditText phone = (EditText) a.findViewById(R.id.et_phone);
        phone.setText("1380000");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals(a.getString(R.string.text_angel_authenticate_phone_length_tip), ShadowToast.getTextOfLatestToast());

        phone.setText("13800000009");
        ((EditText) a.findViewById(R.id.et_info)).setText("书法与篆刻");
        a.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppDriver.waitFor(() -> "4".equals(Stored.one(server, "users", "uid", "4").get("certification_status").getAsString()), 5000));
        JsonObject sent = Stored.one(server, "certification", "uid", "4");
        assertEquals("13800000009", sent.get("phone").getAsString());
        assertEquals("书法与篆刻", sent.get("info").getAsString());
        assertEquals("https://img.app.example/seed/real4.png", sent.get("real_photo").getAsString());
        assertTrue(AppDriver.waitFor(a::isFinishing, 3000));

        Activity again = ownHome("4", "每天一壶好茶");
        assertNotNull(AppDriver.findText(again.getWindow().getDecorView(), "书法与篆刻"));
        again.findViewById(R.id.ll_look_angel_info).performClick();
        assertNotNull(AppDriver.waitForStart(AngelAuthenticatingActivity.class, 5000));
    }

    /** A first certification (user 2): the cropped real photo and an album proof photo are uploaded, the request stored. */
    @Test
    public void uncertifiedUserSendsAFirstCertification() throws Exception {
        // the app's folder lies where a device has it: <external storage>/caifu, under .../storage/emulated/0
        Path device = Files.createDirectories(Files.createTempDirectory("device").resolve("storage/emulated/0"));
        ShadowEnvironment.setExternalStorageDirectory(device);
        shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.CAMERA);
        AppDriver.signIn(server, "13800000002", "123456");
        ownHome("2", "江南小雨").findViewById(R.id.btn_person_home_to_authenticate).performClick();   // 未认证: 去认证
        Intent edit = AppDriver.waitForStart(AngelAuthenticateEditActivity.class, 5000);
        assertNotNull(edit);
        Activity a = AppDriver.start(edit);
        ((EditText) a.findViewById(R.id.et_name)).setText("江小雨");
        ((EditText) a.findViewById(R.id.et_phone)).setText("13800000002");
        ((EditText) a.findViewById(R.id.et_id_no)).setText("330106199001011234");
        ((EditText) a.findViewById(R.id.et_info)).setText("摄影");
        a.findViewById(R.id.iv_real_pic).performClick();
        PickImagesTest.pick(a, AlbumTest.picture("face.png", Color.CYAN));
        PickImagesTest.crop(a);
        ((GridView) a.findViewById(R.id.gv_prove_img)).getChildAt(0).findViewById(R.id.item_img).performClick();
        AppDriver.idle(100);
        shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.close_tv).performClick();   // 从相册中选择
        PickImagesTest.pick(a, AlbumTest.picture("card.png", Color.GRAY));

        a.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppDriver.waitFor(() -> "4".equals(Stored.one(server, "users", "uid", "2").get("certification_status").getAsString()), 8000));
        JsonObject sent = Stored.one(server, "certification", "uid", "2");
        assertEquals("江小雨", sent.get("real_name").getAsString());
        assertTrue(sent.get("real_photo").getAsString().startsWith("https://img.app.example/upload/"));
        assertTrue(sent.get("id_photos").getAsString().contains("https://img.app.example/upload/"));
    }

    private Activity ownHome(String uid, String intro) {
        Intent intent = new Intent(AppDriver.app(), PersonHomeV3Activity.class).putExtra("user_id", uid);
        Activity home = Robolectric.buildActivity(PersonHomeV3Activity.class, intent).setup().get();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(home.getWindow().getDecorView(), intro) != null, 5000));
        home.findViewById(R.id.id_v3_tv_tab_p_data).performClick();   // 详细资料
        android.widget.ListView list = (android.widget.ListView) home.findViewById(R.id.id_v3_lv_p_home);
        assertTrue(AppDriver.waitFor(() -> {
            list.setSelection(list.getHeaderViewsCount());   // the user scrolls past the profile header
            return home.findViewById(R.id.ll_look_angel_info) != null;
        }, 5000));
        return home;
    }

    @Test
    public void myQrCodeIsFetchedAndShown() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        QrCodeParams params = new QrCodeParams();
        params.id = "1";
        params.name = "山间清风";
        params.type = "1";
        Intent intent = new Intent(AppDriver.app(), MyCodeActivity.class).putExtra("qrcode_intent", params);
        Activity a = Robolectric.buildActivity(MyCodeActivity.class, intent).setup().get();
        assertNotNull(AppDriver.findText(a.getWindow().getDecorView(), "山间清风"));
        ImageView code = (ImageView) a.findViewById(R.id.qrcode_new_iv_mycode);
        assertTrue(AppDriver.waitFor(() -> code.getDrawable() != null, 8000));
        assertEquals(View.GONE, a.findViewById(R.id.new_qrcode_progresswheel).getVisibility());
    }
}
