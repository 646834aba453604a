package com.sydetro.caifu.bean.homepage;

import java.io.Serializable;

/**
 * 首页轮播图。
 */
public class Banner  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String img;
	public String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
