/*
 * Adds one OrderInfoMessage, data, to RespBase. The field is public and also has accessors.
 */
package com.sydetro.caifu.bean.mallbean;

import com.sydetro.caifu.bean.RespBase;

/**
 * @ClassName: OrderInfo 
 * @Description: 订单信息
 */
public class OrderInfo extends RespBase {
	public OrderInfoMessage	data;

	public OrderInfoMessage getData() {
		return data;
	}

	public void setData(OrderInfoMessage data) {
		this.data = data;
	}

}
