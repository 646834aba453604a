/*
 * Response wrapper extending RespBase whose private data payload is one WxPayBean.
 */
package com.sydetro.caifu.bean.orderbean;

import com.sydetro.caifu.bean.RespBase;

public class WxPay  extends RespBase{
	private WxPayBean data;

	public WxPayBean getData() {
		return data;
	}

	public void setData(WxPayBean data) {
		this.data = data;
	}
}
