package com.sydetro.caifu.bean.orderbean;

import java.io.Serializable;

/**
 * One price tier; stock_num is a string, so parse it before checking it against an order count.
 */
public class OrderPrice implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String id;
	/**eid票价id**/
	public String eid;
	/** num 票价**/
	public String num;
	/** stock_num 票价库存**/
	public String stock_num;
	/**mark 票价说明**/
	public String mark;
	/**unit_price 活动价格**/
	public String unit_price;
}
