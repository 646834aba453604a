/*
 * Serializable flat record that holds every attribute any kind of search hit may carry, all in
 * public fields. It includes text fields for goods, events, users, stages and topics, plus four
 * int fields. Fields never assigned stay null, or 0 for the ints.
 */
package com.sydetro.caifu.bean.search;

import java.io.Serializable;

public class SearchResultItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The explicit 0 matches the default int value, so mytype starts at the same value as flag,
	 * localtype and itemtype.
	 */
	public int mytype = 0;
	public int flag;
	public int localtype;
	public int itemtype;

	public String id;
	public String type;
	public String cover;
	public String url;
	public String price;
	public String name;
	public String intro;
	public String title;
	public String score;
	public String stage_name;
	public String address_name;
	public String event_address;
	public String show_time;
	public String price_count;
	public String uid;
	public String did;
	public String nick_name;
	public String avatar;
	public String att_num;
	public String fans_num;
	public String sid;
	public String user_num;
	public String topic_num;
	public String status;
	public String icon;
	public String summary;
	public String start_type;
	public String show_start_time;
	public String code_name;

	/**
	 * Prints the String fields but leaves out code_name and all four int fields, so log output
	 * will not show them.
	 */
	@Override
	public String toString() {
		return "SearchResultItem [id=" + id + ", type=" + type + ", cover="
				+ cover + ", url=" + url + ", price=" + price + ", name="
				+ name + ", intro=" + intro + ", title=" + title + ", score="
				+ score + ", stage_name=" + stage_name + ", address_name="
				+ address_name + ", event_address=" + event_address
				+ ", start_type=" + start_type + ", show_time=" + show_time
				+ ", show_start_time=" + show_start_time + ", price_count="
				+ price_count + ", uid=" + uid + ", did=" + did
				+ ", nick_name=" + nick_name + ", avatar=" + avatar
				+ ", att_num=" + att_num + ", fans_num=" + fans_num + ", sid="
				+ sid + ", user_num=" + user_num + ", topic_num=" + topic_num
				+ ", status=" + status + ", icon=" + icon + ", summary="
				+ summary + "]";
	}

}
