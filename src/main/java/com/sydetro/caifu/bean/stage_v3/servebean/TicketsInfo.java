/*
 * One schedule entry with its start, end, show and partake-end times stored as Strings, plus the
 * price_info options that apply to it.
 */
package com.sydetro.caifu.bean.stage_v3.servebean;

import java.io.Serializable;
import java.util.List;

public class TicketsInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;
	public String start_time;
	public String end_time;
	public String is_add;
	public String show_time;
	public String is_add_num;
	public String partake_end_time;
	public List<PriceInfo> price_info;

}
