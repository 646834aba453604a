/*
 * Adds a private ReSubmitDataServe data field, with a getter and setter, to RespBase.
 */
package com.sydetro.caifu.bean.stage_v3;

import com.sydetro.caifu.bean.RespBase;

public class UpDataMessageServe extends RespBase {

	private ReSubmitDataServe data;

	public ReSubmitDataServe getData() {
		return data;
	}

	public void setData(ReSubmitDataServe data) {
		this.data = data;
	}

	@Override
	public String toString() {
		// The printed label is UpDataMessage, not the class name.
		return "UpDataMessage [data=" + data + "]";
	}

}
