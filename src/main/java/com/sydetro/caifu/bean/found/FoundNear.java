/*
 * Holds nine string fields for one entry of the list in FoundNearStageBean. They are set either
 * all at once through the nine-argument constructor or one by one through setters. Values are
 * stored as given, with no parsing or null checks. Numeric-looking fields such as range, user_num
 * and event_num must be converted by whoever reads them. toString prints every field in
 * declaration order.
 */
package com.sydetro.caifu.bean.found;

public class FoundNear {

	/**
	 * 周边项目的简单实体信息
	 */
	private String sid;

	private String name;
	private String type_name;
	private String icon;
	private String intro;


	/**
	 * Plain text, not a number; sorting by distance needs parsing, since string order puts "10"
	 * before "9".
	 */
	private String range;

	private String range_info;

	private String  user_num ;
	
	private String  event_num ;




	public FoundNear() {
		super();
	}


	/**
	 * Every parameter is a String, so swapping two arguments still compiles; the order is sid,
	 * name, type_name, icon, intro, range, range_info, user_num, event_num.
	 */
	public FoundNear(String sid, String name, String type_name, String icon,
			String intro, String range, String range_info, String user_num,
			String event_num) {

		this.sid = sid;
		this.name = name;
		this.type_name = type_name;
		this.icon = icon;
		this.intro = intro;
		this.range = range;
		this.range_info = range_info;
		this.user_num = user_num;
		this.event_num = event_num;
	}


	public String getEvent_num() {
		return event_num;
	}

	public String getIcon() {
		return icon;
	}

	public String getIntro() {
		return intro;
	}

	public String getName() {
		return name;
	}

	public String getRange() {
		return range;
	}

	public String getRange_info() {
		return range_info;
	}

	public String getSid() {
		return sid;
	}

	public String getType_name() {
		return type_name;
	}

	public String getUser_num() {
		return user_num;
	}

	public void setEvent_num(String event_num) {
		this.event_num = event_num;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public void setRange_info(String range_info) {
		this.range_info = range_info;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setType_name(String type_name) {
		this.type_name = type_name;
	}

	public void setUser_num(String user_num) {
		this.user_num = user_num;
	}

	@Override
	public String toString() {
		return "FoundNear [sid=" + sid + ", name=" + name + ", type_name="
				+ type_name + ", icon=" + icon + ", intro=" + intro
				+ ", range=" + range + ", range_info=" + range_info
				+ ", user_num=" + user_num + ", event_num=" + event_num + "]";
	}



}
