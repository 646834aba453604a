package com.sydetro.caifu.bean;

/**
 * data 为字符串的返回（token、上传后的路径、id 等）。
 */
public class RespString extends RespBase {
	public String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
