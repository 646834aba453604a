/*
 * Adds a list of ActAddressBean addresses, data, to RespBase. The list is null until setData is
 * called.
 */
package com.sydetro.caifu.bean.mallbean;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

public class ActAddress extends RespBase {
	private List<ActAddressBean>	data;

	public List<ActAddressBean> getData() {
		return data;
	}

	public void setData(List<ActAddressBean> data) {
		this.data = data;
	}
}
