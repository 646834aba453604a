package com.sydetro.caifu.common.atta;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

/**
 * 按尺寸缩小解码本地图片（缩略图、预览图）。
 */
public class Bimp {

	/** 缩略图最长边 */
	private static final int THUMB_SIDE = 256;
	/** 预览图最长边 */
	private static final int IMAGE_SIDE = 1000;

	/**
	 * 缩略图；文件不存在时抛出 IOException
	 */
	public static Bitmap revitionThumbSize(String path) throws IOException {
		return decode(path, THUMB_SIDE);
	}

	/**
	 * 预览用的较大图片；文件不存在时抛出 IOException
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		return decode(path, IMAGE_SIDE);
	}

	/**
	 * 以预览尺寸解码；rotate 为 true 时按 EXIF 方向转正。失败时返回 null
	 */
	public static Bitmap loadBitmap(String path, boolean rotate) {
		Bitmap bitmap;
		try {
			bitmap = decode(path, IMAGE_SIDE);
		} catch (IOException e) {
			return null;
		}
		if (rotate && bitmap != null) {
			int degree = readDegree(path);
			if (degree != 0) {
				Matrix matrix = new Matrix();
				matrix.postRotate(degree);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			}
		}
		return bitmap;
	}

	private static Bitmap decode(String path, int maxSide) throws IOException {
		if (path == null || !new File(path).isFile()) {
			throw new IOException("image not found: " + path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / sample > maxSide || options.outHeight / sample > maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	private static int readDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				return 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				return 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				return 270;
			}
		} catch (IOException e) {
		}
		return 0;
	}
}
