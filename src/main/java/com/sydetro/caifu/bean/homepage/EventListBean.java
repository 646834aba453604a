/*
 * Response wrapper that adds a list of Common activity entries as its data on top of RespBase. The
 * list is kept by reference and is null until set.
 */
package com.sydetro.caifu.bean.homepage;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

/**
 * <p>Title:EventListBean
 */
public class EventListBean extends RespBase {

	private List<Common> data;

	public EventListBean() {}
	
	public EventListBean(List<Common> data) {
		super();
		this.data = data;
	}
	public List<Common> getData() {
		return data;
	}
	public void setData(List<Common> data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "EventListBean [data=" + data + "]";
	}
	
	
}
