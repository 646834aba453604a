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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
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
        // every test stops its server last: what the app still has under way ends within the test, not in the next one's start
        BackendServer.beforeStop = AppDriver::settle;
    }

    /** True when the HTTP stand-in has no request under way (the answers may still wait on the looper). */
    public static boolean networkIdle() {
        try {
            return idle((java.util.concurrent.ThreadPoolExecutor) staticField("com.lidroid.xutils.HttpUtils", "EXECUTOR"));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void emptyProcessState() throws ReflectiveOperationException {
        // answers to requests of earlier tests are not delivered to this one
        long end = System.currentTimeMillis() + LEAST_WAIT_MILLIS;
        while (!networkIdle() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        android.os.Handler answers = (android.os.Handler) staticField("com.lidroid.xutils.HttpUtils", "mainHandler");
        if (answers != null) {
            answers.removeCallbacksAndMessages(null);
        }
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
        // the IM kit starts empty and is set up again as CaifuApp.onCreate does, for this test's app
        io.rong.imkit.RongIM.reset();
        io.rong.imkit.RongIM.init(app());
        setStatic("com.sydetro.caifu.rong.utils.RongCloudEvent", "mRongCloudInstance", null);
        com.sydetro.caifu.rong.utils.RongCloudEvent.init(app());
        setStatic("com.sydetro.caifu.CaifuApp", "chatConnected", false);
        setStatic("com.sydetro.caifu.CaifuApp", "refreshGroupsOnLoad", false);
        setStatic("com.sydetro.caifu.CaifuApp", "likeRequestPending", false);
        // each test's app has its own data folder: the database handles of earlier ones are closed
        java.util.Map<?, ?> dbs = (java.util.Map<?, ?>) staticField("com.lidroid.xutils.DbUtils", "INSTANCES");
        for (Object db : dbs.values()) {
            ((android.database.sqlite.SQLiteDatabase) field(db, "database")).close();
        }
        dbs.clear();
        setStatic("com.sydetro.caifu.CaifuApp", "dbUtils", null);
        setStatic("com.sydetro.caifu.CaifuApp", "imDatabase", null);
        clearStatics("com.sydetro.caifu.ui.found.dynamiclist.SendDynamicService", "daoSession", "dynamicMoodDao");
        // what screens and helpers of earlier tests left in statics (their starting values)
        setStatic("com.sydetro.caifu.ui.mall.MallChoiceFragment", "lastClickTime", -1L);
        setStatic("com.sydetro.caifu.fragment.homepage.ChoiceFragment", "lastClickTime", -1L);
        clearStatics("com.sydetro.caifu.util.AppUtils", "groupAdapter", "context", "nameEditText", "session",
                "watchedEdit", "watchedContext", "atPersons", "clickWebs", "suppressWatcher", "lastText", "groupListView");
        clearStatics("com.sydetro.caifu.util.DialogUtils", "loadingDialog", "callback");
        clearStatics("com.sydetro.caifu.util.ActivityUtil", "currentActivity");
        clearStatics("com.sydetro.caifu.util.DynamicActions", "menuOpen", "ignoreChange", "lastText");
        clearStatics("com.sydetro.caifu.util.UrlRouter", "lastTopicUrl", "lastShareUrl");
        clearStatics("com.sydetro.caifu.ui.message.SystemMessageActivity", "unreadCount");
        clearStatics("com.sydetro.caifu.ui.message.NewDynamicMsgActivity", "isRefreshing");
        clearStatics("com.sydetro.caifu.ui.found.dynamiclist.DynamicMessageListActivity", "unreadNum");
        clearStatics("com.sydetro.caifu.ui.login.LoginActivity", "wxApi");
        clearStatics("com.sydetro.caifu.ui.personal.EditFollowGroupActivity", "dialog", "inputEdit", "mac");
        clearStatics("com.sydetro.caifu.rong.utils.RongIMUtil", "CHAT_TYPE");
        clearStatics("com.sydetro.caifu.constant.AppConstants", "tabIndex");
        com.sydetro.caifu.ui.message_v2.MessageService.disconnect();
        com.alipay.sdk.app.PayTask.setResultForTest(null);
        com.tencent.mm.sdk.openapi.WXAPIFactory.setPayResultForTest(null);
    }

    /** Sets the named static fields to null, false or 0, as a class starts. */
    private static void clearStatics(String cls, String... names) throws ReflectiveOperationException {
        for (String name : names) {
            java.lang.reflect.Field f = Class.forName(cls).getDeclaredField(name);
            f.setAccessible(true);
            Class<?> t = f.getType();
            Object start = null;
            if (t == boolean.class) {
                start = Boolean.FALSE;
            } else if (t == int.class) {
                start = 0;
            } else if (t == long.class) {
                start = 0L;
            }
            f.set(null, start);
        }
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

    /** The screen of that class the app has asked for by now, or null; the other started screens are passed over. */
    public static Intent started(Class<?> cls) {
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** Waits for the app to ask for the given screen; the other started screens are passed over. */
    public static Intent waitForStart(Class<?> cls, long ms) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = started(cls)) != null, ms);
        return found[0];
    }

    /** Lets the main looper run the given span of (fake) time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The least time a wait gives its condition (real time). The app's answers come from other threads (the
     * HTTP client's pool, the backend stand-in's handlers, background sends, uploads and parsing), which a
     * loaded two-core machine can hold up for many seconds; a wait returns as soon as its condition holds.
     */
    private static final long LEAST_WAIT_MILLIS = 60_000;

    /**
     * Runs the main looper until the condition holds: HTTP answers arrive from other threads, and
     * the app's own delays run on the looper's clock, which moves 50 ms per round. It gives up after
     * timeoutMillis of real time, and never before {@link #LEAST_WAIT_MILLIS}.
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + Math.max(timeoutMillis, LEAST_WAIT_MILLIS);
        while (System.currentTimeMillis() < end) {
            idle(50);
            synchronized (BackendServer.dataLock()) {   // the server's threads change its data under this lock
                if (condition.getAsBoolean()) {
                    return true;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (BackendServer.dataLock()) {
            return condition.getAsBoolean();
        }
    }

    /**
     * Waits until the app has nothing under way: no HTTP request, background task or image download is in
     * flight, and the main looper has run what they handed back (two rounds in a row, as a thread may be
     * between taking a task and starting it). For checks that something did not happen.
     */
    public static boolean settle() {
        int[] quietRounds = {0};
        return waitFor(() -> {
            boolean quiet = networkIdle()
                    && idle((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR)
                    && noImageDownloads()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quietRounds[0] = quiet ? quietRounds[0] + 1 : 0;
            return quietRounds[0] >= 2;
        }, 0);
    }

    /**
     * True when no image download (GlideDownloadTask, each on a thread of its own) is running. One that
     * outlives its test hands its result to the main looper while Robolectric builds the next test, before
     * that test's application exists.
     */
    private static boolean noImageDownloads() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("com.sydetro.caifu.util.GlideDownloadTask")) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean idle(java.util.concurrent.ThreadPoolExecutor pool) {
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /** The views of the class under root, in layout order. */
    public static <T extends View> List<T> viewsOf(View root, Class<T> cls) {
        List<T> out = new ArrayList<>();
        if (cls.isInstance(root)) {
            out.add(cls.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(viewsOf(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return out;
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
     * uid is kept under "uid" as the personal page does; the backend's push of the bind state has arrived.
     */
    public static String signIn(BackendServer server, String mobile, String password) throws Exception {
        settle();   // the app has reported its push registration id, to which the backend pushes the bind state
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
        // the push that follows a sign-in: whether the account has a phone bound (is_bind_phone)
        waitFor(() -> app().getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, 0).contains("is_bind_phone"), 0);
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
