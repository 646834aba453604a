/*
 * Application object that starts the app's process-wide services and holds shared static state.
 * onCreate stores the instance, names the preferences file, initialises RongIM only in the main or
 * io.rong.push process, then JPush, the Baidu map SDK and location, records the screen size,
 * registers receivers for SDK broadcasts and network changes, and opens the caifu.db and im_db
 * databases. Static accessors hand out that state, some created lazily. logout undoes a login by
 * deleting preference keys, broadcasting the change, stopping MessageService and returning to
 * HomepageActivity.
 */
package com.sydetro.caifu;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.trinea.android.common.util.PreferencesUtils;
import cn.trinea.android.common.util.ToastUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.overlayutil.LocationService;
import com.sydetro.caifu.bean.CaifuGuanjiaBean;
import com.sydetro.caifu.constant.AppConstants;
import com.sydetro.caifu.dao.DaoMaster;
import com.sydetro.caifu.dao.DaoSession;
import com.sydetro.caifu.dao.MessageEntityDao;
import com.sydetro.caifu.dao.MessageListEntityDao;
import com.sydetro.caifu.im.ImManager;
import com.sydetro.caifu.netstate.NetworkStateListener;
import com.sydetro.caifu.netstate.NetworkStateReceiver;
import com.sydetro.caifu.netstate.NetworkUtils;
import com.sydetro.caifu.rong.utils.RongCloudEvent;
import com.sydetro.caifu.rong.utils.RongIMUtil;
import com.sydetro.caifu.ui.HomepageActivity;
import com.sydetro.caifu.ui.message_v2.MessageService;
import com.sydetro.caifu.util.FileUtil;
import com.lidroid.xutils.DbUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class CaifuApp extends MultiDexApplication {

    public static final String TAG = CaifuApp.class.getSimpleName();

    /**
     * Set in onCreate; getInstance, getToken, getDbUtils, the network listener and
     * startMessageServiceIfLoggedIn read it, so they see null before onCreate runs.
     */
    private static CaifuApp instance = null;
    /**
     * Registered with NetworkStateReceiver in onCreate, so it receives network type changes for
     * the whole process.
     */
    public NetworkChangeListener networkChangeListener = new NetworkChangeListener();

    /**
     * 全局数据库 caifu.db
     */
    private static DbUtils dbUtils = null;


    /**
     * Static, so setLocation on any instance replaces the one value getLocation returns; null
     * until something sets it.
     */
    private static BDLocation location;
    public static boolean refreshGroupsOnLoad = false;
    public static boolean chatConnected = false;
    public static boolean likeRequestPending = false;
    /**
     * Display size in pixels taken once in onCreate; zero before that, and this class does not
     * update it later.
     */
    public static int screenWidth;
    public static int screenHeight;
    private SDKReceiver sdkReceiver;
    private static List<CaifuGuanjiaBean> guanjiaList;
    private static CaifuApp appContext;
    private static DaoMaster imDatabase;
    private MessageListEntityDao messageListEntityDao;
    private MessageEntityDao messageEntityDao;
    private static DaoSession daoSession;

    /**
     * Lazily creates an empty list so callers never get null, even after setGuanjiaList(null).
     */
    public static List<CaifuGuanjiaBean> getGuanjiaList() {
        if (guanjiaList == null) {
            guanjiaList = new ArrayList<CaifuGuanjiaBean>();
        }
        return guanjiaList;
    }

    public void setLocation(BDLocation location) {
        CaifuApp.location = location;
    }

    public String getToken() {
        // Empty string when no token is stored; logout removes this key.
        return PreferencesUtils.getString(instance, "preferences/token", "");
    }

    public BDLocation getLocation() {
        return location;
    }

    public static void setGuanjiaList(List<CaifuGuanjiaBean> list) {
        guanjiaList = list;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Opens im_db on the first call and caches it for the process; later calls ignore the context
     * argument.
     */
    public static DaoMaster getImDatabase(Context context) {
        if (imDatabase == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "im_db", null);
            imDatabase = new DaoMaster(helper.getWritableDatabase());
        }
        return imDatabase;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each process start begins with a new empty list.
        guanjiaList = new ArrayList<CaifuGuanjiaBean>();
        instance = this;
        appContext = this;
        // The app keeps its preferences in "caifu_config" (logout clears the login there).
        PreferencesUtils.PREFERENCE_NAME = "caifu_config";
        /*
         * 只在主进程和融云 push 进程（io.rong.push）中初始化 IMKit
         */
        if (getApplicationInfo().packageName.equals(getProcessName(getApplicationContext()))
                || "io.rong.push".equals(getProcessName(getApplicationContext()))) {
            // getProcessName can return null; then both comparisons are false and IM is not
            // initialised in that process.
            RongIM.init(this);
            RongCloudEvent.init(this);
        }

        // 初始化 JPush
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // 初始化百度地图 SDK
        SDKInitializer.initialize(getApplicationContext());
        // 定位一次，结果保存到 location（getLocation）
        LocationService.start(this);

        //获取屏幕宽高
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        // SDKReceiver matches these exact action strings; other actions are only logged.
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        sdkReceiver = new SDKReceiver();
        registerReceiver(sdkReceiver, iFilter);
        NetworkStateReceiver.register(this);
        NetworkStateReceiver.addListener(networkChangeListener);
        // Created eagerly here; getDbUtils also creates it lazily if called while it is still
        // null.
        dbUtils = DbUtils.create(instance, "caifu.db");
        ImManager.getInstance().init(getApplicationContext());
        // Any exception while opening the IM database is caught and ignored, leaving the two DAO
        // fields null; if imDatabase was not cached, the next getImDatabase call tries again.
        try {
            daoSession = getImDatabase(getInstance()).newSession();
            if (daoSession != null) {
                messageListEntityDao = daoSession.getMessageListDao();
                messageEntityDao = daoSession.getMessageDao();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 获取当前运行的进程名
     *
     * @param aContext
     * @return
     */
    public static String getProcessName(Context aContext) {
        // Finds this process's name by matching its pid against ActivityManager's running app
        // processes; returns null if no entry matches.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) aContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    @Override
    public void onLowMemory() {
        // Requests a garbage collection before passing the callback on.
        System.gc();
        super.onLowMemory();
    }


    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is logged; 'permission check error' gets nothing more, 'network error'
            // also shows a toast.
            String action = intent.getAction();
            Log.d(TAG, "action: " + action);
            if (action.equals("permission check error")) {

            } else if (action.equals("network error")) {
                ToastUtils.show(getApplicationContext(), "网络出错");
            }
        }
    }

    /**
     * Returns null before onCreate has set the instance.
     */
    public static synchronized CaifuApp getInstance() {
        return instance;
    }


    public static DbUtils getDbUtils() {
        if (dbUtils == null) {
            dbUtils = DbUtils.create(instance, "caifu.db");
        }

        return dbUtils;
    }


    /**
     * 注销登录并清除所有数据(已登录用户)
     */
    public static void logout(final Context context) {
        // The cached avatar file is deleted first, while its path can still be read from
        // user_icon, because the editor below removes that key.
        String imgPath = PreferencesUtils.getString(CaifuApp.getInstance(), "user_icon", "");
        if (FileUtil.isExistingFile(imgPath)) {
            FileUtil.deleteFile2(imgPath);
        }
        // Keys are removed one by one rather than clearing the file, so settings stored under
        // other keys survive; commit writes synchronously before the steps below run.
        SharedPreferences.Editor editor = context.getSharedPreferences("caifu_config", Context.MODE_PRIVATE).edit();
        editor.remove("preferences/token");
        editor.remove("preferences/time");
        editor.remove("did");
        editor.remove("feednum");
        editor.remove("attrnum");
        editor.remove("fansnum");
        editor.remove("stagenum");
        editor.remove("home_cover");
        editor.remove("user_icon");
        editor.remove("nickname");
        editor.remove("uid");
        editor.remove("user_icon_url");
        editor.remove("idtype");
        editor.remove("score");
        editor.remove("friendnum");
        editor.remove("collectnum");
        editor.remove("isbind");
        editor.remove("comment_num_lasttime");
        editor.remove("like_num_lasttime");
        editor.remove("mention_num_lasttime");
        editor.remove("reward_num_lasttime");
        editor.remove("letter_num_lasttime");
        editor.remove("notice_num_lasttime");
        editor.remove("fans_num_lasttime");
        editor.remove("dynamic_unread_num_last_time");
        editor.remove(AppConstants.emptyStringThree);
        editor.remove(AppConstants.letterNumLocalKey);
        editor.remove(AppConstants.emptyStringOne);
        editor.remove("dynamic_unread_num");
        editor.remove("device_token");
        editor.remove(AppConstants.dynamicNewCountKey);
        editor.remove("preferences/id");
        editor.remove(AppConstants.dynamicNewMoodCountKey);
        editor.remove(AppConstants.dynamicNewMoodLastTimeKey);
        editor.remove(AppConstants.dynamicLastTimeKey);
        editor.remove("MSG_CURRENT_KEY");
        editor.remove("publish_post_first_stage_id_and_name");
        editor.remove(AppConstants.stageNameShowNoPassDialogKey);
        editor.remove("display_service_stage_tip");
        editor.remove(AppConstants.emptyStringTwo);
        editor.remove("im_token");
        editor.commit();
        RongIMUtil.getInstance().logout();
        // Two boolean preference flags are reset to false for the next login.
        PreferencesUtils.putBoolean(context,"conifg_ispush",false);
        PreferencesUtils.putBoolean(context,"https://i.91ddcc.com/common/setUserCoordinate",false);

        // Resets the shared tab index so the next screen starts on the first tab.
        AppConstants.tabIndex = 0;
        // Receivers of the userlogin action get extra userlogin set to 2.
        Intent intent = new Intent("com.sydetro.caifu.action.userlogin");
        intent.putExtra("userlogin", 2);
        context.sendBroadcast(intent);
        // The message connection is closed before the service is stopped.
        MessageService.disconnect();//关闭连接
        context.stopService(new Intent(context, MessageService.class));//退出登录后关闭服务
        Intent intent2 = new Intent(context, HomepageActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing HomepageActivity in the
        // task; without FLAG_ACTIVITY_NEW_TASK the context must be an activity for startActivity
        // to succeed.
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent2);
    }

    public static void killApp(Context context) {
        try {
            // If the kill call throws, the exception is ignored and System.exit is skipped;
            // otherwise the current process ends with exit code 0.
            ActivityManager am = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(context.getPackageName());
            System.exit(0);
        } catch (Exception e) {
        }
    }

    /**
     * Logs a message naming the new network type; any type not listed logs a generic connected
     * message. A disconnect shows a toast through the application instance.
     */
    public class NetworkChangeListener extends NetworkStateListener {
        @Override
        public void onNetworkTypeChanged(NetworkUtils.NetworkType type) {
            super.onNetworkTypeChanged(type);
            switch (type) {
                case WIFI:
                    Log.i(TAG, "WIFI连接!");
                    break;
                case CMWAP:
                    Log.i(TAG, "中国移动GPRS网络!");
                    break;
                case CMNET:
                    Log.i(TAG, "中国移动2/3G/4G网络!");
                    break;
                case GWAP_3:
                    Log.i(TAG, "中国联通GPRS网络!");
                    break;
                case GNET_3:
                    Log.i(TAG, "中国联通2/3/4G网络!");
                    break;
                case CTNET:
                    Log.i(TAG, "中国电信 2/3/4G网络!");
                    break;
                case CTWAP:
                    Log.i(TAG, "中国电信GPRS网络!");
                    break;
                default:
                    Log.i(TAG, "网络已连接!");
                    break;
            }
        }

        @Override
        public void onNetworkDisconnected() {
            super.onNetworkDisconnected();
            ToastUtils.show(instance, "网络连接已断开！");
        }
    }

    /**
     * 已登录（uid 不为空）时启动消息服务
     */
    public static void startMessageServiceIfLoggedIn() {
        // The stored uid serves as the login check, the same key getUid reads and logout removes;
        // when it is null or empty no service is started.
        String uid = PreferencesUtils.getString(getInstance(), "uid");
        if (!TextUtils.isEmpty(uid)) {
            Intent intent = new Intent(instance, MessageService.class);
            instance.startService(intent);
        }
    }
}
