/*
 * Response wrapper extending RespBase that carries one ActRecountBean as its data payload.
 */
package com.sydetro.caifu.bean.orderbean;

import com.sydetro.caifu.bean.RespBase;

public class ActRecount extends RespBase {
	private ActRecountBean data;

	public ActRecountBean getData() {
		return data;
	}

	public void setData(ActRecountBean data) {
		this.data = data;
	}
	
	
}
