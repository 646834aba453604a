/*
 * Plain data holder for one stage: its identity, descriptive text, count and time as strings, the
 * joining state, a nested UserMessage, and image lists for round covers, rectangular covers and
 * scene photos. The sid field carries the xUtils @Id annotation, so when this class is stored
 * through xUtils DbUtils, sid serves as the table key. GetStageMessageBean wraps one instance as
 * its payload. Every field is private, with a plain getter and setter pair and no validation.
 */
package com.sydetro.caifu.bean.newversion;

import com.lidroid.xutils.db.annotation.Id;

import java.util.List;

public class StageInfo {
	/**type : 0线下 1公共
status : 1待审核 2未通过 3已发布 4永久通过 5禁用发布
is_join : 0未加入 1已加入*/
	@Id
	private String sid;
	private String name;
	private String intro;
	private String icon;
	/**
	 * User count kept as text; code that needs a number must parse it and handle a null or
	 * non-numeric value.
	 */
	private String user_num;
	private String add_time;
	/**
	 * The codes for type, status and is_join are listed in the comment above sid; they are
	 * strings, so compare them with equals and not ==.
	 */
	private String type;
	private String status;
	private String is_join;
	/**
	 * Nested UserMessage record; null when the response has no user object.
	 */
	private UserMessage user;
	/** 円的封面 */
	private List<String> cover;
	/** 矩形封面 */
	private List<String> show_cover;
	/** 电话 */
	private String tel;
	/** 营业时间 */
	private String shop_hours;
	/** 地址 */
	private String stage_address;
	/** 实景图 */
	private List<String> show_img;
	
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
	public List<String> getShow_img() {
		return show_img;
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
	public UserMessage getUser() {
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
	public void setShow_img(List<String> show_img) {
		this.show_img = show_img;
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
	public void setUser(UserMessage user) {
		this.user = user;
	}
	public void setUser_num(String user_num) {
		this.user_num = user_num;
	}
	/**
	 * toString lists every field in declaration order, so a new field must be added here for logs
	 * to show it.
	 */
	@Override
	public String toString() {
		return "StageInfo [sid=" + sid + ", name=" + name + ", intro=" + intro
				+ ", icon=" + icon + ", user_num=" + user_num + ", add_time="
				+ add_time + ", type=" + type + ", status=" + status
				+ ", is_join=" + is_join + ", user=" + user + ", cover="
				+ cover + ", show_cover=" + show_cover + ", tel=" + tel
				+ ", shop_hours=" + shop_hours + ", stage_address="
				+ stage_address + ", show_img=" + show_img + "]";
	}
	
	
	
	
	
}
