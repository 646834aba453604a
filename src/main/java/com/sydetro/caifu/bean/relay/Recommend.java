/*
 * Extends RespBase with a data list of RelayInfo items. The list is set through the one-argument
 * constructor or setData, and getData returns it.
 */
package com.sydetro.caifu.bean.relay;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

public class Recommend extends RespBase{
	private List<RelayInfo> data;

	public Recommend() {
		super();
	}

	public Recommend(List<RelayInfo> data) {
		super();
		this.data = data;
	}

	public List<RelayInfo> getData() {
		return data;
	}

	public void setData(List<RelayInfo> data) {
		this.data = data;
	}



	
}
