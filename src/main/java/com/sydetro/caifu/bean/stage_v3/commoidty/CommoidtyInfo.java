/*
 * Holds one commodity's identifiers, name, cover, totals and a nested GoodsSpecInfo as public
 * fields. num, price_totals and score_totals are Strings, so any arithmetic must parse them first.
 */
package com.sydetro.caifu.bean.stage_v3.commoidty;

import com.sydetro.caifu.bean.goods.GoodsSpecInfo;

import java.io.Serializable;

public class CommoidtyInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String num;
	public String name;
	public String order_id;
	public String price_totals;
	public String score_totals;
	public String sid;
	public String cover;
	public GoodsSpecInfo spec_info;

}
