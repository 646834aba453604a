/*
 * Wraps one BindPhone in a RespBase response; data is public, so the accessors are optional.
 */
package com.sydetro.caifu.bean.bindphone;

import com.sydetro.caifu.bean.RespBase;

public class BindPhoneBean extends RespBase {

	public BindPhone data;

	public BindPhone getData() {
		return data;
	}

	public void setData(BindPhone data) {
		this.data = data;
	}

}
