package com.sydetro.caifu.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.GridView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.ClearEditText;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.homepage.WebViewActivity;
import com.sydetro.caifu.ui.login.LoginActivity;
import com.sydetro.caifu.ui.popularize.popularize_buyers.PopularizeBuyerActivity;
import com.sydetro.caifu.ui.purse.MyPurseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.trinea.android.common.util.PreferencesUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The 我的 tab of the home screen: the signed-in user's header and promotions, or the login entry. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest extends BackendTestBase {
    private Activity openPersonalTab() {
        Activity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        home.findViewById(R.id.home_tab_personal).performClick();
        AppDriver.idle(100);
        return home;
    }

    /** The user sees v or scrolls it in: shown, and on the screen once its scrolling parent brings it there. */
    public static boolean reachable(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        AppDriver.idle(50);
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    @Test
    public void signedInUserReachesWalletAndShareEarnings() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity home = openPersonalTab();
        View root = home.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "山间清风") != null, 5000));
        assertFalse(home.findViewById(R.id.v3_id_tv_login).isShown());
        while (AppDriver.nextStarted() != null) {
            // earlier starts (IM, services) are not part of this job
        }
        View wallet = home.findViewById(R.id.ll_money_bag);
        assertTrue(reachable(wallet));
        wallet.performClick();
        Activity purse = AppDriver.start(AppDriver.nextStarted());
        assertTrue(purse instanceof MyPurseActivity);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(purse.getWindow().getDecorView(), "58.00") != null, 5000));
        View prize = home.findViewById(R.id.ll_share_prize);
        assertTrue(reachable(prize));
        prize.performClick();
        assertEquals(PopularizeBuyerActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }

    @Test
    public void signedInUserSeesNameAndOpensPromotion() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity home = openPersonalTab();
        View root = home.getWindow().getDecorView();
        assertTrue(AppDriver.dump(root), AppDriver.waitFor(() -> AppDriver.findText(root, "山间清风") != null, 5000));
        GridView apps = (GridView) home.findViewById(R.id.v3_id_gv_app_list);
        assertTrue(AppDriver.waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() > 0, 3000));
        assertNotNull(AppDriver.findText(apps, "文化日历"));
        while (AppDriver.nextStarted() != null) {
            // earlier starts (IM, services) are not part of this job
        }
        apps.performItemClick(apps.getChildAt(0), 0, 0);
        Intent web = AppDriver.nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
    }

    /** Signed out, 我的 offers 立即登录; once logged in there, the tab shows the user and keeps the uid. */
    @Test
    public void signedOutUserLogsInFromTheTab() throws Exception {
        Activity home = openPersonalTab();
        View login = home.findViewById(R.id.v3_id_tv_login);
        assertTrue(login.isShown());
        assertEquals(View.GONE, home.findViewById(R.id.v3_id_rl_head_login).getVisibility());
        assertFalse(home.findViewById(R.id.v3_id_tv_name).isShown());
        assertFalse(home.findViewById(R.id.ll_score).isShown());
        while (AppDriver.nextStarted() != null) {
            // drain
        }
        login.performClick();
        Activity loginScreen = AppDriver.start(AppDriver.nextStarted());
        assertTrue(loginScreen instanceof LoginActivity);
        loginScreen.findViewById(R.id.button_login).performClick();
        Activity byId = AppDriver.start(AppDriver.nextStarted());
        ((ClearEditText) byId.findViewById(R.id.clearEditText_account)).getEditText().setText("13800000001");
        ((ClearEditText) byId.findViewById(R.id.clearEditText_password)).getEditText().setText("123456");
        byId.findViewById(R.id.button_login).performClick();

        View root = home.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "山间清风") != null, 5000));
        assertTrue(home.findViewById(R.id.v3_id_rl_head_login).isShown());
        assertFalse(home.findViewById(R.id.v3_id_tv_login).isShown());
        assertEquals("1", PreferencesUtils.getString(home, "uid"));
    }
}
