/*
 * Holds one stage's details: its identity and images, counters, permission and status strings with
 * a reason, and lists of notices, goods, members and CardAndService entries. Every field is
 * private with a plain getter and setter, and every scalar is a String, so flags such as is_join
 * and counts such as user_num reach callers unparsed. With only the default constructor, a new
 * instance starts with all fields null, including every list.
 */
package com.sydetro.caifu.bean.stagev2;

import com.sydetro.caifu.bean.home.ChoiceLikeList;
import com.sydetro.caifu.bean.stage_v3.Notice;

import java.util.List;

public class StageHomeData {
	private String name;
	private String type;
	private String cover;
	private String icon;
	private String qrcode_img;
	private String permission;
	/**
	 * This is_extend is a String, whereas StageResourseBean keeps a field of the same name as an
	 * int, so copying between the two needs a conversion.
	 */
	private String is_extend;
	private String authority;
	private List<Notice> notice;
	private String sid;
	private String check_num;
	private String user_num;
	private String topic_num;
	/**
	 * goods, member and list are kept by reference, and their getters return those same list
	 * objects, so a caller that edits one changes this instance.
	 */
	private List<StageGood> goods;
	private List<ChoiceLikeList> member;
	private String is_join;
	/**
	 * Holds the same StageRole type that StageResourseBean exposes, so a reference can be passed
	 * between them directly.
	 */
	private StageRole stage_role;
	private String uid;
	/**
	 * Uses the same CardAndService element type that DataBean wraps.
	 */
	private List<CardAndService> list;
	private String stage_status;
	private String reason;

	public String getAuthority() {
		return authority;
	}

	public String getCheck_num() {
		return check_num;
	}

	public String getCover() {
		return cover;
	}

	public List<StageGood> getGoods() {
		return goods;
	}

	public String getIcon() {
		return icon;
	}

	public String getIs_extend() {
		return is_extend;
	}

	public String getIs_join() {
		return is_join;
	}

	/**
	 * Returns null until setList is called, so check before iterating.
	 */
	public List<CardAndService> getList() {
		return list;
	}

	public List<ChoiceLikeList> getMember() {
		return member;
	}

	public String getName() {
		return name;
	}

	public List<Notice> getNotice() {
		return notice;
	}

	public String getPermission() {
		return permission;
	}

	public String getQrcode_img() {
		return qrcode_img;
	}

	public String getReason() {
		return reason;
	}

	public String getSid() {
		return sid;
	}

	public StageRole getStage_role() {
		return stage_role;
	}

	public String getStage_status() {
		return stage_status;
	}

	public String getTopic_num() {
		return topic_num;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public String getUser_num() {
		return user_num;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public void setCheck_num(String check_num) {
		this.check_num = check_num;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setGoods(List<StageGood> goods) {
		this.goods = goods;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIs_extend(String is_extend) {
		this.is_extend = is_extend;
	}

	public void setIs_join(String is_join) {
		this.is_join = is_join;
	}

	public void setList(List<CardAndService> list) {
		this.list = list;
	}

	public void setMember(List<ChoiceLikeList> member) {
		this.member = member;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNotice(List<Notice> notice) {
		this.notice = notice;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public void setQrcode_img(String qrcode_img) {
		this.qrcode_img = qrcode_img;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setStage_role(StageRole stage_role) {
		this.stage_role = stage_role;
	}

	public void setStage_status(String stage_status) {
		this.stage_status = stage_status;
	}

	public void setTopic_num(String topic_num) {
		this.topic_num = topic_num;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUser_num(String user_num) {
		this.user_num = user_num;
	}

}
