/*
 * Serializable result of a placed order: internal id, order number, quantity and total price, held
 * as private strings behind getter and setter pairs with no checks.
 */
package com.sydetro.caifu.bean.orderbean;

import java.io.Serializable;

public class ReferOrderBean implements Serializable{

	private static final long serialVersionUID = 1L;
	/**	订单id**/
	private String id;
	
	/**	订单编号**/
	private String order_id;
	
	/**	订购数量**/
	private String num;
	
	/**	总价**/
	private String price_totals;

	public String getId() {
		return id;
	}

	public String getNum() {
		return num;
	}

	public String getOrder_id() {
		return order_id;
	}

	/**
	 * The total is text as received; parse it before arithmetic or number formatting, and expect
	 * null when absent.
	 */
	public String getPrice_totals() {
		return price_totals;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setPrice_totals(String price_totals) {
		this.price_totals = price_totals;
	}
}
