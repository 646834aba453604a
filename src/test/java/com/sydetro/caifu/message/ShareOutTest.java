package com.sydetro.caifu.message;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.adapter.share.ShareHelper;
import com.sydetro.caifu.ui.message.SystemMessageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareOutTest {
    private BackendServer server;

    @Before public void setUp() { server = BackendServer.start(); AppDriver.freshApp(); }
    @After public void tearDown() { server.stop(); }

    @Test public void copyLinkPutsTheItemsLinkOnTheClipboardAndMissingAppsAreNamed() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = AppDriver.start(new Intent(AppDriver.app(), SystemMessageActivity.class));
        ShareHelper.shareForeignContent(a, "", 1, 6, "5");   // 复制链接 on a mood
        assertTrue(AppDriver.waitFor(() -> "复制成功！".equals(String.valueOf(ShadowToast.getTextOfLatestToast()).trim()), 5000));
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://h5.app.example/share/1/5", clipboard.getPrimaryClip().getItemAt(0).getUri().toString());

        ShareHelper.shareForeignContent(a, "", 5, 1, "1");   // 微信 on a stage
        assertTrue(AppDriver.waitFor(() -> "请安装微信客户端".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ShareHelper.shareForeignContent(a, "", 5, 3, "1");   // 微博
        assertTrue(AppDriver.waitFor(() -> "请安装微博客户端".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test public void aMissingItemSharesNothing() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = AppDriver.start(new Intent(AppDriver.app(), SystemMessageActivity.class));
        ShareHelper.shareForeignContent(a, "", 1, 6, "999");
        AppDriver.settle();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(!clipboard.hasPrimaryClip());
    }
}
