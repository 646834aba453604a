/*
 * Response wrapper that adds a SellAndBuy counters payload in data to RespBase's fields.
 */
package com.sydetro.caifu.bean.sell_buy;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;

public class SellAndBuyBean extends RespBase implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 响应数据
	 */
	public SellAndBuy data;
}
