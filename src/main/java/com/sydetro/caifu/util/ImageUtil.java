package com.sydetro.caifu.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片：由 Uri 取文件路径、解码、压缩保存。
 */
public class ImageUtil {

	/** 压缩后的最长边 */
	private static final int MAX_SIDE = 1280;

	/**
	 * 把相册或拍照返回的 Uri 转为本地文件路径；取不到时返回 null
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public static String getPathFromUri(Context context, Uri uri) {
		return getPath(context, uri);
	}

	public static String getImagePath(Context context, Uri uri) {
		return getPath(context, uri);
	}

	public static String getRealPath(Context context, Uri uri) {
		return getPath(context, uri);
	}

	/**
	 * 地址或路径中最后一个 "/" 之后的部分（去掉 "?" 之后的参数）
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		String name = path;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * 按不超过 1280 的边长解码；文件不存在时返回 null
	 */
	public static Bitmap decodeBitmap(String path) {
		return FileUtil.decodeScaled(path, MAX_SIDE);
	}

	/**
	 * 缩小、转正后另存到临时目录，返回新路径；失败时返回原路径
	 */
	public static String compressImage(String path) {
		return FileUtil.compressAndSave(path, null);
	}

	/**
	 * 以 JPEG 保存到临时目录，返回路径
	 */
	public static String compressImage(Bitmap bitmap) {
		return FileUtil.saveBitmap(bitmap, FileUtil.getTempDir(), "compress_" + System.currentTimeMillis());
	}

	public static String saveBitmap(Bitmap bitmap) {
		return FileUtil.saveBitmap(bitmap, FileUtil.getImageDir(), String.valueOf(System.currentTimeMillis()));
	}
}
