/*
 * Wraps a list of StageReg records as the data of a RespBase response; the list is stored and
 * returned by reference, not copied.
 */
package com.sydetro.caifu.bean.stagev2;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

/**
 * Stage活动报名对象
 * 
 */

public class StageRegBean extends RespBase {

	private List<StageReg> data;

	public StageRegBean() {
		super();
	}

	public StageRegBean(List<StageReg> data) {
		super();
		this.data = data;
	}

	public List<StageReg> getData() {
		return data;
	}

	public void setData(List<StageReg> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "StageActBean [data=" + data + "]";
	}

}
