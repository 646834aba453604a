/*
 * Adds one ActDetail, data, to RespBase. The field is public and also has accessors.
 */
package com.sydetro.caifu.bean.mallbean;

import com.sydetro.caifu.bean.RespBase;

public class ActDetailBean extends RespBase {
	public ActDetail	data;

	public ActDetail getData() {
		return data;
	}

	public void setData(ActDetail data) {
		this.data = data;
	}
}
