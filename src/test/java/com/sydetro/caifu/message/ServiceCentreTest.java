package com.sydetro.caifu.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.servicepeiple.QusenBean;
import com.sydetro.caifu.profile.AlbumTest;
import com.sydetro.caifu.profile.PickImagesTest;
import com.sydetro.caifu.servicecenter.OpinionComitActivity;
import com.sydetro.caifu.servicecenter.PeoplerCenterServicesActivity;
import com.sydetro.caifu.servicecenter.ServiceCenterSearchActivity;
import com.sydetro.caifu.servicecenter.adapter.ResultAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceCentreTest {
    private BackendServer server;

    @Before public void setUp() { server = BackendServer.start(); AppDriver.freshApp(); RongIM.reset(); }
    @After public void tearDown() { server.stop(); }

    @Test public void onlineServiceListsStaffAndOpensAChatWithAGreeting() throws Exception {
        ChatTest.connect(server);
        Activity a = AppDriver.start(new Intent(AppDriver.app(), PeoplerCenterServicesActivity.class));
        View root = a.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "小管家茶茶") != null, 5000));
        View row = AppDriver.findText(root, "小管家茶茶");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        Intent chat = AppDriver.nextStarted();
        assertEquals("9001", chat.getData().getQueryParameter("targetId"));
        Activity c = AppDriver.start(MsgSupport.resolve(chat));
        String greeting = AppDriver.app().getString(R.string.default_guanjia_message);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(c.getWindow().getDecorView(), greeting) != null, 5000));
    }

    @Test public void helpCentreShowsTheFaqAndSearchFindsAnswers() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = AppDriver.start(new Intent(AppDriver.app(), PeoplerCenterServicesActivity.class));
        a.findViewById(R.id.button_state1).performClick();
        View root = a.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "忘记密码怎么办") != null, 5000));
        assertNotNull(AppDriver.findText(root, "订单"));

        Activity s = AppDriver.start(new Intent(AppDriver.app(), ServiceCenterSearchActivity.class));
        EditText box = (EditText) s.findViewById(R.id.search_et);
        box.setText("退款");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        View sroot = s.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(sroot, "申请退款后多久到账") != null, 5000));
        View hit = AppDriver.findText(sroot, "申请退款后多久到账");
        while (!hit.hasOnClickListeners()) hit = (View) hit.getParent();
        hit.performClick();
        assertEquals("https://h5.app.example/faq/3", AppDriver.nextStarted().getStringExtra("web_url"));
    }

    @Test public void helpSearchAfterAnotherPagesTheNewSearchFromItsSecondPage() throws Exception {
        synchronized (server.api()) {
            for (int i = 1; i <= 60; i++) {
                JsonObject q = new JsonObject();
                q.addProperty("id", String.valueOf(100 + i));
                q.addProperty("question", (i <= 15 ? "开票问题" : "提现问题") + i);
                q.addProperty("url", "https://h5.app.example/faq/" + (100 + i));
                server.api().table("questions").add(q);
            }
        }
        Activity s = AppDriver.start(new Intent(AppDriver.app(), ServiceCenterSearchActivity.class));
        EditText box = (EditText) s.findViewById(R.id.search_et);
        box.setText("开票");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(s.getWindow().getDecorView(), "开票问题1") != null, 5000));
        RecyclerView list = (RecyclerView) s.findViewById(R.id.question_list);
        list.scrollBy(0, 100000);   // to the end: asks for a second page, which has none
        AppDriver.settle();
        box.setText("提现");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ResultAdapter results = (ResultAdapter) list.getAdapter();
        assertTrue(AppDriver.waitFor(() -> results.getItemCount() == 20
                && "提现问题16".equals(((QusenBean.QuestionBean) results.getItem(0)).getQuestion()), 5000));
        list.scrollBy(0, 100000);
        assertTrue(AppDriver.waitFor(() -> results.getItemCount() > 20, 5000));
        AppDriver.settle();
        assertEquals(40, results.getItemCount());   // its page 1 (rows 21-40), not page 2
    }

    @Test public void feedbackTabSendsFeedbackWithAScreenshot() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        shadowOf(AppDriver.app()).grantPermissions(android.Manifest.permission.CAMERA);
        Activity a = AppDriver.start(new Intent(AppDriver.app(), PeoplerCenterServicesActivity.class));
        AppDriver.findText(a.getWindow().getDecorView(), "在线咨询").performClick();
        assertEquals("在线咨询", ((TextView) a.findViewById(R.id.title_btn_name)).getText().toString());
        AppDriver.findText(a.getWindow().getDecorView(), "意见反馈").performClick();
        Activity o = AppDriver.start(AppDriver.nextStarted());

        ((GridView) o.findViewById(R.id.gv_dynamic_img)).getChildAt(0).findViewById(R.id.item_img).performClick();
        AppDriver.idle(100);
        shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.close_tv).performClick();   // 从相册中选择
        PickImagesTest.pick(o, AlbumTest.picture("screen.png", Color.GRAY));

        ((EditText) o.findViewById(R.id.ed_input)).setText("截图里的按钮点不动");
        o.findViewById(R.id.btn_add_income).performClick();
        assertTrue(AppDriver.waitFor(() -> !server.api().table("advices").isEmpty(), 8000));
        JsonObject advice = server.api().table("advices").get(0);
        assertEquals("截图里的按钮点不动", advice.get("content").getAsString());
        assertEquals(1, JsonParser.parseString(advice.get("img_json").getAsString()).getAsJsonArray().size());
    }

    @Test public void feedbackIsCheckedThenStored() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = AppDriver.start(new Intent(AppDriver.app(), OpinionComitActivity.class));
        EditText input = (EditText) a.findViewById(R.id.ed_input);
        input.setText("很好");
        a.findViewById(R.id.btn_add_income).performClick();
        assertEquals("请填写5-150字的反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(server.api().table("advices").isEmpty());

        a.findViewById(R.id.woyaotucao).performClick();
        input.setText("搜索结果加载有点慢，希望改进");
        a.findViewById(R.id.btn_add_income).performClick();
        assertTrue(AppDriver.waitFor(() -> !server.api().table("advices").isEmpty(), 5000));
        JsonObject advice = server.api().table("advices").get(0);
        assertEquals("搜索结果加载有点慢，希望改进", advice.get("content").getAsString());
        assertEquals("3", advice.get("type").getAsString());
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && AppDriver.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的反馈已收到") != null, 3000));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.is_ok_knowon).performClick();
        assertTrue(a.isFinishing());
    }

    @Test public void helpSearchShowsWhatOthersSearchMost() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        for (String uid : new String[] {"2", "3"}) {
            JsonObject searched = new JsonObject();
            searched.addProperty("keyword", "退款到账");
            searched.addProperty("uid", uid);
            searched.addProperty("type", "11");
            synchronized (server.api()) {
                server.api().table("search_history").add(searched);
            }
        }
        Activity s = AppDriver.start(new Intent(AppDriver.app(), ServiceCenterSearchActivity.class));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(s.getWindow().getDecorView(), "退款到账") != null, 5000));
        AppDriver.settle();
        assertNotNull(AppDriver.findText(s.getWindow().getDecorView(), "热门搜索"));
    }
}
