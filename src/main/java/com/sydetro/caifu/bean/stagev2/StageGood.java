package com.sydetro.caifu.bean.stagev2;

import java.io.Serializable;

/**
 * 驿站商品。
 */
public class StageGood  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String cover;
	public String price;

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

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
