package com.sydetro.caifu.common.imageselector.bean;

import android.text.TextUtils;
import java.io.Serializable;

/**
 * 本地图片或视频。type 为 0 时是图片；duration 为视频时长（毫秒）。两项路径相同即相等。
 */
public class Image  implements Serializable {
	public String path;
	public String name;
	public long time;
	public int type;
	public long duration;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Image)) {
			return false;
		}
		return TextUtils.equals(path, ((Image) o).path);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
