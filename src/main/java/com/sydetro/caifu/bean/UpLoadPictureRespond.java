package com.sydetro.caifu.bean;

/**
 * 图片上传返回。
 */
public class UpLoadPictureRespond extends RespBase {
	public String img_url;

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
}
