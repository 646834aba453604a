/*
 * Adds a list of ActManageBean entries, data, to RespBase. It is null until setData is called.
 */
package com.sydetro.caifu.bean.mallbean;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

public class ActManage extends RespBase {
	private List<ActManageBean>	data;

	public List<ActManageBean> getData() {
		return data;
	}

	public void setData(List<ActManageBean> data) {
		this.data = data;
	}
}
