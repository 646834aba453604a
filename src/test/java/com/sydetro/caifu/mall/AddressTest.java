package com.sydetro.caifu.mall;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.common.CityPopActivity;
import com.sydetro.caifu.common.wheel.WheelView;
import com.sydetro.caifu.profile.AlbumTest;
import com.sydetro.caifu.ui.actmall.ActAddressManager;
import com.sydetro.caifu.ui.actmall.ActNewAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shipping addresses: add, modify, set default, delete. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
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

    private void fillAndSave(Activity a, String name, String phone, String detail) throws Exception {
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_number)).setText(phone);
        ((EditText) a.findViewById(R.id.et_detail_address)).setText(detail);
        Thread.sleep(1100); // the save button ignores taps within 1 s of the last one (any screen)
        a.findViewById(R.id.id_layout_right).performClick();
    }

    /** In the wheel picker the parent opens (region, goods type), the user turns the wheels to the names and taps 确定. */
    public static void pickOnWheels(Activity parent, Class<? extends Activity> picker, String... names) throws Exception {
        assertTrue(AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 5000));
        Intent asked = AppDriver.nextStarted();
        assertEquals(picker.getName(), asked.getComponent().getClassName());
        Activity p = AppDriver.start(asked);
        List<WheelView> wheels = AppDriver.viewsOf(p.getWindow().getDecorView(), WheelView.class);
        for (int i = 0; i < names.length; i++) {
            WheelView w = wheels.get(i);
            for (int k = 0; k < w.getViewAdapter().getItemsCount(); k++) {
                if (names[i].contentEquals(((TextView) w.getViewAdapter().getItem(k, null, w)).getText())) {
                    w.setCurrentItem(k);
                }
            }
            assertEquals(names[i], ((TextView) w.getViewAdapter().getItem(w.getCurrentItem(), null, w)).getText().toString());
        }
        AppDriver.findText(p.getWindow().getDecorView(), "确定").performClick();
        AlbumTest.handBack(parent, p);
    }

    @Test
    public void userAddsAnAddressPickingTheTown() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Intent intent = new Intent(AppDriver.app(), ActNewAddress.class).putExtra("type", "1");
        Activity a = AppDriver.start(intent);
        // The town comes from the region picker, opened with the regions from the server.
        a.findViewById(R.id.id_layout_locate).performClick();
        pickOnWheels(a, CityPopActivity.class, "浙江省", "杭州市", "西湖区");

        fillAndSave(a, "李四", "13912345678", "文三路100号");
        List<JsonObject> addresses = server.api().table("addresses");
        assertTrue(AppDriver.waitFor(() -> addresses.size() == 1, 5000));
        assertEquals("李四", addresses.get(0).get("consignee_name").getAsString());
        assertEquals("330106", addresses.get(0).get("town_id").getAsString());
        assertTrue(AppDriver.waitFor(() -> "增加收货地址成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void badPhoneIsRefusedBeforeSending() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        Activity a = AppDriver.start(new Intent(AppDriver.app(), ActNewAddress.class).putExtra("type", "1"));
        fillAndSave(a, "李四", "1391234", "文三路100号");
        assertEquals("请输入正确的11位手机号", ShadowToast.getTextOfLatestToast());
        AppDriver.idle(500);
        assertTrue(server.api().table("addresses").isEmpty());
    }

    @Test
    public void userEditsSetsDefaultAndDeletesAddresses() throws Exception {
        AppDriver.signIn(server, "13800000001", "123456");
        GoodsOrderTest.addAddress(server, "1", "601", "张三");
        GoodsOrderTest.addAddress(server, "1", "602", "王五");
        List<JsonObject> addresses = server.api().table("addresses");
        addresses.get(1).addProperty("is_default", "0");
        Activity a = AppDriver.start(new Intent(AppDriver.app(), ActAddressManager.class));
        ListView list = (ListView) a.findViewById(R.id.mAddressListview);
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "王五") != null, 5000));

        // set the second address as default
        int first = list.getHeaderViewsCount();
        list.getAdapter().getView(first + 1, null, list).findViewById(R.id.set_default_address).performClick();
        assertTrue(AppDriver.waitFor(() -> "1".equals(addresses.get(1).get("is_default").getAsString()), 5000));
        assertEquals("0", addresses.get(0).get("is_default").getAsString());

        // edit the first one
        list.getAdapter().getView(first, null, list).findViewById(R.id.ll_edit).performClick();
        Intent edit = AppDriver.nextStarted();
        assertEquals(ActNewAddress.class.getName(), edit.getComponent().getClassName());
        Activity form = AppDriver.start(edit);
        assertEquals("张三", ((EditText) form.findViewById(R.id.et_name)).getText().toString());
        fillAndSave(form, "张三丰", "13800000009", "文三路200号");
        assertTrue(AppDriver.waitFor(() -> "张三丰".equals(addresses.get(0).get("consignee_name").getAsString()), 5000));
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "张三丰") != null, 5000));

        // delete the first one after confirming
        list.getAdapter().getView(first, null, list).findViewById(R.id.ll_delete).performClick();
        AppDriver.idle(100);
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppDriver.waitFor(() -> addresses.size() == 1, 5000));
        assertEquals("602", addresses.get(0).get("address_id").getAsString());
        assertTrue(AppDriver.waitFor(() -> AppDriver.findText(list, "张三丰") == null, 5000));
    }
}
