package com.sydetro.caifu.choice;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.adapter.share.IntentNavigator;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.bean.goods.GoodsSpecInfo;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.dynamic.MoodDetailActivity;
import com.sydetro.caifu.listener.ChatTextLinkListener;
import com.sydetro.caifu.ui.homepage.WebActivity;
import com.sydetro.caifu.ui.homepage.WebViewActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.relay.WebLinisterActivity;
import com.sydetro.caifu.ui.stage_v3.FillOrderActivity_V3;
import com.sydetro.caifu.util.UrlRouter;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 detail page of an event (WebLinisterActivity): links in the page that the app takes over. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        AppDriver.freshApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the H5 page of item 1 of this type (10 an event, 12 goods) the way the lists do. */
    private static Activity openPage(String type) throws Exception {
        WebParams p = pageOf("https://portal.example/e/1", type);
        p.isActivity = true;
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        IntentNavigator.openWebPage(list, p);
        Intent page = AppDriver.nextStarted();
        assertEquals(WebLinisterActivity.class.getName(), page.getComponent().getClassName());
        return AppDriver.start(page);
    }

    /** Item 1's page parameters, as the lists fill them. */
    private static WebParams pageOf(String url, String type) {
        WebParams p = new WebParams();
        p.id = "1";
        p.url = url;
        p.type = type;
        return p;
    }

    /** The user taps a link in the page. */
    private static void tapLink(Activity page, String url) {
        WebView web = (WebView) page.findViewById(R.id.weblinister_detail);
        assertNotNull(web);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, url);
    }

    @Test
    public void userCollectsAnEventFromItsPage() throws Exception {
        AppDriver.signIn(server, "13800000002", "123456");
        Activity page = openPage("10");
        tapLink(page, "https://portal.example/collect/type/2/id/1");
        assertTrue(AppDriver.waitFor(() -> server.api().table("collects").size() == 1, 5000));
        JsonObject c = server.api().table("collects").get(0);
        assertEquals("1", c.get("obj_id").getAsString());
        assertEquals("10", c.get("type").getAsString());
        assertEquals("2", c.get("uid").getAsString());
        assertTrue(AppDriver.waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void buyLinkOfAGoodsPageOffersItsSpecsAndOrdersTheChosenOne() throws Exception {
        // the seller published 明前龙井 in two specs, as the publish screen sends them
        server.api().table("goods").get(0).addProperty("spec_info", "[{\"id\":\"11\",\"spec_name\":\"100克\",\"price\":\"168.00\","
                + "\"score\":\"0\",\"stock_num\":\"30\"},{\"id\":\"12\",\"spec_name\":\"250克\",\"price\":\"398.00\",\"score\":\"0\",\"stock_num\":\"20\"}]");
        AppDriver.signIn(server, "13800000002", "123456");
        Activity page = openPage("12");
        tapLink(page, "https://portal.example/goumai/id/1");
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "250克") != null, 5000));
        Dialog buy = ShadowDialog.getLatestDialog();
        AppDriver.findText(buy.getWindow().getDecorView(), "250克").performClick();
        buy.findViewById(R.id.btn_confirm).performClick();
        Intent order;
        while ((order = AppDriver.nextStarted()) != null && !FillOrderActivity_V3.class.getName().equals(order.getComponent().getClassName())) {
            // screens the page opened before
        }
        assertEquals("12", ((GoodsSpecInfo) order.getSerializableExtra("spec_info")).getId());
    }

    @Test
    public void collectingWithoutLoginOpensTheLogin() throws Exception {
        Activity page = openPage("10");
        tapLink(page, "https://portal.example/collect/type/2/id/1");
        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
        AppDriver.idle(500);
        assertTrue(server.api().table("collects").isEmpty());
    }

    @Test
    public void linkInAMoodOpensItsPageInTheWebScreen() throws Exception {
        // a mood whose text carries a web address: the app shows 点击链接进入 in its place
        synchronized (server.api()) {
            server.api().table("moods").get(0).addProperty("content", "好文推荐 https://www.example.org/news/1");
        }
        AppDriver.signIn(server, "13800000001", "123456");
        Dynamic d = new Dynamic();
        d.id = "5";
        Activity detail = Robolectric.buildActivity(MoodDetailActivity.class,
                new Intent(AppDriver.app(), MoodDetailActivity.class).putExtra("doDynamic", d)).setup().get();
        TextView[] text = new TextView[1];
        assertTrue(AppDriver.waitFor(() -> (text[0] = AppDriver.findText(detail.getWindow().getDecorView(), "点击链接进入")) != null, 8000));
        Spanned shown = (Spanned) text[0].getText();
        for (ClickableSpan link : shown.getSpans(0, shown.length(), ClickableSpan.class)) {
            if (link instanceof ChatTextLinkListener) {
                link.onClick(text[0]);
            }
        }
        Intent pageIntent = AppDriver.waitForStart(WebLinisterActivity.class, 2000);
        assertNotNull(pageIntent);
        Activity page = AppDriver.start(pageIntent);
        assertFalse("the web screen stays open", page.isFinishing());
        WebView web = (WebView) page.findViewById(R.id.weblinister_detail);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("https://www.example.org/news/1"));
        assertFalse("no session token for another site", shadowOf(web).getLastLoadedUrl().contains("token="));
    }

    /** A link of another site, opened as the home's banners and ads open theirs (WebViewActivity). */
    private static Activity openBrowser(String url) throws Exception {
        UrlRouter.openLink(Robolectric.buildActivity(Activity.class).setup().get(), url, "");
        return AppDriver.start(AppDriver.waitForStart(WebViewActivity.class, 2000));
    }

    @Test
    public void addressWithoutSchemeOpensAndIsCopiedAsAWebAddress() throws Exception {
        Activity page = openBrowser("www.example.org/news/1");
        assertEquals("http://www.example.org/news/1", shadowOf((WebView) page.findViewById(R.id.web_detail)).getLastLoadedUrl());
        page.findViewById(R.id.id_layout_right).performClick();
        AppDriver.idle(100);
        View share = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) AppDriver.findText(share, "复制链接").getParent()).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.example.org/news/1", clipboard.getPrimaryClip().getItemAt(0).getUri().toString());
    }

    @Test
    public void backKeyInTheBrowserGoesBackInThePageFirst() throws Exception {
        Activity page = openBrowser("https://www.example.org/news/1");
        WebView web = (WebView) page.findViewById(R.id.web_detail);
        shadowOf(web).pushEntryToHistory("https://www.example.org/news/1");
        shadowOf(web).pushEntryToHistory("https://www.example.org/news/2");   // a link the user followed
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
    }

    @Test
    public void linkWithAddressInItsPathOpensInTheWebScreen() throws Exception {
        UrlRouter.openWebPage(Robolectric.buildActivity(Activity.class).setup().get(), "https://www.example.org/help");
        Activity page = AppDriver.start(AppDriver.waitForStart(WebActivity.class, 2000));
        WebView web = (WebView) page.findViewById(R.id.web_detail);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/help/address-change");
        assertEquals("https://www.example.org/help/address-change", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void linkWithTelInItsPathOpensInTheWebScreen() throws Exception {
        UrlRouter.openWebPage(Robolectric.buildActivity(Activity.class).setup().get(), "https://www.example.org/travel");
        Activity page = AppDriver.start(AppDriver.waitForStart(WebActivity.class, 2000));
        WebView web = (WebView) page.findViewById(R.id.web_detail);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/travel/hotels");
        assertEquals("https://www.example.org/travel/hotels", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void leavingAStagePageBeforeTheJoinAnswersKeepsTheAppRunning() throws Exception {
        AppDriver.signIn(server, "13800000002", "123456");
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class, new Intent(AppDriver.app(), WebActivity.class)
                .putExtra("web_url", "https://portal.example/stage/1").putExtra("intent_sid", "1")).setup();
        WebView web = (WebView) page.get().findViewById(R.id.web_detail);
        synchronized (server.api()) {   // the join is answered once the user has left the page
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://portal.example/addStage");
            page.pause().stop().destroy();
        }
        AppDriver.settle();
        assertEquals(1, server.api().table("members").stream().filter(m -> "2".equals(m.get("uid").getAsString())
                && "1".equals(m.get("sid").getAsString())).count());
    }

    @Test
    public void leavingAnEventPageBeforeTheCollectAnswersKeepsTheAppRunning() throws Exception {
        AppDriver.signIn(server, "13800000002", "123456");
        ActivityController<WebLinisterActivity> page = Robolectric.buildActivity(WebLinisterActivity.class,
                new Intent(AppDriver.app(), WebLinisterActivity.class)
                        .putExtra("intent_web_linister", pageOf("https://portal.example/e/1", "10"))).setup();
        synchronized (server.api()) {   // the collect is answered once the user has left the page
            tapLink(page.get(), "https://portal.example/collect/type/2/id/1");
            page.pause().stop().destroy();
        }
        AppDriver.settle();
        assertEquals(1, server.api().table("collects").size());
    }

    @Test
    public void signingInOnAnEventPageWithAQueryReloadsItWithTheToken() throws Exception {
        Activity page = AppDriver.start(new Intent(AppDriver.app(), WebLinisterActivity.class)
                .putExtra("intent_web_linister", pageOf("https://portal.example/e/1?from=chat", "10")));
        String token = AppDriver.signIn(server, "13800000002", "123456");
        page.sendBroadcast(new Intent("com.sydetro.caifu.action.userlogin").putExtra("userlogin", 1));   // as the login screens do
        AppDriver.idle(100);
        Uri loaded = Uri.parse(shadowOf((WebView) page.findViewById(R.id.weblinister_detail)).getLastLoadedUrl());
        assertEquals(token, loaded.getQueryParameter("token"));
        assertEquals("chat", loaded.getQueryParameter("from"));
    }
}
