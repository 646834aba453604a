/*
 * Summarizes a stage with the same core strings as StageSetting up to tel, plus a StageUser and
 * two string lists, leaving out category, coordinates, region and tags. Fields are private and
 * reached through getters and setters, and StageSummaryBean carries one instance as its data.
 */
package com.sydetro.caifu.bean.stagev2;

import java.util.List;

/**
 * Stage对外简述对象
 */
public class StageSummary {

	private String sid;
	private String name;
	private String intro;
	private String icon;
	/**
	 * Kept as a string even though it holds a count; parse it before comparing, because as strings
	 * "10" sorts before "9".
	 */
	private String user_num;
	private String add_time;
	private String type;
	private String status;
	/**
	 * A free-form string; nothing here maps it to a boolean, so callers decide how to read it.
	 */
	private String is_join;
	private String shop_hours;
	private String stage_address;
	private String tel;
	private StageUser user;
	/**
	 * Both lists are stored and handed out by reference, so editing a list returned by getCover
	 * also changes this summary.
	 */
	private List<String> cover;
	private List<String> show_cover;

	public StageSummary() {
	}

	/**
	 * Takes fifteen arguments in field order, twelve of them strings; a swapped pair such as
	 * stage_address and tel still compiles, so match the declaration order exactly.
	 */
	public StageSummary(String sid, String name, String intro, String icon,
			String user_num, String add_time, String type, String status,
			String is_join, String shop_hours, String stage_address,
			String tel, StageUser user, List<String> cover,
			List<String> show_cover) {
		super();
		this.sid = sid;
		this.name = name;
		this.intro = intro;
		this.icon = icon;
		this.user_num = user_num;
		this.add_time = add_time;
		this.type = type;
		this.status = status;
		this.is_join = is_join;
		this.shop_hours = shop_hours;
		this.stage_address = stage_address;
		this.tel = tel;
		this.user = user;
		this.cover = cover;
		this.show_cover = show_cover;
	}

	public String getAdd_time() {
		return add_time;
	}

	public List<String> getCover() {
		return cover;
	}

	public String getIcon() {
		return icon;
	}

	public String getIntro() {
		return intro;
	}

	public String getIs_join() {
		return is_join;
	}

	public String getName() {
		return name;
	}

	public String getShop_hours() {
		return shop_hours;
	}

	public List<String> getShow_cover() {
		return show_cover;
	}

	public String getSid() {
		return sid;
	}

	public String getStage_address() {
		return stage_address;
	}

	public String getStatus() {
		return status;
	}

	public String getTel() {
		return tel;
	}

	public String getType() {
		return type;
	}

	/**
	 * Null unless it was set through the constructor or setUser.
	 */
	public StageUser getUser() {
		return user;
	}

	public String getUser_num() {
		return user_num;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setCover(List<String> cover) {
		this.cover = cover;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setIs_join(String is_join) {
		this.is_join = is_join;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShop_hours(String shop_hours) {
		this.shop_hours = shop_hours;
	}

	public void setShow_cover(List<String> show_cover) {
		this.show_cover = show_cover;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setStage_address(String stage_address) {
		this.stage_address = stage_address;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUser(StageUser user) {
		this.user = user;
	}

	public void setUser_num(String user_num) {
		this.user_num = user_num;
	}

	/**
	 * Lists print through their own toString and the user through StageUser.toString, so a null
	 * list or user appears as null.
	 */
	@Override
	public String toString() {
		return "StageSummary [sid=" + sid + ", name=" + name + ", intro="
				+ intro + ", icon=" + icon + ", user_num=" + user_num
				+ ", add_time=" + add_time + ", type=" + type + ", status="
				+ status + ", is_join=" + is_join + ", shop_hours="
				+ shop_hours + ", stage_address=" + stage_address + ", tel="
				+ tel + ", user=" + user + ", cover=" + cover
				+ ", show_cover=" + show_cover + "]";
	}

}
