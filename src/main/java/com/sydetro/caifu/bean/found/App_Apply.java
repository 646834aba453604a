package com.sydetro.caifu.bean.found;

import java.io.Serializable;

/**
 * 发现页的应用入口。
 */
public class App_Apply  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String img;
	public String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
