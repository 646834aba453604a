/*
 * Response wrapper that adds one GetUserData profile as data. toString shows that profile through
 * Object.toString, because GetUserData defines none.
 */
package com.sydetro.caifu.bean.personal;

import com.sydetro.caifu.bean.RespBase;

public class UserDataBean extends RespBase {

	private GetUserData data;

	public GetUserData getData() {
		return data;
	}

	public void setData(GetUserData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "UserDataBean [data=" + data + "]";
	}
	
	

}
