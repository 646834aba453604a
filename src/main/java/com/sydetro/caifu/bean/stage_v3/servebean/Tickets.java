/*
 * Holds one ticketed item's descriptive, location and status fields as Strings, plus fields_info.
 * Each TicketsInfo in that list carries its own price_info list, so the data nests from Tickets to
 * TicketsInfo to PriceInfo.
 */
package com.sydetro.caifu.bean.stage_v3.servebean;

import java.io.Serializable;
import java.util.List;

public class Tickets implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String type;
	public String type_code;
	public String agio;
	public String agio_info;
	public String price_type;
	public String is_close;
	public String is_recommend;
	public String cover;
	public String sid;
	public String address;
	public String province;
	public String city;
	public String town;
	public String lng;
	public String lat;
	public String status;
	public String content;
	public List<TicketsInfo> fields_info;

}
