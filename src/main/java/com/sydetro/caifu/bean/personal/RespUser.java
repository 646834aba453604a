package com.sydetro.caifu.bean.personal;

import com.sydetro.caifu.bean.RespBase;

/**
 * 用户信息返回，data 为用户资料。
 */
public class RespUser extends RespBase {
	public UserInfo data;

	public UserInfo getData() {
		return data;
	}

	public void setData(UserInfo data) {
		this.data = data;
	}
}
