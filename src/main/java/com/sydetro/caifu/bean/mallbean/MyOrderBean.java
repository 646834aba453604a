/*
 * Holds order ids, num and the two totals as public Strings with no accessors.
 */
package com.sydetro.caifu.bean.mallbean;

import java.io.Serializable;

public class MyOrderBean implements Serializable {
	public static final long	serialVersionUID	= 1L;
	public String				id;
	public String				order_id;
	public String				num;
	public String				price_totals;
	//中筹积分
	public String				score_totals;
}
