/*
 * Holds one record with its ids, totals and status as Strings, plus nested GoodsInfo and StageInfo
 * objects. All fields are public and start null.
 */
package com.sydetro.caifu.bean.mallbean;

import java.io.Serializable;

public class FmCommoidtyBean implements Serializable {
	private static final long	serialVersionUID	= 1L;
	//众筹id
	public String				id;
	public String				sid;
	//订单id
	public String				order_id;
	//商品id
	public String				goods_id;
	//规格名字
	public String				spec_name;
	public String 				num;
	//商品详情
	public GoodsInfo			goods_info;
	//阶段信息
	public StageInfo			stage_info;
	public String				price_totals;
	public String				score_totals;
	public String				is_defer;
	//卖方头像
	public String				courier_img;
	//订单状态 0：未支付；3：已支付；5：支付失败；10：商家发货；11：已收货
	public String				order_status;

}
