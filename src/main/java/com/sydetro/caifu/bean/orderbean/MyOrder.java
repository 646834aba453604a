package com.sydetro.caifu.bean.orderbean;

import java.io.Serializable;

/**
 * The order_status codes listed here differ from those in OrderDetail, so one mapping cannot serve
 * both classes.
 */
public class MyOrder implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String eid;
	public String uid;
	public String order_id;
	
	public String unit_price;
	public String num;
	public String agio_price;
	public String totals;
	public String add_time;
	public String title;
	public String nick_name;
	public String cover;
	/** check_num 核销数量**/
	public String check_num;
	
	/** 1 演出   2  活动**/
	public String type_name;
	
	/** 1 免票 2 待付款   3 正常 4代核销  5已核销 6已退票 */
	public String order_status;
	public String code_name;
	/**end_time 活动结束时间**/
	public String end_time;
	
	/**is_check 核销标示**/
	public String is_check;
	
	/**退票时间*/
	public String refund_time;
	
}
