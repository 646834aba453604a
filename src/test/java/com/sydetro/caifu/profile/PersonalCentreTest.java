package com.sydetro.caifu.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.homepage.WebViewActivity;
import com.sydetro.caifu.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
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

    @Test
    public void signedOutUserSeesLoginEntry() throws Exception {
        Activity home = openPersonalTab();
        View login = home.findViewById(R.id.v3_id_tv_login);
        assertTrue(login.isShown());
        assertEquals(View.GONE, home.findViewById(R.id.v3_id_rl_head_login).getVisibility());
        while (AppDriver.nextStarted() != null) {
            // drain
        }
        login.performClick();
        assertEquals(LoginActivity.class.getName(), AppDriver.nextStarted().getComponent().getClassName());
    }
}
