package com.sydetro.caifu.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sydetro.caifu.CaifuApp;

/**
 * 当前安装包的版本信息（读自 PackageManager）。
 */
public class AppInfo {

	private static PackageInfo getPackageInfo() {
		Context context = CaifuApp.getAppContext();
		if (context == null) {
			return null;
		}
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 版本名，如 "3.7.0"；取不到时为空串。
	 */
	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		if (info == null || info.versionName == null) {
			return "";
		}
		return info.versionName;
	}

	/**
	 * 版本号；取不到时为 0。
	 */
	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}
}
