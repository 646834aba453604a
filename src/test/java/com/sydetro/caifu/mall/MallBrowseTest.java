package com.sydetro.caifu.mall;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;

import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.bean.mallbean.GoodsInfo;
import com.sydetro.caifu.ui.mall.ShoppingMallActivity;
import com.sydetro.caifu.ui.stagechannel.MoreStageListActivty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Browsing the mall: the choice page, a category page, and the list of more shops. */
@RunWith(RobolectricTestRunner.class)
public class MallBrowseTest {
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

    @Test
    public void userBrowsesChoiceAndCategoryPages() throws Exception {
        JsonObject other = server.api().table("goods").get(0).deepCopy();
        other.addProperty("id", "23");
        other.addProperty("name", "蒙顶甘露");
        other.addProperty("city", "成都");
        server.api().table("goods").add(other);
        Activity a = AppDriver.start(new Intent(AppDriver.app(), ShoppingMallActivity.class));
        View root = a.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "明前龙井") != null, 5000));
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager_mall);
        // the first tab is 精选, then one per category: the second is the first category (茶叶)
        assertEquals("精选", pager.getAdapter().getPageTitle(0));
        assertEquals("茶叶", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        View typePage = a.findViewById(R.id.listView);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(typePage, "蒙顶甘露") != null, 5000));
        assertTrue(AppDriver.findText(typePage, "桐木琴弦") == null);

        // filtering the category page by city: the user opens the city options and picks 成都
        ViewGroup filter = (ViewGroup) a.findViewById(R.id.real_filterView);
        ((ViewGroup) filter.getChildAt(0)).getChildAt(1).performClick();
        ListView cities = (ListView) filter.getChildAt(1);
        int chengdu = -1;
        for (int i = 0; i < cities.getAdapter().getCount(); i++) {
            if ("成都".equals(cities.getAdapter().getItem(i))) chengdu = i;
        }
        assertTrue(chengdu > 0);
        other.addProperty("name", "蒙顶甘露（成都）"); // visible only once asked again (before the pick asks)
        cities.performItemClick(null, chengdu, chengdu);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(typePage, "蒙顶甘露（成都）") != null, 5000));
        assertTrue(AppDriver.findText(typePage, "明前龙井") == null);
    }

    @Test
    public void userSeesMoreShops() throws Exception {
        // a shop is listed with three of its goods; the seeded shop 2 gets two more
        for (String id : new String[]{"21", "22"}) {
            JsonObject g = server.api().table("goods").get(1).deepCopy();
            g.addProperty("id", id);
            server.api().table("goods").add(g);
        }
        Activity a = AppDriver.start(new Intent(AppDriver.app(), MoreStageListActivty.class));
        View root = a.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "蜀中琴馆") != null, 5000));
        assertTrue(AppDriver.findText(root, "西湖茶社") == null);
    }

    @Test
    public void userFiltersACategoryThatHasNoGoodsYet() throws Exception {
        JsonObject empty = server.api().table("goods_cates").get(0).deepCopy();
        empty.addProperty("id", "9");
        empty.addProperty("name", "书画");
        empty.addProperty("class_name", "书画");
        server.api().table("goods_cates").add(0, empty);
        Activity a = AppDriver.start(new Intent(AppDriver.app(), ShoppingMallActivity.class));
        View root = a.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(root, "明前龙井") != null, 5000));
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager_mall);
        assertEquals("书画", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        ViewGroup filter = (ViewGroup) page.findViewById(R.id.real_filterView);
        ListView cities = (ListView) filter.getChildAt(1);
        // the user opens the city options once the page has loaded and picks 全部城市: the category
        // still has no goods
        assertTrue(AppDriver.waitFor(() -> ((ViewGroup) filter.getChildAt(0)).getChildAt(1).performClick()
                && cities.getAdapter() != null && cities.getAdapter().getCount() > 0, 5000));
        cities.performItemClick(null, 0, 0);
        ListView list = (ListView) page.findViewById(R.id.listView);
        GridView grid = null;
        for (int i = 0; grid == null && i < list.getHeaderViewsCount(); i++) {
            grid = (GridView) list.getAdapter().getView(i, null, list).findViewById(R.id.gv_goods_list);
        }
        GridView goods = grid;
        assertTrue(AppDriver.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 1, 5000));
        assertTrue(((GoodsInfo) goods.getAdapter().getItem(0)).is_no_data);
    }
}
