package com.sydetro.caifu.bean.register;

import java.io.Serializable;

/**
 * 上传的头像。
 */
public class Avatar  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String url;
	public String path;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
