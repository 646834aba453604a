/*
 * Response wrapper extending RespBase whose private data payload is one ReferOrderBean, read
 * through getData.
 */
package com.sydetro.caifu.bean.orderbean;

import com.sydetro.caifu.bean.RespBase;

/**
 * 提交订单返回信息实体类
 */
public class ReferOrder extends RespBase{

	private ReferOrderBean data;

	public ReferOrderBean getData() {
		return data;
	}

	public void setData(ReferOrderBean data) {
		this.data = data;
	}
}
