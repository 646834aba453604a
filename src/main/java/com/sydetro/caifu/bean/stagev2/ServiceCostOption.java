/*
 * One cost option with its participant cap, price and price_mark, all held as Strings.
 */
package com.sydetro.caifu.bean.stagev2;

import java.io.Serializable;

public class ServiceCostOption implements Serializable {
	private static final long serialVersionUID = 1L;
	public String max_partake;
	public String price;
	public String price_mark;
}
