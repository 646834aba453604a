/*
 * Serializable ticket purchase data: title, the list of OrderPrice options, the mutual-push flag
 * and discount fields, all public.
 */
package com.sydetro.caifu.bean.orderbean;

import java.io.Serializable;
import java.util.List;

/**
 * 票务网购票实体类
 */
public class SubmitOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	public String title;
	public List<OrderPrice> price;

	public String is_add_num;// 是否允许互推票（0否 1是）
	
	/**agio 优惠详情**/
	public String agio;
	/**agio_info 优惠活动**/
	public String agio_info;
}
