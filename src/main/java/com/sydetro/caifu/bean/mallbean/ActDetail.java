/*
 * Describes one order in full: ids, totals, payment, logistics, contact phones and a countdown. It
 * also nests goods, logistics, user and shipping objects. All fields are public Strings or
 * references with no accessors, and each starts null.
 */
package com.sydetro.caifu.bean.mallbean;

import com.sydetro.caifu.bean.goods.LogisticsInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 众筹详情
 */
public class ActDetail implements Serializable {
	public static final long	serialVersionUID	= 1L;
	public String				id;
	public String				goods_id;
	public String				order_id;
	public String				sid;
	public String				uid;
	public String				sell_uid;
	public String				add_time;
	public String				address_id;
	public String				price_totals;
	//中筹积分
	public String				score_totals;
	public String				num;
	public String				buy_tel;
	public String				pay_type;
	public String				pay_time;
	//订单状态 0：未支付；3：已支付；5：支付失败；10：商家发货；11：已收货
	public String				order_status;
	public String				is_defer;
	public String				message;
	public String				logistics_company;
	public String				logistics_type;
	public String				logistics_number;
	//卖方电话
	public String				sell_tel;
	//平台电话
	public String				custom_tel;
	//发货时间
	public String				send_time;
	//物流电话
	public String				logistics_tel;
	//修改时间
	public String				modify_time;
	//规格名称
	public String				spec_name;

	public String stage_name;
	public String				buy_uid;
	//卖方头像
	public String				courier_img;
	//艺术家填收货信息倒计时
	public String		        receiving_countdown	;
	//商品详情
	public ActGoods				goods_info;
	//快递信息
	public LogisticsInfo		logistics_info;
	//用户信息
	public ActUserInfo			user_info;
	/**
	 * Holds a list of addresses rather than a single one, unlike the single ActShipping in
	 * SellFmCommoidtyBean. Check it for null and empty before reading the first entry.
	 */
	public List<ActShipping>	shipping;

}
