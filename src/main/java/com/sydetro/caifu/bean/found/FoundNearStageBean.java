/*
 * RespBase subtype whose payload is a list of FoundNear; the list reference is stored and returned
 * as given, so changes show through both.
 */
package com.sydetro.caifu.bean.found;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

public class FoundNearStageBean extends RespBase{

	private List<FoundNear> data;

	public FoundNearStageBean() {
		super();
	}

	public FoundNearStageBean(List<FoundNear> data) {
		super();
		this.data = data;
	}


	public List<FoundNear> getData() {
		return data;
	}


	public void setData(List<FoundNear> data) {
		this.data = data;
	}


	@Override
	public String toString() {
		// Each element prints through FoundNear.toString.
		return "FoundNearStageBean [data=" + data + "]";
	}






}
