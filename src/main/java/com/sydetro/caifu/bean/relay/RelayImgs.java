package com.sydetro.caifu.bean.relay;

import java.io.Serializable;

/**
 * 动态附带的图片或视频，type 为 "1" 时是图片。
 */
public class RelayImgs  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String type;
	public String path;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
