package com.sydetro.caifu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import cn.trinea.android.common.util.PreferencesUtils;
import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: drives the app as a user would (launcher, started activities, waiting, screen dump). */
public final class AppDriver {

    private AppDriver() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A new process on a device starts with the app's process-wide objects empty, but tests share
     * one JVM: this empties them (the message bus's listeners, the lazily made singletons, the
     * double-tap guard, the in-memory IM store, the database handles), then grants the start permissions.
     */
    public static void freshApp() {
        try {
            emptyProcessState();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        grantStartPermissions();
    }

    private static void emptyProcessState() throws ReflectiveOperationException {
        Object bus = staticField("com.sydetro.caifu.event.TopicBus", "instance");
        if (bus != null) {
            ((java.util.List<?>) field(bus, "listeners")).clear();
        }
        setStatic("com.sydetro.caifu.util.DataCache", "instance", null);
        setStatic("com.sydetro.caifu.rong.manager.ConversationManager", "mInstance", null);
        setStatic("com.sydetro.caifu.ui.share.ShareMenuRegistry", "instance", null);
        setStatic("com.sydetro.caifu.util.AppUtils", "lastClickTime", 0L);
        setStatic("com.sydetro.caifu.util.AppUtils", "groupDialog", null);
        setStatic("com.sydetro.caifu.util.AppUtils", "editDialog", null);
        setStatic("com.sydetro.caifu.util.AppUtils", "cacheManager", null);
        io.rong.imlib.RongIMClient.reset();
        // each test's app has its own data folder: the database handles of earlier ones are dropped
        ((java.util.Map<?, ?>) staticField("com.lidroid.xutils.DbUtils", "INSTANCES")).clear();
        setStatic("com.sydetro.caifu.CaifuApp", "dbUtils", null);
    }

    private static Object staticField(String cls, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static Object field(Object target, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void setStatic(String cls, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The user allows the permissions that SplashActivity asks for. */
    public static void grantStartPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    /** Starts the manifest's launcher activity as the home screen of the device would. */
    public static Activity launch() throws Exception {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(launch);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity the app asked to start (from any of its activities), or null. */
    public static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Lets the main looper run the given span of (fake) time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds: HTTP answers arrive from other threads, and
     * the app's own delays run on the looper's clock, which moves 50 ms per round.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            idle(50);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** The view tree with class names, ids and texts of the visible views. */
    public static String dump(View view) {
        StringBuilder sb = new StringBuilder();
        dump(view, 0, sb);
        return sb.toString();
    }

    private static void dump(View view, int depth, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                // an id without a resource name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" \"").append(((TextView) view).getText()).append('"');
        }
        sb.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), depth + 1, sb);
            }
        }
    }

    /** Finds the first visible TextView whose text contains the given words. */
    public static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Signs in as a seeded or registered account the way the login screens leave it: the backend
     * answers /login/appLogin with the token, which is kept under "preferences/token"; the user's
     * uid is kept under "uid" as the personal page does.
     */
    public static String signIn(BackendServer server, String mobile, String password) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "/login/appLogin").openConnection();
        conn.setDoOutput(true);
        String pwd = Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
        String body = "user_name=" + URLEncoder.encode(mobile, "UTF-8") + "&pwd=" + URLEncoder.encode(pwd, "UTF-8")
                + "&login_type=2";
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        String reply = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject json = JsonParser.parseString(reply).getAsJsonObject();
        if (json.get("status").getAsInt() != 1) {
            throw new IllegalStateException("login refused: " + reply);
        }
        String token = json.get("data").getAsString();
        PreferencesUtils.putString(app(), "preferences/token", token);
        for (JsonObject user : server.api().table("users")) {
            if (mobile.equals(user.has("user_name") ? user.get("user_name").getAsString() : null)) {
                PreferencesUtils.putString(app(), "uid", user.get("uid").getAsString());
            }
        }
        return token;
    }

    public static File savePng(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
