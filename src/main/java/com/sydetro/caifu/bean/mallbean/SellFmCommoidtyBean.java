/*
 * Holds one order record as public fields. Ids, logistics details, status and totals are Strings,
 * and it also nests a SellfUserInfo, a single shipping address and the goods.
 */
package com.sydetro.caifu.bean.mallbean;

import java.io.Serializable;

public class SellFmCommoidtyBean implements Serializable {

	private static final long	serialVersionUID	= 1L;
	public String				id;
	//订单id
	public String				order_id;
	//商品id
	public String				goods_id;
	//购买用户id
	public String				uid;
	//购买时间
	public String				add_time;
	//1：邮寄；2：上门自取
	public String				logistics_type;
	//物流公司
	public String				logistics_company;
	//物流公司单据号
	public String				logistics_number;
	//物流电话
	public String				logistics_tel;
	//订单状态 0：未支付；3：已支付；5：支付失败；10：商家发货；11：已收货
	public String				order_status;
	public String				num;
	//规格名
	public String				spec_name;
	public String				price_totals;
	public String				score_totals;
	public String				courier_img;
	public SellfUserInfo		user_info;
	/**
	 * A single ActShipping here, whereas ActDetail keeps a list of them.
	 */
	public ActShipping			shipping;
	public GoodsInfo			goods_info;

}
