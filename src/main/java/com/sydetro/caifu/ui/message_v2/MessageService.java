package com.sydetro.caifu.ui.message_v2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sydetro.caifu.CaifuApp;

/**
 * 已登录时运行的消息服务（CaifuApp.startMessageServiceIfLoggedIn 启动，退出登录时停止）。
 * 记录消息连接是否以当前 token 登录、待处理的分享与邀请，以及未读消息总数。
 */
public class MessageService extends Service {

	/** 当前登录消息连接所用的 token，未连接时为 null */
	private static String connectedToken;
	private static boolean sharePending;
	private static boolean invitePending;
	private static int unreadCount;

	@Override
	public void onCreate() {
		super.onCreate();
		sendLogin();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		disconnect();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 以当前登录 token 重新登录消息连接（如加入驿站后刷新所在的群）；未登录时不连接
	 */
	public static synchronized void sendLogin() {
		CaifuApp app = CaifuApp.getInstance();
		String token = app == null ? null : app.getToken();
		connectedToken = token == null || token.length() == 0 ? null : token;
	}

	/**
	 * 断开消息连接（退出登录时）
	 */
	public static synchronized void disconnect() {
		connectedToken = null;
		sharePending = false;
		invitePending = false;
		unreadCount = 0;
	}

	/** 分享消息已发出 */
	public static synchronized void clearSharePending() {
		sharePending = false;
	}

	/** 邀请消息已发出 */
	public static synchronized void clearInvitePending() {
		invitePending = false;
	}

	/**
	 * 从未读总数中减去已读的条数，不小于 0
	 */
	public static synchronized void subtractUnread(int count) {
		unreadCount = Math.max(0, unreadCount - count);
	}
}
