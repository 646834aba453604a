/*
 * Order counters (unpaid, awaiting receipt, awaiting shipment), held as Strings rather than
 * numbers.
 */
package com.sydetro.caifu.bean.sell_buy;

import java.io.Serializable;

public class SellAndBuy implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * 待付款总数量
	 */
	public String no_pay; 
	
	/**
	 * 待收货总数量
	 */
	public String is_send; 
	
	/**
	 * 待发货订单数量
	 */
	public String no_send;
}
