/*
 * Serializable bundle of the values for placing a ticket order: ids, quantities, unit price,
 * payment type, phone, discount and total, all as public strings.
 */
package com.sydetro.caifu.bean.orderbean;

import java.io.Serializable;

/**
 * 订单参数
 */
public class OrderParams implements Serializable{

	private static final long serialVersionUID = 1L;
	public String votes;
	public String buy_num;
	public String id;
	/**票种id**/
	public String price_id;
	public String num;
	public String title;
	public String unit_price;
	public String pay_type;
	public String phone_num;
	public String order_id;
	public String agio;
	/**agio_info 优惠活动**/
	public String agio_info;
	/**总票价**/
	public String toatals;
}
