package com.sydetro.caifu.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydetro.caifu.AppDriver;
import com.sydetro.caifu.bean.register.RepRegister;
import com.sydetro.caifu.common.ClearEditText;
import com.sydetro.caifu.util.ThirdPartyBindChecker;
import com.sydetro.caifu.wxapi.QQLoginActivity;

import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import cn.trinea.android.common.util.PreferencesUtils;
import stubserver.BackendServer;

/** Helpers of the login-area tests. */
final class LoginSupport {

    private LoginSupport() {
    }

    /**
     * The app's double-tap guard keeps the time of the last accepted tap in a static field, which
     * outlives a test; each test starts as a user who has not tapped yet.
     */
    static void forgetLastTap() throws Exception {
        java.lang.reflect.Field f = com.sydetro.caifu.util.AppUtils.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0L);
    }

    /** The open id of the seeded QQ account, which has no phone and no password. */
    static final String SEEDED_QQ = "8F0C2A7E5B9D4E3F9A1B6C7D8E9F0A1B";

    /**
     * The QQ sign-in screen once QQ has answered with this account. The QQ stand-in never signs in,
     * so the app is taken on from there: its check of the account with the backend.
     */
    static Activity afterQqSignIn(String openId) {
        Activity qq = Robolectric.buildActivity(QQLoginActivity.class, new Intent().putExtra("loginflag", "")).setup().get();
        RepRegister answer = new RepRegister();
        answer.OpenID = openId;
        answer.Accesstoken = "qq-access-token";
        ThirdPartyBindChecker.checkBindStatus(qq, 2, answer);
        return qq;
    }

    /** The login token the app keeps, "" when logged out. */
    static String token() {
        return PreferencesUtils.getString(AppDriver.app(), "preferences/token", "");
    }

    /** Types into an EditText or a ClearEditText. */
    static void type(Activity a, int id, String text) {
        View v = a.findViewById(id);
        EditText edit = v instanceof ClearEditText ? ((ClearEditText) v).getEditText() : (EditText) v;
        edit.setText(text);
    }

    /** The message of the app's latest question dialog, after tapping its confirm button. */
    static String confirmDialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        String message = ((android.widget.TextView) d.findViewById(com.sydetro.caifu.R.id.tv_message)).getText().toString();
        d.findViewById(com.sydetro.caifu.R.id.btn_confirm).performClick();
        return message;
    }

    /** Posts a form to the backend as another client would and returns its envelope. */
    static JsonObject post(BackendServer server, String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** The account (user_name) the backend knows the token by, or null when it refuses the token. */
    static String accountOf(BackendServer server, String token) throws Exception {
        JsonObject env = post(server, "/user/getInfo", "token", token);
        return env.get("status").getAsInt() == 1 ? env.getAsJsonObject("data").get("user_name").getAsString() : null;
    }

    /**
     * Until closed, every request of the app goes to a server that answers each one with the given
     * body (e.g. a proxy's error page instead of the API's JSON).
     */
    static AutoCloseable answeringWith(String body) throws Exception {
        com.sun.net.httpserver.HttpServer http = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(b);
            }
        });
        http.start();
        String before = System.getProperty(BackendServer.PROPERTY);
        System.setProperty(BackendServer.PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort());
        return () -> {
            System.setProperty(BackendServer.PROPERTY, before);
            http.stop(0);
        };
    }
}
