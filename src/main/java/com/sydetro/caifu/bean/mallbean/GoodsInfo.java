/*
 * Holds one goods item as public Strings, including lng and lat, which must be parsed before any
 * numeric use.
 */
package com.sydetro.caifu.bean.mallbean;

import java.io.Serializable;

public class GoodsInfo implements Serializable {
	private static final long	serialVersionUID	= 1L;
	public String				id;
	public String				sid;
	public String				name;
	public String				cover;
	//商品类型
	public String				type;
	public String				price;
	public String				score;
	//库存
	public String				stock_num;
	//众筹H5地址
	public String				url;
	//发布地
	public String				address_name;
	//虚拟阅读
	public String				view_num;
	//坐标
	public String				lng;
	//坐标
	public String				lat;
	public String				city;
	public String				province;
	public String				stage_name;

	/**
	 * These two flags start false on each new instance, unlike the other fields, which start null.
	 */
	public boolean				is_no_data				= false;
	public boolean				is_show_no_data_layout	= false;

}
