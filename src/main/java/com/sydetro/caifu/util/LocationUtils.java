package com.sydetro.caifu.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 定位前的准备：申请定位权限，检查 GPS 是否打开。
 */
public class LocationUtils {

	private static final int REQUEST_LOCATION = 0x10C;

	/**
	 * 尚未获得定位权限时向用户申请
	 */
	public static void prepare(Activity activity) {
		if (ContextCompat.checkSelfPermission(activity,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity, new String[] {
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION }, REQUEST_LOCATION);
		}
	}

	public static boolean isGpsEnabled(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
