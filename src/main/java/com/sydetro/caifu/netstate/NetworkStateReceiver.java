package com.sydetro.caifu.netstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听系统的网络变化广播，并通知已注册的 {@link NetworkStateListener}。
 */
public class NetworkStateReceiver extends BroadcastReceiver {

	private static final List<NetworkStateListener> listeners = new ArrayList<NetworkStateListener>();
	private static NetworkStateReceiver receiver;

	/**
	 * 以 context 的 Application 注册监听，重复调用只注册一次
	 */
	public static synchronized void register(Context context) {
		if (receiver != null) {
			return;
		}
		receiver = new NetworkStateReceiver();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		context.getApplicationContext().registerReceiver(receiver, filter);
	}

	public static synchronized void addListener(NetworkStateListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public static synchronized void removeListener(NetworkStateListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(context);
		List<NetworkStateListener> copy;
		synchronized (NetworkStateReceiver.class) {
			copy = new ArrayList<NetworkStateListener>(listeners);
		}
		for (NetworkStateListener listener : copy) {
			if (type == NetworkUtils.NetworkType.NONE) {
				listener.onNetworkDisconnected();
			} else {
				listener.onNetworkTypeChanged(type);
			}
		}
	}
}
