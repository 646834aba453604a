/*
 * One price option with its mark, price and stock_num, all Strings, so callers must parse them
 * before comparing or summing.
 */
package com.sydetro.caifu.bean.stage_v3.servebean;

import java.io.Serializable;

public class PriceInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String id;
	public String num;
	public String price_mark;
	public String price;
	public String stock_num;

}
