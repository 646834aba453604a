package com.sydetro.caifu.common.imageselector.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 选图时拍照用的临时文件。
 */
public class FileUtils {

	/**
	 * 在应用的图片目录（没有外部存储时用缓存目录）下新建一个空的 JPEG 文件
	 */
	public static File createTmpFile(Context context) throws IOException {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File file = new File(dir, "multi_image_" + System.currentTimeMillis() + ".jpg");
		if (!file.exists() && !file.createNewFile()) {
			throw new IOException("cannot create " + file);
		}
		return file;
	}
}
