package com.sydetro.caifu.util;

import android.app.Activity;

import java.io.File;

/**
 * 发布前的图片处理：压缩（缩小、转正、JPEG）到临时目录，再保存到图片目录。
 */
public class ImageCompressor {

	/**
	 * 压缩到临时目录，返回新路径；失败时返回原路径
	 */
	public String compress(String path) {
		return FileUtil.compressAndSave(path, null);
	}

	public String compressFile(String path) {
		return compress(path);
	}

	public String compressToCache(String path, Activity activity) {
		return compress(path);
	}

	/**
	 * 把文件移到图片目录并返回新路径；移动失败时返回原路径
	 */
	public String save(String path, Activity activity) {
		if (!FileUtil.isExistingFile(path)) {
			return path;
		}
		File source = new File(path);
		File target = new File(FileUtil.getImageDir(), source.getName());
		if (source.getAbsolutePath().equals(target.getAbsolutePath())) {
			return path;
		}
		return source.renameTo(target) ? target.getAbsolutePath() : path;
	}

	public String saveCompressed(String path, Activity activity) {
		return save(path, activity);
	}

	public void delete(String path) {
		FileUtil.deleteFile(path);
	}

	/**
	 * 拍照用的新文件（在相机目录下，尚未创建）
	 */
	public File createImageFile() throws java.io.IOException {
		File file = new File(FileUtil.getCameraDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
		if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
			throw new java.io.IOException("cannot create " + file.getParent());
		}
		return file;
	}
}
