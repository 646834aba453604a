package com.sydetro.caifu.profile;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Merit value pages, culture-angel certification, my QR code. */
@RunWith(RobolectricTestRunner.class)
public class ProfileExtrasTest extends BackendTestBase {
    private static void webViews(View v, List<WebView> out) {
        if (v instanceof WebView) {
            out.add((WebView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                webViews(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void meritValueShowsRewardsAndRecordPagesForTheUser() throws Exception {
        String token = AppDriver.signIn(server, "13800000001", "123456");
        Activity a = Robolectric.buildActivity(MeriValueActivityV2.class).setup().get();
        View root = a.getWindow().getDecorView();
        assertNotNull(AppDriver.findText(root, "每日奖励"));
        ViewPager pager = (ViewPager) a.findViewById(R.id.merivalue_pager);
        pager.setCurrentItem(1);
        AppDriver.idle(200);
        List<WebView> pages = new ArrayList<>();
        webViews(root, pages);
        assertEquals(2, pages.size());
        assertEquals("https://m.portal.example/mission/dailyReward?token=" + token, shadowOf(pages.get(0)).getLastLoadedUrl());
        assertEquals("https://m.portal.example/account/record?token=" + token, shadowOf(pages.get(1)).getLastLoadedUrl());
    }

    /** The refused certification of one's own home (seeded for user 4) is sent again and shows as under review. */
    @Test
    public void userResubmitsARefusedCertificationFromTheirHome() throws Exception {
        AppDriver.signIn(server, "13800000004", "123456");
        Activity home = ownHome();
        home.findViewById(R.id.ll_look_angel_info).performClick();
        Intent edit = waitForStart(AngelAuthenticateEditActivity.class);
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

        Activity again = ownHome();
        assertNotNull(AppDriver.findText(again.getWindow().getDecorView(), "书法与篆刻"));
        again.findViewById(R.id.ll_look_angel_info).performClick();
        waitForStart(AngelAuthenticatingActivity.class);
    }

    private Activity ownHome() {
        Intent intent = new Intent(AppDriver.app(), PersonHomeV3Activity.class).putExtra("user_id", "4");
        Activity home = Robolectric.buildActivity(PersonHomeV3Activity.class, intent).setup().get();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(home.getWindow().getDecorView(), "每天一壶好茶") != null, 5000));
        home.findViewById(R.id.id_v3_tv_tab_p_data).performClick();   // 详细资料
        android.widget.ListView list = (android.widget.ListView) home.findViewById(R.id.id_v3_lv_p_home);
        assertTrue(AppDriver.waitFor(() -> {
            list.setSelection(list.getHeaderViewsCount());   // the user scrolls past the profile header
            return home.findViewById(R.id.ll_look_angel_info) != null;
        }, 5000));
        return home;
    }

    private static Intent waitForStart(Class<?> cls) {
        Intent[] found = new Intent[1];
        assertTrue(cls.getName(), AppDriver.waitFor(() -> {
            for (Intent i = AppDriver.nextStarted(); i != null; i = AppDriver.nextStarted()) {
                if (cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        }, 5000));
        return found[0];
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
