/*
 * Response wrapper whose data is a single HotData object holding the home page's grouped lists; it
 * is null until set.
 */
package com.sydetro.caifu.bean.homepage;

import com.sydetro.caifu.bean.RespBase;

/**
 * <p>Title:HotBean
 */
public class HotBean extends RespBase {

	private HotData data;
	
	public HotBean() {}

	public HotBean(HotData data) {
		super();
		this.data = data;
	}

	public HotData getData() {
		return data;
	}

	public void setData(HotData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "HotBean [data=" + data + "]";
	}
	
	
}
