/*
 * Nearby-entries response that holds a list of Common entries as its data on top of RespBase. The
 * field is package-private, so classes in this package can also reach it without the accessors.
 */
package com.sydetro.caifu.bean.homepage;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

/**
 * <p>Title:NearBean
 */
public class NearBean extends RespBase {

	List<Common> data;
	
	public NearBean() {}

	public NearBean(List<Common> data) {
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
		return "NearBean [data=" + data + "]";
	}
	
	
}
