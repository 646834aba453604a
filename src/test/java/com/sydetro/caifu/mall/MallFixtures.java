package com.sydetro.caifu.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.R;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.stage_v3.stagmanager.StageAnimationActivity;

import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import stubserver.BackendServer;

import static org.junit.Assert.assertTrue;

/** Test data made through the backend's own API, as another user's app would make it. */
public final class MallFixtures {

    private MallFixtures() {
    }

    /** The next screen the app starts, waiting for it. */
    static Intent waitStarted() {
        Intent[] started = new Intent[1];
        assertTrue(AppDriver.waitFor(
                () -> (started[0] = AppDriver.nextStarted()) != null, 5000));
        return started[0];
    }

    /** 我的›卖家中心 from the home screen (the first time through the intro animation): the seller centre. */
    public static Activity sellerCentre() throws Exception {
        Activity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        home.findViewById(R.id.home_tab_personal).performClick();
        assertTrue(AppDriver.waitFor(() -> home.findViewById(R.id.ll_seller_center) != null
                && ((TextView) home.findViewById(R.id.v3_id_tv_name)).getText().length() > 0, 5000));
        while (AppDriver.nextStarted() != null) {
            // the screens the home asked for on its own
        }
        home.findViewById(R.id.ll_seller_center).performClick();
        Intent next = waitStarted();
        if (StageAnimationActivity.class.getName().equals(next.getComponent().getClassName())) {
            AppDriver.start(next).findViewById(R.id.go_manager_btn).performClick(); // the intro, the first time
            next = waitStarted();
        }
        Activity centre = AppDriver.start(next);
        assertTrue(AppDriver.waitFor(() -> centre.findViewById(R.id.rl_sell_commoidty) != null, 5000));
        return centre;
    }

    /** Whether any row of the list (laid out or not) shows the text. */
    static boolean listShows(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (row != null && AppDriver.findText(row, text) != null) {
                return true;
            }
        }
        return false;
    }

    static JsonObject post(BackendServer server, String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject json = JsonParser.parseString(reply).getAsJsonObject();
        if (json.get("status").getAsInt() != 1) {
            throw new IllegalStateException(path + " refused: " + reply);
        }
        return json;
    }

    /** A session token of a seeded account, without touching the app's stored login. */
    static String token(BackendServer server, String mobile) throws Exception {
        String pwd = Base64.getEncoder().encodeToString("123456".getBytes(StandardCharsets.UTF_8));
        return post(server, "/login/appLogin", "user_name", mobile, "pwd", pwd, "login_type", "2").get("data").getAsString();
    }

    /** The buyer (13800000002) orders one of goods 1 (shop of 13800000001) to a new address; returns the order's id. */
    static String goodsOrder(BackendServer server) throws Exception {
        return goodsOrder(server, "13800000002", "");
    }

    /** A buyer orders one of goods 1 to a new address, through the share link of user sp (or none). */
    static String goodsOrder(BackendServer server, String mobile, String sp) throws Exception {
        String buyer = token(server, mobile);
        String address = post(server, "/address/addShipping", "token", buyer, "consignee_name", "王二", "phone",
                mobile, "town_id", "330106", "detail_address", "文三路8号", "is_default", "1").get("data").getAsString();
        return post(server, "/stagegoods/addOrder", "token", buyer, "id", "1", "num", "1", "address_id", address,
                "price_totals", "168.00", "score_totals", "0", "sp", sp).getAsJsonObject("data").get("id").getAsString();
    }
}
