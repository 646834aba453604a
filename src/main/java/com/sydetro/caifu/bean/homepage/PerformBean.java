/*
 * Performance response whose data is one PerformData object, which in turn wraps the list of
 * Common performance entries; it is null until set.
 */
package com.sydetro.caifu.bean.homepage;

import com.sydetro.caifu.bean.RespBase;

/**
 * <p>Title:PerformBean
 */
public class PerformBean extends RespBase {

	private PerformData data; // 演出实体类

	public PerformBean() {}
	
	public PerformBean(PerformData data) {
		super();
		
		this.data = data;
	}

	public PerformData getData() {
		return data;
	}

	public void setData(PerformData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "PerformBean [data=" + data + "]";
	}
	
	
}
