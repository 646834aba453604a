package com.sydetro.caifu.login;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.profile.AlbumTest;
import com.sydetro.caifu.ui.login.LoginInputActivity;
import com.sydetro.caifu.ui.register.SelectCountryCodeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a country calling code for a phone form. */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        AppDriver.freshApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The phone login form › 区号: the list comes from the server, a search narrows it, a tap fills the form. */
    @Test
    public void userPicksCountryCodeForPhoneLogin() throws Exception {
        Activity form = Robolectric.buildActivity(LoginInputActivity.class).setup().get();
        form.findViewById(R.id.ll_select_country).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(SelectCountryCodeActivity.class.getName(), asked.intent.getComponent().getClassName());

        Activity pick = Robolectric.buildActivity(SelectCountryCodeActivity.class, asked.intent).setup().get();
        ListView list = pick.findViewById(R.id.list_view);
        int all = server.api().table("countries").size();
        assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= all, 5000));
        LoginSupport.type(pick, R.id.editText_search, "香港");
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(pick.isFinishing());

        AlbumTest.handBack(form, pick);
        assertEquals("+852", ((TextView) form.findViewById(R.id.tv_country_code)).getText().toString());
        assertEquals("中国香港", ((TextView) form.findViewById(R.id.tv_country_name)).getText().toString());
    }
}
