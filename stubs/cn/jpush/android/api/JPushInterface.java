// Stand-in for JPush's JPushInterface (cn.jpush.android.api): the push cloud is in this process. init
// registers the app as the SDK does: a new registration id, and ACTION_REGISTRATION_ID to the app's
// receiver. deliver(..) is the cloud handing on a custom message that a backend sent to a registration
// id: ACTION_MESSAGE_RECEIVED to that app's receiver, unless push is stopped. Broadcasts go out on the
// main looper. The action / extra names are JPush's own, so a receiver declared for them in the
// manifest matches.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static boolean debugMode;
    private static boolean initialized;
    private static boolean stopped;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
        appContext = context.getApplicationContext();
        registrationId = String.format("%016x", new Random().nextLong()).substring(0, 14);
        send(new Intent(ACTION_REGISTRATION_ID).putExtra(EXTRA_REGISTRATION_ID, registrationId));
    }

    /** The push cloud hands a custom message sent to registration id `to` on to that app's receiver. */
    public static void deliver(String to, String contentType, String message, String extra) {
        if (appContext == null || stopped || to == null || to.isEmpty() || !to.equals(registrationId)) {
            return;
        }
        send(new Intent(ACTION_MESSAGE_RECEIVED).putExtra(EXTRA_CONTENT_TYPE, contentType)
                .putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_EXTRA, extra));
    }

    private static void send(final Intent intent) {
        final Context context = appContext;
        intent.addCategory(context.getPackageName()).setPackage(context.getPackageName());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    private static String registrationId = "";
    private static Context appContext;

    /** "" until init has registered the app with the push cloud. */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }
}
