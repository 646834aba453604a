/*
 * Response wrapper that adds a list of HotPush recommendations as its data on top of RespBase. As
 * with the other list beans here, the list is kept by reference and is null until set.
 */
package com.sydetro.caifu.bean.homepage;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

/**
 * <p>Title:HotPushListBean
 */
public class HotPushListBean extends RespBase {

	private List<HotPush> data;
	
	public HotPushListBean() {}

	public HotPushListBean(List<HotPush> data) {
		super();
		this.data = data;
	}

	public List<HotPush> getData() {
		return data;
	}

	public void setData(List<HotPush> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "HotPushListBean [data=" + data + "]";
	}
	
	
}
