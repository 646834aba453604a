/*
 * Describes one event listing with price, link, times, type, venue, icon, stage name and collect
 * state as strings. price_count alone is an int and is 0 when unset.
 */
package com.sydetro.caifu.bean.home;

import java.io.Serializable;

/**
 * 赛事
 */
public class EventBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String price;
	public String url;
	public String add_time;
	public String id;
	public String sid;
	public String title;
	public String type;
	public String type_name;
	public int price_count;
	public String address_name;
	public String icon;
	public String is_collect;
	public String code_name;
	public String show_start_time;
	public String stage_name;
	public String push_img;
}
