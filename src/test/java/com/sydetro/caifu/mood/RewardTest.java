package com.sydetro.caifu.mood;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.culturearea.Dynamic;
import com.sydetro.caifu.ui.found.dynamiclist.LookRewardActivity;
import com.sydetro.caifu.ui.found.dynamiclist.RewardActivity;
import com.sydetro.caifu.ui.found.dynamiclist.RewardListActivity;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 打赏: reward a mood with 福报值 and see who rewarded it. */
@RunWith(RobolectricTestRunner.class)
public class RewardTest {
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

    private Activity openRewardFromDetail() throws Exception {
        MoodScreens.signIn(server, "13800000001");
        Activity detail = MoodDetailTest.openDetail("5");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detail.getWindow().getDecorView(), "老白茶") != null, 8000));
        detail.findViewById(R.id.ll_reward_btn).performClick();
        Intent[] started = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> (started[0] = AppDriver.nextStarted()) != null, 5000));
        assertEquals(RewardActivity.class.getName(), started[0].getComponent().getClassName());
        Activity reward = Robolectric.buildActivity(RewardActivity.class, started[0]).setup().get();
        assertEquals("120", ((TextView) reward.findViewById(R.id.tv_reward_score)).getText().toString());
        return reward;
    }

    @Test
    public void userRewardsAMoodAndSeesItInTheRewardList() throws Exception {
        Activity reward = openRewardFromDetail();
        reward.findViewById(R.id.reward_btn_100).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppDriver.waitFor(reward::isFinishing, 5000));
        assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MoodScreens.rows(server, "rewards", "obj_id", "5", "uid", "1", "value", "100"));
        assertEquals(1, MoodScreens.rows(server, "users", "uid", "1", "score", "20"));

        Dynamic d = new Dynamic();
        d.id = "5";
        d.feed_type = "1";
        Intent intent = new Intent(AppDriver.app(), RewardListActivity.class);
        intent.putExtra("doDynamic", d);
        Activity list = Robolectric.buildActivity(RewardListActivity.class, intent).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.reward_listview);
        assertTrue(AppDriver.waitFor(() -> MoodScreens.listShows(lv, "山间清风") && MoodScreens.listShows(lv, "100"), 5000));
    }

    @Test
    public void anUncertifiedUserIsAskedToGetCertifiedFirst() throws Exception {
        MoodScreens.signIn(server, "13800000002");
        Activity detail = MoodDetailTest.openDetail("5");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(detail.getWindow().getDecorView(), "老白茶") != null, 8000));
        detail.findViewById(R.id.ll_reward_btn).performClick();
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && AppDriver.findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还不是文化人") != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();   // 查看
        Intent look = AppDriver.nextStarted();
        assertEquals(LookRewardActivity.class.getName(), look.getComponent().getClassName());
    }

    @Test
    public void customRewardAboveWhatIsLeftIsRefused() throws Exception {
        Activity reward = openRewardFromDetail();
        reward.findViewById(R.id.reward_btn_any).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("300");
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertEquals("抱歉,您今天可以打赏的福报值不能超过120!", ShadowToast.getTextOfLatestToast());
        AppDriver.idle(500);
        assertFalse(reward.isFinishing());
        assertEquals(0, MoodScreens.rows(server, "rewards", "obj_id", "5"));
    }
}
