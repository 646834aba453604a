/*
 * One service listing with identity, type codes, cover, summary, address and coordinates,
 * timestamps, price, capacity and schedule fields. All are strings except flag, so counts and
 * prices need parsing before arithmetic.
 */
package com.sydetro.caifu.bean.home;

import java.io.Serializable;

public class ServiceData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String sid;
	public String title;
	public String type;
	public String type_name;
	public String code_name;// 类型代码: zy/zl/yc/px...
	public String cover;
	public String summary;
	public String event_address;
	public String lng;
	public String lat;
	public String add_time;
	public String update_time;
	public String url;
	public String price;
	public String start_time;
	public String end_time;
	public String max_partake;
	public String price_count;
	public String show_time;
	public String show_start_time;
	/**
	 * An int that defaults to 0. It can be read directly, because it is public, or through getFlag
	 * and setFlag.
	 */
	public int flag;
	public String start_type;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * Prints every field except code_name and flag, so those two never appear in the printed form.
	 */
	@Override
	public String toString() {
		return "ServiceData [id=" + id + ", sid=" + sid + ", title=" + title
				+ ", type=" + type + ", type_name=" + type_name + ", cover="
				+ cover + ", summary=" + summary + ", event_address="
				+ event_address + ", lng=" + lng + ", lat=" + lat
				+ ", add_time=" + add_time + ", update_time=" + update_time
				+ ", url=" + url + ", price=" + price + ", start_time="
				+ start_time + ", end_time=" + end_time + ", max_partake="
				+ max_partake + ", start_type=" + start_type + ", show_time="
				+ show_time + ", price_count=" + price_count
				+ ", show_start_time=" + show_start_time + "]";
	}

}
