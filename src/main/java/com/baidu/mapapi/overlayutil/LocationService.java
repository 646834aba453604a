package com.baidu.mapapi.overlayutil;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.sydetro.caifu.CaifuApp;

/**
 * 定位服务：启动百度定位，取得一次位置后保存到 CaifuApp（getLocation）并记下所在城市。
 */
public class LocationService {

	private static LocationClient client;
	private static String locationCity;

	/**
	 * 开始定位（bd09ll，带地址），只取一次位置
	 */
	public static synchronized void start(Context context) {
		if (client != null) {
			return;
		}
		client = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null) {
					return;
				}
				locationCity = location.getCity();
				if (CaifuApp.getInstance() != null) {
					CaifuApp.getInstance().setLocation(location);
				}
				stop();
			}
		});
		client.start();
	}

	public static synchronized void stop() {
		if (client != null) {
			client.stop();
			client = null;
		}
	}

	/**
	 * 当前定位所在城市，未定位时为 null
	 */
	public static String getLocationCity() {
		return locationCity;
	}

	public static void setLocationCity(String city) {
		locationCity = city;
	}
}
