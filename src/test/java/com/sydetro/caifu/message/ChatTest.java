package com.sydetro.caifu.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.ClearEditText;
import com.sydetro.caifu.profile.AlbumTest;
import com.sydetro.caifu.profile.PickImagesTest;
import com.sydetro.caifu.rong.ui.PermissionActivity;
import com.sydetro.caifu.rong.utils.RongIMUtil;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.login.LoginByIdAndMailActivity;
import com.sydetro.caifu.ui.personal.PersonHomeV3Activity;
import com.sydetro.caifu.ui.personal.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.trinea.android.common.util.PreferencesUtils;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private BackendServer server;

    @Before public void setUp() { server = BackendServer.start(); AppDriver.freshApp(); RongIM.reset(); }
    @After public void tearDown() { server.stop(); }

    /** The chat screen the app opens for RongIM.startPrivateChat / startGroupChat. */
    static Activity openChat(Conversation.ConversationType type, String targetId, String title) throws Exception {
        RongIM.getInstance().startConversation(AppDriver.app(), type, targetId, title);
        Intent intent = AppDriver.nextStarted();
        assertNotNull("no chat started", intent);
        return AppDriver.start(MsgSupport.resolve(intent));
    }

    static void connect(BackendServer server) throws Exception {
        connect(server, "13800000001");
    }

    static void connect(BackendServer server, String mobile) throws Exception {
        AppDriver.signIn(server, mobile, "123456");
        RongIMUtil.getInstance().getIMToken();
        assertTrue(AppDriver.waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, 5000));
    }

    @Test public void userSendsAPrivateTextAndSeesItInTheInbox() throws Exception {
        connect(server);
        assertEquals("im-1", PreferencesUtils.getString(AppDriver.app(), "im_token"));
        Activity chat = openChat(Conversation.ConversationType.PRIVATE, "2", "江南小雨");
        assertEquals("江南小雨", ((TextView) chat.findViewById(R.id.chat_title_tv)).getText().toString());
        EditText input = MsgSupport.find(chat.getWindow().getDecorView(), EditText.class);
        input.setText("你好，周末一起喝茶？");
        AppDriver.findText(chat.getWindow().getDecorView(), "发送").performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(chat.getWindow().getDecorView(), "你好，周末一起喝茶？") != null
                && !(AppDriver.findText(chat.getWindow().getDecorView(), "你好，周末一起喝茶？") instanceof EditText), 5000));

        // 江南小雨 answers; the inbox lists the conversation with one unread message
        RongIMClient.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, "2", "2",
                new TextMessage("好呀，西湖见"), null);
        Activity home = AppDriver.start(new Intent(AppDriver.app(), HomepageActivity.class));
        home.findViewById(R.id.home_tab_message).performClick();
        assertTrue(AppDriver.waitFor(() -> home.findViewById(R.id.message_conversation_list) != null
                && AppDriver.findText(home.findViewById(R.id.message_conversation_list), "好呀，西湖见") != null
                && AppDriver.findText(home.findViewById(R.id.message_conversation_list), "江南小雨") != null, 5000));   // the name comes with the user's info
        ListView list = (ListView) home.findViewById(R.id.message_conversation_list);
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.conversation_unread)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = AppDriver.nextStarted();
        assertEquals("2", next.getData().getQueryParameter("targetId"));
    }

    /** 登录 with the user number and password; 我的 on the home screen then connects the chat as the user. */
    private static Activity signInAndOpenMine(String did) throws Exception {
        Activity byId = Robolectric.buildActivity(LoginByIdAndMailActivity.class).setup().get();
        ((ClearEditText) byId.findViewById(R.id.clearEditText_account)).getEditText().setText(did);
        ((ClearEditText) byId.findViewById(R.id.clearEditText_password)).getEditText().setText("123456");
        // the login button's guard takes no tap within a second (wall clock) of the last one: the user signs in later
        java.lang.reflect.Field lastTap = com.sydetro.caifu.util.AppUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0L);
        byId.findViewById(R.id.button_login).performClick();
        assertTrue(AppDriver.waitFor(byId::isFinishing, 5000));
        Activity home = AppDriver.start(new Intent(AppDriver.app(), HomepageActivity.class));
        home.findViewById(R.id.home_tab_personal).performClick();
        String uid = did.substring(did.length() - 1);
        assertTrue(AppDriver.waitFor(() -> uid.equals(RongIMClient.getInstance().getCurrentUserId()), 5000));
        return home;
    }

    private static void logOut() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.activity_setting_rl_quit).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    /** The conversation on 消息 shows the text with its unread count; the user opens it. */
    private static Activity openConversation(Activity home, String text, String unread) throws Exception {
        home.findViewById(R.id.home_tab_message).performClick();
        assertTrue(AppDriver.waitFor(() -> home.findViewById(R.id.message_conversation_list) != null
                && AppDriver.findText(home.findViewById(R.id.message_conversation_list), text) != null, 5000));
        ListView list = (ListView) home.findViewById(R.id.message_conversation_list);
        assertEquals(unread, ((TextView) list.getChildAt(0).findViewById(R.id.conversation_unread)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        return AppDriver.start(MsgSupport.resolve(AppDriver.nextStarted()));
    }

    @Test public void twoAccountsChatInOneAppRun() throws Exception {
        signInAndOpenMine("10000001");
        Intent open = new Intent(AppDriver.app(), PersonHomeV3Activity.class).putExtra("user_id", "2");
        Activity person = AppDriver.start(open);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(person.getWindow().getDecorView(), "江南小雨") != null, 5000));
        person.findViewById(R.id.id_ll_sendmsg).performClick();
        Activity chat = AppDriver.start(MsgSupport.resolve(AppDriver.nextStarted()));
        for (String text : new String[] {"在吗", "明天去拙政园"}) {
            MsgSupport.find(chat.getWindow().getDecorView(), EditText.class).setText(text);
            AppDriver.findText(chat.getWindow().getDecorView(), "发送").performClick();
        }
        logOut();

        Activity read = openConversation(signInAndOpenMine("10000002"), "明天去拙政园", "2");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(MsgSupport.find(read.getWindow().getDecorView(), ListView.class), "在吗") != null, 5000));
        MsgSupport.find(read.getWindow().getDecorView(), EditText.class).setText("好的，九点见");
        AppDriver.findText(read.getWindow().getDecorView(), "发送").performClick();
        logOut();

        openConversation(signInAndOpenMine("10000001"), "好的，九点见", "1");
    }

    @Test public void groupChatOfAStageShowsItsNameAndSends() throws Exception {
        connect(server);
        Activity chat = openChat(Conversation.ConversationType.GROUP, "1", "西湖茶社");
        assertEquals("西湖茶社", ((TextView) chat.findViewById(R.id.chat_title_tv)).getText().toString());
        MsgSupport.find(chat.getWindow().getDecorView(), EditText.class).setText("大家好");
        AppDriver.findText(chat.getWindow().getDecorView(), "发送").performClick();
        assertTrue(AppDriver.waitFor(() -> RongIMClient.getInstance().getTotalUnreadCount() == 0
                && AppDriver.findText(MsgSupport.find(chat.getWindow().getDecorView(), ListView.class), "大家好") != null, 5000));
    }

    @Test public void aTextSentWhileDisconnectedIsKeptAsFailed() throws Exception {
        connect(server);
        RongIMClient.getInstance().disconnect();
        PreferencesUtils.putString(AppDriver.app(), "im_token", "");
        Activity chat = openChat(Conversation.ConversationType.PRIVATE, "3", "古琴匠人");
        MsgSupport.find(chat.getWindow().getDecorView(), EditText.class).setText("在吗");
        AppDriver.findText(chat.getWindow().getDecorView(), "发送").performClick();
        ListView list = MsgSupport.find(chat.getWindow().getDecorView(), ListView.class);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "在吗") != null, 3000));
        assertEquals(io.rong.imlib.model.Message.SentStatus.FAILED, latestSentStatus());
    }

    @Test public void userSendsAPictureFromTheChatAndItGoesOutUploaded() throws Exception {
        connect(server);
        shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity chat = openChat(Conversation.ConversationType.PRIVATE, "2", "江南小雨");
        AppDriver.findText(chat.getWindow().getDecorView(), "+").performClick();
        AppDriver.findText(chat.getWindow().getDecorView(), "照片").performClick();
        Intent asked = AppDriver.nextStarted();
        assertEquals(PermissionActivity.class.getName(), asked.getComponent().getClassName());
        ShadowActivity.IntentForResult forResult = shadowOf(chat).getNextStartedActivityForResult();
        Activity permission = AppDriver.start(asked);
        PickImagesTest.pick(permission,
                AlbumTest.picture("lotus.png", android.graphics.Color.GREEN));
        assertTrue(permission.isFinishing());
        // handed back under the chat's own request code (the picker screen reuses its intent for the gallery)
        shadowOf(chat).callOnActivityResult(forResult.requestCode,
                shadowOf(permission).getResultCode(), shadowOf(permission).getResultIntent());

        // the picture shows in the conversation as a sent picture
        ListView list = MsgSupport.find(chat.getWindow().getDecorView(), ListView.class);
        assertTrue(AppDriver.waitFor(() -> list.findViewById(R.id.image_send) != null
                && list.findViewById(R.id.image_send_layout).getVisibility() == View.VISIBLE, 5000));
        // and it went out uploaded, so 江南小雨 gets a picture she can load
        java.util.List<io.rong.imlib.model.Message> got = new java.util.ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "2", -1, 5,
                new RongIMClient.ResultCallback<java.util.List<io.rong.imlib.model.Message>>() {
                    @Override public void onSuccess(java.util.List<io.rong.imlib.model.Message> m) { got.addAll(m); }
                    @Override public void onError(RongIMClient.ErrorCode e) { }
                });
        assertTrue(AppDriver.waitFor(() -> !got.isEmpty(), 3000));
        assertNotNull(((ImageMessage) got.get(0).getContent()).getRemoteUri());
    }
    /** The old private-message screen opens on the latest messages of the talk, oldest of them first. */
    @Test public void privateMessageScreenOpensOnTheLatestInOrder() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        synchronized (server.api()) {
            String[] texts = {"一", "二", "三", "四", "五"};
            for (int i = 0; i < texts.length; i++) {
                com.google.gson.JsonObject c = new com.google.gson.JsonObject();
                c.addProperty("id", String.valueOf(901 + i));
                c.addProperty("uid", i % 2 == 0 ? "2" : "1");
                c.addProperty("to_uid", i % 2 == 0 ? "1" : "2");
                c.addProperty("type", "0");
                c.addProperty("content", texts[i]);
                c.addProperty("add_time", "2026-12-01 10:0" + i + ":00");
                c.addProperty("unix_time", String.valueOf(1796090000 + 60 * i));
                server.api().table("chats").add(0, c);
            }
        }
        Intent open = new Intent(AppDriver.app(), com.sydetro.caifu.ui.message.SendMessageActivity.class)
                .putExtra("uid", "2").putExtra("nickname", "江南小雨").putExtra("heads", "https://img.app.example/a.png");
        Activity chat = AppDriver.start(open);
        ListView list = (ListView) chat.findViewById(R.id.listview);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3, 5000));
        AppDriver.settle();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            shown.append(((com.sydetro.caifu.bean.message.SendMessage) list.getAdapter().getItem(i)).getContent());
        }
        assertEquals("三四五", shown.toString());
    }
    /** Opened while the chat is not connected (the app's process came back on the chat), the chat connects again and sends. */
    @Test public void aChatOpenedDisconnectedConnectsAgainAndSends() throws Exception {
        connect(server);
        RongIMClient.getInstance().disconnect();
        Activity chat = openChat(Conversation.ConversationType.PRIVATE, "3", "古琴匠人");
        AppDriver.settle();
        MsgSupport.find(chat.getWindow().getDecorView(), EditText.class).setText("在吗");
        AppDriver.findText(chat.getWindow().getDecorView(), "发送").performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(MsgSupport.find(chat.getWindow().getDecorView(), ListView.class), "在吗") != null, 3000));
        assertEquals(io.rong.imlib.model.Message.SentStatus.SENT, latestSentStatus());
    }

    /** 保存图片 on a picture whose original is a file on the phone copies it into the gallery. */
    @Test public void savingALocalPictureFromTheViewerStoresIt() throws Exception {
        ImageMessage sent = ImageMessage.obtain();   // a picture sent from this phone keeps its file as its address
        sent.setRemoteUri(android.net.Uri.fromFile(AlbumTest.picture("lotus.png", android.graphics.Color.GREEN)));
        Intent open = new Intent(AppDriver.app(), com.sydetro.caifu.rong.ui.CaifuPicturePagerActivity.class)
                .putExtra("message", io.rong.imlib.model.Message.obtain("2", Conversation.ConversationType.PRIVATE, sent));
        Activity viewer = AppDriver.start(open);
        ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0).performLongClick();
        ((ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_popup_options)).performItemClick(null, 0, 0);   // 保存图片
        assertTrue(AppDriver.waitFor(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null, 5000));
        String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片已保存至:") && new java.io.File(toast.substring("图片已保存至:".length())).isFile());
    }

    /** 保存图片 on a web picture with the network gone says that it failed. */
    @Test public void savingAWebPictureOfflineSaysItFailed() throws Exception {
        ImageMessage got = ImageMessage.obtain();
        got.setRemoteUri(android.net.Uri.parse("https://img.app.example/upload/offline-lotus.png"));
        Activity viewer = AppDriver.start(new Intent(AppDriver.app(), com.sydetro.caifu.rong.ui.CaifuPicturePagerActivity.class)
                .putExtra("message", io.rong.imlib.model.Message.obtain("2", Conversation.ConversationType.PRIVATE, got)));
        server.stop();   // the network is gone
        ((android.view.ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0).performLongClick();
        ((ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.list_dialog_popup_options)).performItemClick(null, 0, 0);   // 保存图片
        assertTrue(AppDriver.waitFor(() -> "保存失败！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** The sent status of the latest message stored in the private chat with user 3. */
    private static io.rong.imlib.model.Message.SentStatus latestSentStatus() throws Exception {
        java.util.List<io.rong.imlib.model.Message> got = new java.util.ArrayList<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "3", -1, 5,
                new RongIMClient.ResultCallback<java.util.List<io.rong.imlib.model.Message>>() {
                    @Override public void onSuccess(java.util.List<io.rong.imlib.model.Message> m) { got.addAll(m); }
                    @Override public void onError(RongIMClient.ErrorCode e) { }
                });
        assertTrue(AppDriver.waitFor(() -> !got.isEmpty(), 3000));
        return got.get(0).getSentStatus();
    }
}
