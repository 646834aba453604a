package com.sydetro.caifu.message;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.map.AddressOverlayActivity;
import com.sydetro.caifu.ui.map.NearPositionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    private BackendServer server;

    @Before public void setUp() { server = BackendServer.start(); AppDriver.freshApp(); }
    @After public void tearDown() { server.stop(); }

    /** The user types and presses the search key (whose handler is searchButtonProcess). */
    private static void search(Activity a, AutoCompleteTextView box, String text) {
        box.setText(text);
        if (a instanceof AddressOverlayActivity) {
            ((AddressOverlayActivity) a).searchButtonProcess(box);
        } else {
            ((NearPositionActivity) a).searchButtonProcess(box);
        }
    }

    @Test public void pickAnAddressBySearchingTheMap() throws Exception {
        Activity a = AppDriver.start(new Intent(AppDriver.app(), AddressOverlayActivity.class)
                .putExtra("detail_address_flag", "1"));
        AutoCompleteTextView box = (AutoCompleteTextView) a.findViewById(R.id.searchkey);
        search(a, box, "火星基地");
        assertTrue(AppDriver.waitFor(() -> "抱歉，未能找到结果".equals(ShadowToast.getTextOfLatestToast()), 3000));

        search(a, box, "外滩");
        TextView detail = (TextView) a.findViewById(R.id.tv_display_detail);
        assertTrue(AppDriver.waitFor(() -> detail.getText().toString().contains("外滩"), 3000));
        ShareIntoChatTest.tap(a.getWindow().getDecorView(), "确定");
        ShadowActivity sa = shadowOf(a);
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        assertEquals("外滩", sa.getResultIntent().getStringExtra("addrStr"));
        assertEquals(31.2456, sa.getResultIntent().getDoubleExtra("mLat", 0), 0.001);
        assertEquals(121.4974, sa.getResultIntent().getDoubleExtra("mLng", 0), 0.001);
    }

    @Test public void pickANearbyPlaceForAMood() throws Exception {
        Activity a = AppDriver.start(new Intent(AppDriver.app(), NearPositionActivity.class)
                .putExtra("lat", 31.236276).putExtra("lng", 121.480248).putExtra("city_name", "上海市"));
        ListView list = (ListView) a.findViewById(R.id.lv_send_dynamic_addresses);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "上海博物馆") != null, 3000));

        search(a, (AutoCompleteTextView) a.findViewById(R.id.searchkey), "豫园");
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "豫园") != null
                && AppDriver.findText(list, "上海博物馆") == null, 3000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowActivity sa = shadowOf(a);
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        assertTrue(sa.getResultIntent().getBooleanExtra("isSelected", false));
        PoiInfo poi = sa.getResultIntent().getParcelableExtra(NearPositionActivity.KEY_POI_INFO);
        assertEquals("豫园", poi.name);
    }

    /** The mood composer knows only the city, not the coordinates: the places near the located point are listed. */
    @Test public void nearbyPlacesListedWhenOnlyTheCityIsGiven() throws Exception {
        Activity a = AppDriver.start(new Intent(AppDriver.app(), NearPositionActivity.class)
                .putExtra("city_name", "上海市"));
        ListView list = (ListView) a.findViewById(R.id.lv_send_dynamic_addresses);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "新天地") != null, 3000));
    }
}
