/*
 * Loads an image from a local file path and pulls the path part out of a URL string.
 */
package com.sydetro.caifu.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import cn.trinea.android.common.util.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtil {

	/**
	 * 加载本地图片
	 */
	public static Bitmap loadLocalBitmap(String url) {
		// Returns null when the file cannot be opened or read, because the exception is caught and
		// logged; decodeStream also gives null for data it cannot decode.
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("getLoacalBitmap", e.toString());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * 提取地址中主机之后、查询参数之前的路径部分
	 */
	public static String extractPath(String path) {
		if (StringUtils.isEmpty(path)) {
			return null;
		}
		String trimStr = path.trim();
		int from = trimStr.indexOf("/", 8)+1;
		if(trimStr.contains("?")){
			int to = trimStr.indexOf("?");
			return trimStr.substring(from, to);
		}
		return trimStr.substring(from);
	}
}
