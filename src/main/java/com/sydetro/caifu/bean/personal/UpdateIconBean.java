package com.sydetro.caifu.bean.personal;

import com.sydetro.caifu.bean.RespBase;

/**
 * 头像/图片上传返回，data 为图片路径。
 */
public class UpdateIconBean extends RespBase {
	public String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
