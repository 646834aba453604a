/*
 * RespBase response carrying one RespCheckBind payload, supplied through the second constructor or
 * through setData.
 */
package com.sydetro.caifu.bean.register;

import com.sydetro.caifu.bean.RespBase;

public class RespBindBean extends RespBase{
	private RespCheckBind data;
	/**
	 * Leaves data null until setData is called.
	 */
	public RespBindBean() {
	}
	public RespBindBean(RespCheckBind data) {
		this.data = data;
	}

	public RespCheckBind getData() {
		return data;
	}
	public void setData(RespCheckBind data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "RespBindBean [data=" + data + "]";
	}
	
}
