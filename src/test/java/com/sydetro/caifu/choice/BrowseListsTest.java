package com.sydetro.caifu.choice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.params.ServiceTypeParams;
import com.sydetro.caifu.bean.params.StageTypeParams;
import com.sydetro.caifu.ui.homepage.Service_Act_Activity;
import com.sydetro.caifu.ui.homepage.StageListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** 精选›活动/更多服务 (events and services) and 精选›场馆 (venues and stages), with their filters. */
@RunWith(RobolectricTestRunner.class)
public class BrowseListsTest {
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

    /** Opens a filter tab's popup and picks the row of that name. */
    static void pick(Activity a, int tab, String name) throws Exception {
        pick(a, tab, R.id.id_lv_single, name);
    }

    static void pick(Activity a, int tab, int listId, String name) throws Exception {
        a.findViewById(tab).performClick();
        AppDriver.idle(100);
        ListView list = null;
        // The popup is the newest window that shows such a list.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = window.findViewById(listId);
            if (found != null && found.isShown()) {
                list = (ListView) found;
            }
        }
        assertNotNull("the filter popup shows", list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (name.equals(item.getClass().getField("name").get(item))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    /** The texts of a list's rows, bound through its adapter. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null) {
                sb.append(AppDriver.dump(row)).append('\n');
            }
        }
        return sb.toString();
    }

    @Test
    public void userBrowsesEventsAndFiltersByCity() throws Exception {
        ServiceTypeParams p = new ServiceTypeParams();
        p.type = "0";
        p.title = "全部";
        Intent i = new Intent(AppDriver.app(), Service_Act_Activity.class).putExtra("intent_service_type", p);
        Activity a = Robolectric.buildActivity(Service_Act_Activity.class, i).setup().get();
        ListView list = (ListView) a.findViewById(R.id.home_lv_service);
        assertTrue(AppDriver.waitFor(() -> rows(list).contains("古城摄影漫步"), 5000));
        assertTrue(rows(list).contains("冬日茶会"));

        pick(a, R.id.id_layout_filter_city, "杭州");
        assertEquals("杭州", ((TextView) a.findViewById(R.id.id_filter_tv_title_city)).getText().toString());
        assertTrue(AppDriver.waitFor(() -> !rows(list).contains("古城摄影漫步"), 5000));
        assertTrue(rows(list).contains("冬日茶会"));

        // A tap on an event opens its H5 detail.
        list.performItemClick(null, 1, 1);
        Intent detail = AppDriver.nextStarted();
        assertNotNull(detail);
        assertTrue(detail.getComponent().getClassName(), detail.getComponent().getClassName().contains("Web"));
    }

    @Test
    public void anEventWithoutAnAddressShowsNoAddressText() throws Exception {
        JsonObject e = new JsonObject();
        e.addProperty("id", "4");
        e.addProperty("sid", "1");
        e.addProperty("title", "茶山徒步");
        e.addProperty("type", "1");
        e.addProperty("type_name", "活动");
        e.addProperty("code_name", "杭州");
        e.addProperty("show_start_time", "2027-01-09");
        server.api().table("events").add(e);
        ServiceTypeParams p = new ServiceTypeParams();
        p.type = "0";
        p.title = "全部";
        Intent i = new Intent(AppDriver.app(), Service_Act_Activity.class).putExtra("intent_service_type", p);
        Activity a = Robolectric.buildActivity(Service_Act_Activity.class, i).setup().get();
        ListView list = (ListView) a.findViewById(R.id.home_lv_service);
        assertTrue(AppDriver.waitFor(() -> rows(list).contains("茶山徒步"), 5000));
        assertTrue(rows(list).contains("暂无地址信息"));
        assertTrue(rows(list).contains("冬日茶会"));
    }

    @Test
    public void userBrowsesVenuesAndFiltersByCity() throws Exception {
        // As 精选›场馆 opens it.
        StageTypeParams p = new StageTypeParams();
        p.adapterType = "0";
        p.myType = "3";
        p.type = "3";
        p.title = "场馆";
        p.id = "99";
        Intent i = new Intent(AppDriver.app(), StageListActivity.class).putExtra("intent_stage_filter", p);
        Activity a = Robolectric.buildActivity(StageListActivity.class, i).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_stage);
        assertTrue(AppDriver.waitFor(() -> rows(list).contains("姑苏影社"), 5000));
        assertTrue(rows(list).contains("西湖茶社"));

        pick(a, R.id.id_layout_filter_city, "苏州");
        assertTrue(AppDriver.waitFor(() -> !rows(list).contains("西湖茶社"), 5000));
        assertTrue(rows(list).contains("姑苏影社"));

        list.performItemClick(null, 1, 1);
        Intent home = AppDriver.nextStarted();
        assertNotNull(home);
        assertTrue(home.getComponent().getClassName(), home.getComponent().getClassName().contains("Stage"));
    }

    @Test
    public void filtersThatMatchNothingShowTheEmptyView() throws Exception {
        ServiceTypeParams p = new ServiceTypeParams();
        p.type = "0";
        p.title = "全部";
        Intent i = new Intent(AppDriver.app(), Service_Act_Activity.class).putExtra("intent_service_type", p);
        Activity a = Robolectric.buildActivity(Service_Act_Activity.class, i).setup().get();
        ListView list = (ListView) a.findViewById(R.id.home_lv_service);
        assertTrue(AppDriver.waitFor(() -> rows(list).contains("古琴雅集"), 5000));

        pick(a, R.id.id_layout_filter_city, "成都");
        assertTrue(AppDriver.waitFor(() -> !rows(list).contains("冬日茶会"), 5000));
        assertTrue(rows(list).contains("古琴雅集"));
        // 成都 has events but no services.
        pick(a, R.id.id_layout_filter_all, R.id.id_lv_left, "服务");
        assertEquals("服务", ((TextView) a.findViewById(R.id.id_filter_tv_title_all)).getText().toString());
        assertTrue(AppDriver.waitFor(() -> a.findViewById(R.id.home_service_layout_nodata).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, list.getVisibility());
    }
}
