package com.sydetro.caifu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import com.sydetro.caifu.CaifuApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 本地文件：应用的各个存储目录（以 "/" 结尾）、保存与压缩图片、删除文件。
 * 目录都在外部存储的 caifu 目录下（如 /storage/emulated/0/caifu/），首次取用时创建。
 */
public class FileUtil {

	/** 压缩后图片的最长边 */
	private static final int MAX_IMAGE_SIDE = 1280;
	private static final int JPEG_QUALITY = 80;

	private static String getRootDir() {
		return new File(Environment.getExternalStorageDirectory(), "caifu").getAbsolutePath();
	}

	private static String dir(String name) {
		File dir = new File(getRootDir(), name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	public static String getImageDir() {
		return dir("image");
	}

	public static String getIconDir() {
		return dir("icon");
	}

	public static String getIconDirectory() {
		return getIconDir();
	}

	public static String getUserDir() {
		return dir("user");
	}

	public static String getCameraDir() {
		return dir("camera");
	}

	public static String getCropDir() {
		return dir("crop");
	}

	public static String getCaptureDir() {
		return dir("capture");
	}

	public static String getTempDir() {
		return dir("temp");
	}

	/** 临时图片文件（拍照、裁剪的中间结果） */
	public static String getTempPath() {
		return getTempDir() + "temp.jpg";
	}

	public static String getTempFile() {
		return getTempPath();
	}

	public static String getCacheDir() {
		return dir("cache");
	}

	public static String getCachePath() {
		return getCacheDir();
	}

	public static String getPhotoDir() {
		return dir("photo");
	}

	public static String getDownloadDir() {
		return dir("download");
	}

	public static String getVideoDir() {
		return dir("video");
	}

	public static String getSaveDir() {
		return dir("save");
	}

	public static String getOriginalDir() {
		return dir("original");
	}

	public static boolean isExistingFile(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		return new File(path).isFile();
	}

	public static boolean isUrl(String path) {
		return path != null && (path.startsWith("http://") || path.startsWith("https://"));
	}

	/**
	 * 删除文件；是目录时连同其中的内容一起删除
	 */
	public static void deleteFile(String path) {
		if (path == null || path.length() == 0) {
			return;
		}
		deleteRecursively(new File(path));
	}

	public static void deleteFile2(String path) {
		deleteFile(path);
	}

	public static void delete(String path) {
		deleteFile(path);
	}

	public static void removeFile(String path) {
		deleteFile(path);
	}

	public static void deleteRecursively(String path) {
		deleteFile(path);
	}

	public static void deleteDir(String path) {
		deleteFile(path);
	}

	private static void deleteRecursively(File file) {
		if (!file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 以时间戳为名保存到图片目录，返回路径；失败时返回 null
	 */
	public static String saveBitmap(Context context, Bitmap bitmap) {
		return saveBitmap(bitmap, getImageDir(), String.valueOf(System.currentTimeMillis()));
	}

	/**
	 * 保存为 dir + name + ".jpg"（name 已带扩展名时不再追加），返回路径；失败时返回 null
	 */
	public static String saveBitmap(Bitmap bitmap, String dir, String name) {
		if (bitmap == null) {
			return null;
		}
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String fileName = name.contains(".") ? name : name + ".jpg";
		File file = new File(folder, fileName);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
					? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, 90, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String saveBitmapToFile(Bitmap bitmap, String dir, String name) {
		return saveBitmap(bitmap, dir, name);
	}

	public static String saveVideoCover(Bitmap bitmap, String dir, String name) {
		return saveBitmap(bitmap, dir, name);
	}

	/**
	 * 保存后通知媒体库，使图片出现在相册中
	 */
	public static String saveBitmapToGalleryAutoFilenameHasSuffix(Bitmap bitmap, String dir, String name) {
		String path = saveBitmap(bitmap, dir, name);
		Context context = CaifuApp.getAppContext();
		if (path != null && context != null) {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(new File(path))));
		}
		return path;
	}

	/**
	 * 按 EXIF 方向把图片转正，另存到临时目录并返回新路径；无需旋转或失败时返回原路径
	 */
	public static String fixRotationAndSave(String path, Activity activity) {
		int degree = readRotation(path);
		if (degree == 0) {
			return path;
		}
		Bitmap bitmap = decodeScaled(path, MAX_IMAGE_SIDE);
		if (bitmap == null) {
			return path;
		}
		Bitmap rotated = rotate(bitmap, degree);
		String saved = saveBitmap(rotated, getTempDir(), "rotate_" + System.currentTimeMillis());
		return saved == null ? path : saved;
	}

	/**
	 * 缩小（最长边不超过 1280）、转正并以 JPEG 另存到临时目录，返回新路径；失败时返回原路径
	 */
	public static String compressAndSave(String path, Activity activity) {
		Bitmap bitmap = decodeScaled(path, MAX_IMAGE_SIDE);
		if (bitmap == null) {
			return path;
		}
		int degree = readRotation(path);
		if (degree != 0) {
			bitmap = rotate(bitmap, degree);
		}
		File file = new File(getTempDir(), "compress_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			return path;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String compressImage(String path, Activity activity) {
		return compressAndSave(path, activity);
	}

	static Bitmap decodeScaled(String path, int maxSide) {
		if (!isExistingFile(path)) {
			return null;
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

	static int readRotation(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	private static Bitmap rotate(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
