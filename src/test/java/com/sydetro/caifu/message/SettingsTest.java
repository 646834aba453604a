package com.sydetro.caifu.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.CommonEditText;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.jpush.JpushReceiver;
import com.sydetro.caifu.ui.personal.AboutActivity;
import com.sydetro.caifu.ui.personal.NewUserGuideActivity;
import com.sydetro.caifu.ui.personal.NoticeActivity;
import com.sydetro.caifu.ui.personal.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;
import cn.trinea.android.common.util.PreferencesUtils;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private BackendServer server;

    @Before public void setUp() { server = BackendServer.start(); AppDriver.freshApp(); }
    @After public void tearDown() { server.stop(); }

    @Test public void settingsShowTheBoundPhoneAndClearTheCache() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File junk = new File(AppDriver.app().getExternalCacheDir(), "img.cache");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        Activity a = AppDriver.start(new Intent(AppDriver.app(), SettingActivity.class));
        TextView phone = ((CommonEditText) a.findViewById(R.id.activity_setting_bind_phone_number)).getmTextViewContent();
        assertTrue(AppDriver.waitFor(() -> phone.getText().toString().equals("+86138****0001"), 5000));

        a.findViewById(R.id.activity_setting_rl_clear).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00KB", ((TextView) a.findViewById(R.id.tv_cacheSize)).getText().toString());
        assertFalse(junk.exists());
    }

    @Test public void aboutTellsOfANewVersionOnlyWhenThereIsOne() throws Exception {
        Activity a = AppDriver.start(new Intent(AppDriver.app(), AboutActivity.class));
        TextView info = (TextView) a.findViewById(R.id.tv_versionInfo);
        AppDriver.settle();
        assertFalse(info.getText().toString().contains("发现新版本"));

        JsonObject release = new JsonObject();
        release.addProperty("version", "1.1");
        release.addProperty("intro", "修复若干问题");
        release.addProperty("url", "https://download.app.example/app-1.1.apk");
        server.api().table("releases").add(release);
        Activity b = AppDriver.start(new Intent(AppDriver.app(), AboutActivity.class));
        TextView info2 = (TextView) b.findViewById(R.id.tv_versionInfo);
        assertTrue(AppDriver.waitFor(() -> info2.getText().toString().equals("发现新版本,点击更新！"), 5000));
        b.findViewById(R.id.activity_setting_rl_checkin).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "caifu/download");
        assertTrue(folder.isDirectory());
        // the download's host can't be reached: the failure is told and the started file is removed
        assertTrue(AppDriver.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(0, folder.listFiles().length);
    }

    @Test public void pushSwitchIsRememberedAndNewcomerGuideOpensItsPage() throws Exception {
        Activity a = AppDriver.start(new Intent(AppDriver.app(), NoticeActivity.class));
        CompoundButton sw = (CompoundButton) a.findViewById(R.id.notice_sw1);
        assertTrue(sw.isChecked());
        sw.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("推送已关闭"));
        assertFalse(PreferencesUtils.getBoolean(AppDriver.app(), "conifg_ispush", true));
        new JpushReceiver().onReceive(AppDriver.app(), new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7));
        Activity home = AppDriver.start(new Intent(AppDriver.app(), HomepageActivity.class));
        AppDriver.settle();
        assertFalse(home.findViewById(R.id.home_message_badge).isShown());
        Activity again = AppDriver.start(new Intent(AppDriver.app(), NoticeActivity.class));
        assertFalse(((CompoundButton) again.findViewById(R.id.notice_sw1)).isChecked());

        Activity guide = AppDriver.start(new Intent(AppDriver.app(), NewUserGuideActivity.class));
        WebView web = (WebView) guide.findViewById(R.id.webView_new_user_guide);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/center/guide"));
    }
}
