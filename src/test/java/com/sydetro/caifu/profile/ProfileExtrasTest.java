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
import com.sydetro.caifu.bean.personal.AngelAuthenticate;
import com.sydetro.caifu.bean.params.QrCodeParams;
import com.sydetro.caifu.common.qrcode.activity.MyCodeActivity;
import com.sydetro.caifu.ui.personal.MeriValueActivityV2;
import com.sydetro.caifu.ui.personal.angel_authenticate.AngelAuthenticateEditActivity;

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

    @Test
    public void userResubmitsAngelCertification() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        AngelAuthenticate before = new AngelAuthenticate();
        before.setReal_name("王清风");
        before.setPhone("13800000001");
        before.setId_card("330100199001011234");
        before.setInfo("书法");
        before.setRemark("资料不清晰");
        before.setReal_photo("upload/real.png");
        before.setId_photos("upload/id1.png,upload/id2.png");
        Intent intent = new Intent(AppDriver.app(), AngelAuthenticateEditActivity.class).putExtra("angel_info", before);
        Activity a = Robolectric.buildActivity(AngelAuthenticateEditActivity.class, intent).setup().get();
        assertNotNull(AppDriver.findText(a.getWindow().getDecorView(), "资料不清晰"));

        EditText phone = (EditText) a.findViewById(R.id.et_phone);
        phone.setText("1380000");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals(a.getString(R.string.text_angel_authenticate_phone_length_tip), ShadowToast.getTextOfLatestToast());

        phone.setText("13800000009");
        ((EditText) a.findViewById(R.id.et_info)).setText("书法与篆刻");
        a.findViewById(R.id.btn_submit).performClick();
        assertTrue(AppDriver.waitFor(() -> !Stored.all(server, "certification").isEmpty(), 5000));
        JsonObject sent = Stored.all(server, "certification").get(0);
        assertEquals("13800000009", sent.get("phone").getAsString());
        assertEquals("书法与篆刻", sent.get("info").getAsString());
        assertEquals("upload/real.png", sent.get("real_photo").getAsString());
        assertEquals("upload/id1.png,upload/id2.png", sent.get("id_photos").getAsString());
        assertTrue(AppDriver.waitFor(a::isFinishing, 3000));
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
