package com.sydetro.caifu.netstate;

/**
 * 网络状态变化的回调，经 {@link NetworkStateReceiver#addListener} 注册。
 */
public abstract class NetworkStateListener {

	/**
	 * 网络已连接，type 为当前网络类型
	 */
	public void onNetworkTypeChanged(NetworkUtils.NetworkType type) {
	}

	/**
	 * 网络已断开
	 */
	public void onNetworkDisconnected() {
	}
}
