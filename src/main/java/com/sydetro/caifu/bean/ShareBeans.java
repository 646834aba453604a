package com.sydetro.caifu.bean;

/**
 * 分享面板的一项：图标资源 img 与名称 name。
 */
public class ShareBeans {
	/** 图标资源 id */
	public int img;
	public String name;

	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
