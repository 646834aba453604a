package com.sydetro.caifu.bean.stage_v3;

import java.io.Serializable;

/**
 * 驿站公告。
 */
public class Notice  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
