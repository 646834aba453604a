package com.sydetro.caifu.netstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * 网络状态工具：是否联网，以及当前网络类型（WIFI 或移动网络的接入点）。
 */
public class NetworkUtils {

	/** 网络类型，移动网络按接入点名称区分 */
	public enum NetworkType {
		WIFI, CMNET, CMWAP, GNET_3, GWAP_3, CTNET, CTWAP, OTHER, NONE
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 当前有可用网络时为 true
	 */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isAvailable();
	}

	/**
	 * 当前网络已连接时为 true
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isConnected(Context context) {
		return isNetworkConnected(context);
	}

	/**
	 * 当前网络类型；未联网时为 {@link NetworkType#NONE}
	 */
	public static NetworkType getNetworkType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return NetworkType.NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkType.WIFI;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			String apn = info.getExtraInfo();
			if (apn != null) {
				apn = apn.toLowerCase(Locale.US);
				if (apn.equals("cmnet")) {
					return NetworkType.CMNET;
				} else if (apn.equals("cmwap")) {
					return NetworkType.CMWAP;
				} else if (apn.equals("3gnet") || apn.equals("uninet")) {
					return NetworkType.GNET_3;
				} else if (apn.equals("3gwap") || apn.equals("uniwap")) {
					return NetworkType.GWAP_3;
				} else if (apn.equals("ctnet")) {
					return NetworkType.CTNET;
				} else if (apn.equals("ctwap")) {
					return NetworkType.CTWAP;
				}
			}
		}
		return NetworkType.OTHER;
	}
}
