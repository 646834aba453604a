package com.sydetro.caifu.choice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.CaifuApp;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.WebParams;
import com.sydetro.caifu.event.TopicBus;
import com.sydetro.caifu.event.TopicMessage;
import com.sydetro.caifu.event.TopicType;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.actcard.FlyCardActivity;
import com.sydetro.caifu.ui.found.talk.DynamicTalkActivity;
import com.sydetro.caifu.ui.homepage.Service_Act_Activity;
import com.sydetro.caifu.ui.homepage.WebActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.personal.PersonHomeV3Activity;
import com.sydetro.caifu.ui.relay.WebLinisterActivity;
import com.sydetro.caifu.ui.stagechannel.StageAndLettresActivity;
import com.sydetro.caifu.util.AppUtils;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Home›精选: the curated home, its cache, its entries, and grouping a followed user from it. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceHomeTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
        AppDriver.freshApp();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private static Activity openHome() {
        return Robolectric.buildActivity(HomepageActivity.class).setup().get();
    }

    private static boolean shows(Activity a, String text) {
        return AppDriver.findText(a.getWindow().getDecorView(), text) != null;
    }

    private static String startedClass() {
        Intent next = AppDriver.nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void userBrowsesCuratedHomeAndSeesItCachedWhenOffline() throws Exception {
        Activity a = openHome();
        assertTrue(AppDriver.waitFor(() -> shows(a, "冬日茶会报名帖"), 8000));
        assertTrue(shows(a, "来自西湖茶社驿站"));       // the good topic
        assertTrue(shows(a, "品茶论道"));               // a column
        assertTrue(shows(a, "古城摄影漫步"));           // an event
        assertTrue(shows(a, "明前龙井 100克"));         // a good
        assertEquals(View.GONE, a.findViewById(R.id.home_layout_angel_nodata).getVisibility());

        // The entries of the home open their screens.
        a.findViewById(R.id.iv_meeting_friend).performClick();
        assertEquals(FlyCardActivity.class.getName(), startedClass());
        a.findViewById(R.id.ll_go_act_list).performClick();
        assertEquals(Service_Act_Activity.class.getName(), startedClass());
        a.findViewById(R.id.iv_beauty_cover).performClick();
        Intent channel = AppDriver.nextStarted();
        assertEquals(StageAndLettresActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("1", channel.getStringExtra("BELL_ID"));
        a.findViewById(R.id.iv_recommend_activity_one).performClick();
        Intent column = AppDriver.nextStarted();
        assertEquals(WebActivity.class.getName(), column.getComponent().getClassName());
        assertEquals("茶道", column.getStringExtra("web_title"));
        assertEquals("https://portal.example/column/1", column.getStringExtra("web_url"));
        AppDriver.start(column);
        // Scan and nearby need a login.
        a.findViewById(R.id.rl_sweep).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass());

        // Without the server, the home opened again shows what it kept (for two days).
        server.stop();
        server = null;
        Activity offline = openHome();
        AppDriver.idle(100);
        assertTrue(shows(offline, "冬日茶会报名帖"));
        assertTrue(shows(offline, "古城摄影漫步"));
        // The refresh then fails and says so; the kept content stays.
        assertTrue(AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 8000));
        assertTrue(shows(offline, "冬日茶会报名帖"));
    }

    @Test
    public void coverWithoutAGoodTopicOpensNothing() throws Exception {
        server.api().table("topics").clear();
        Activity a = openHome();
        assertTrue(AppDriver.waitFor(() -> shows(a, "古城摄影漫步"), 8000));
        a.findViewById(R.id.iv_beauty_cover).performClick();
        a.findViewById(R.id.ll_more).performClick();
        assertNull(startedClass());
    }

    @Test
    public void bannerWithAPortalUserLinkOpensThePersonsHome() throws Exception {
        server.api().table("banners").get(0).addProperty("url", "https://portal.example/u/10000002");
        Activity a = openHome();
        Banner banner = (Banner) a.findViewById(R.id.banner);
        assertTrue(AppDriver.waitFor(() -> firstPage(banner) != null, 8000));
        firstPage(banner).performClick();
        Intent home = AppDriver.nextStarted();
        assertEquals(PersonHomeV3Activity.class.getName(), home.getComponent().getClassName());
        assertEquals("10000002", home.getStringExtra("did"));
    }

    /** The banner's first picture, once the pictures are there. */
    private static View firstPage(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView && child.hasOnClickListeners()) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = firstPage((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void post(TopicType type, String tag) {
        TopicMessage m = new TopicMessage();
        m.setType(type);
        m.setTag(tag);
        TopicBus.getInstance().postToMainThread(m);
        AppDriver.idle(50);
    }

    private String groupOf(String uid, String fUid) {
        for (JsonObject f : server.api().table("follows")) {
            if (uid.equals(f.get("uid").getAsString()) && fUid.equals(f.get("f_uid").getAsString())) {
                return f.get("group_id").getAsString();
            }
        }
        return null;
    }

    @Test
    public void userMovesASuggestedUserIntoAGroup() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        JsonObject group = new JsonObject();
        group.addProperty("id", "77");
        group.addProperty("uid", "1");
        group.addProperty("name", "琴友");
        server.api().table("groups").add(group);
        Activity a = openHome();
        assertTrue(AppDriver.waitFor(() -> shows(a, "冬日茶会报名帖"), 8000));

        // The suggested user (古琴匠人, followed already) is handed to the home, and the user
        // picks a group for him in the group picker.
        post(TopicType.ANGEL_LIST_USERID, "3");
        AppUtils.showGroupSelectDialog(a, TopicType.REMOVE_USER_INTO_GROUP);
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView groups = (ListView) picker.findViewById(R.id.group_list);
        assertTrue(AppDriver.waitFor(() -> groups.getChildCount() > 0 && shows(picker), 5000));
        View row = (View) AppDriver.findText(groups, "琴友").getParent();
        row.findViewById(R.id.group_check).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        AppDriver.idle(100);
        picker.findViewById(R.id.confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> "77".equals(groupOf("1", "3")), 5000));
        AppDriver.settle();   // the app has shown the server's answer ("成功") before the next request

        // A user that is not followed can't be grouped: the server's answer is shown.
        post(TopicType.ANGEL_LIST_USERID, "2");
        post(TopicType.REMOVE_USER_INTO_GROUP, null);
        assertTrue(AppDriver.waitFor(() -> "尚未关注".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(groupOf("1", "2"));
    }

    private static boolean shows(Dialog d) {
        return AppDriver.findText(d.getWindow().getDecorView(), "琴友") != null;
    }

    private void tapBanner(String url) throws Exception {
        server.api().table("banners").get(0).addProperty("url", url);
        Banner banner = (Banner) openHome().findViewById(R.id.banner);
        assertTrue(AppDriver.waitFor(() -> firstPage(banner) != null, 8000));
        firstPage(banner).performClick();
    }

    @Test
    public void bannerOfAnEventLinkWithItsVersionOpensThatEvent() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        tapBanner("https://portal.example/e/1?version=1.0");
        WebParams page = (WebParams) AppDriver.waitForStart(WebLinisterActivity.class, 2000).getSerializableExtra("intent_web_linister");
        assertEquals("1", page.id);
        assertTrue(page.url, page.url.startsWith("https://portal.example/e/1?token=" + CaifuApp.getInstance().getToken() + "&version="));
    }

    @Test
    public void bannerOfAnEventLinkWithAQueryOpensThatEventWithTheToken() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        tapBanner("https://portal.example/e/1?from=banner");
        WebParams page = (WebParams) AppDriver.waitForStart(WebLinisterActivity.class, 2000).getSerializableExtra("intent_web_linister");
        assertEquals("1", page.id);
        Uri opened = Uri.parse(page.url);
        assertEquals(CaifuApp.getInstance().getToken(), opened.getQueryParameter("token"));
        assertEquals("banner", opened.getQueryParameter("from"));
    }

    @Test
    public void bannerOfAKeywordLinkOpensItsTopicWithoutALogin() throws Exception {
        tapBanner("https://portal.example/k/品茶");
        Intent topic = AppDriver.waitForStart(DynamicTalkActivity.class, 2000);
        assertNotNull(topic);
        assertEquals("品茶", topic.getStringExtra("talkKeyword"));
    }
}
