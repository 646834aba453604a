/*
 * Response wrapper extending RespBase whose data payload is a ReSumbitData stage record; toString
 * prints only that payload.
 */
package com.sydetro.caifu.bean.newversion;

import com.sydetro.caifu.bean.RespBase;

public class UpDataMessage extends RespBase {
	
	private ReSumbitData data;

	public ReSumbitData getData() {
		return data;
	}

	public void setData(ReSumbitData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "UpDataMessage [data=" + data + "]";
	}
	
	
}
