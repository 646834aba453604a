package com.sydetro.caifu.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * 接口返回文本的本地缓存（每个 key 一个文件，位于应用缓存目录的 DataCache 下）。
 * put 时给出保存秒数（调用方多用 172800，即两天），过期后读取返回 null 并删除文件。
 */
public class DataCache {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static DataCache instance;

	private final File dir;

	private DataCache(File dir) {
		this.dir = dir;
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	public static synchronized DataCache getInstance(Context context) {
		if (instance == null) {
			instance = new DataCache(new File(context.getApplicationContext().getCacheDir(), "DataCache"));
		}
		return instance;
	}

	public static DataCache get(Context context) {
		return getInstance(context);
	}

	private File fileOf(String key) {
		return new File(dir, String.valueOf(key.hashCode()) + "_" + key.length());
	}

	/**
	 * 保存 value，saveTimeSeconds 秒后过期
	 */
	public synchronized void put(String key, String value, int saveTimeSeconds) {
		if (key == null || value == null) {
			return;
		}
		long expireAt = System.currentTimeMillis() + saveTimeSeconds * 1000L;
		OutputStream out = null;
		try {
			// the system may have cleared the app's cache folder since
			dir.mkdirs();
			out = new FileOutputStream(fileOf(key));
			out.write((expireAt + "\n" + key + "\n").getBytes(UTF8));
			out.write(value.getBytes(UTF8));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 未保存或已过期时返回 null
	 */
	public synchronized String get(String key) {
		if (key == null) {
			return null;
		}
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		String text;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			text = new String(data, 0, read, UTF8);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		int first = text.indexOf('\n');
		int second = first < 0 ? -1 : text.indexOf('\n', first + 1);
		if (second < 0 || !key.equals(text.substring(first + 1, second))) {
			return null;
		}
		long expireAt;
		try {
			expireAt = Long.parseLong(text.substring(0, first));
		} catch (NumberFormatException e) {
			return null;
		}
		if (System.currentTimeMillis() > expireAt) {
			file.delete();
			return null;
		}
		return text.substring(second + 1);
	}

	public String getString(String key) {
		return get(key);
	}

	public String getAsString(String key) {
		return get(key);
	}

	public synchronized void remove(String key) {
		if (key != null) {
			fileOf(key).delete();
		}
	}
}
