/*
 * Adds one MyOrderBean, data, to RespBase as a public field with accessors.
 */
package com.sydetro.caifu.bean.mallbean;

import com.sydetro.caifu.bean.RespBase;

public class Order extends RespBase {
	public MyOrderBean	data;

	public MyOrderBean getData() {
		return data;
	}

	public void setData(MyOrderBean data) {
		this.data = data;
	}
}
