/*
 * Response wrapper carrying one Dynamic entry in data, filled through the constructor or setData.
 * toString prints only that payload.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.RespBase;

public class DynamicDetailBean extends RespBase{
	private Dynamic data;

	public DynamicDetailBean() {
		super();
	}

	public DynamicDetailBean(Dynamic data) {
		super();
		this.data = data;
	}

	public Dynamic getData() {
		return data;
	}

	public void setData(Dynamic data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "DynamicDetail [data=" + data + "]";
	}
}
