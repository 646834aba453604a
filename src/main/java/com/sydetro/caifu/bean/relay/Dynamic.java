/*
 * Mutable holder for one post record. It has string counters and flags, a list of image strings
 * and a nested User. No method checks or converts anything, so callers must parse numbers like
 * like_num themselves and handle nulls. The full constructor and the setters are two ways to fill
 * the same fields. toString prints every field in declaration order for logging.
 */
package com.sydetro.caifu.bean.relay;

import java.util.ArrayList;

public class Dynamic {
	
	/**
	 * Every field except img_src and user is a String, so counts and flags keep whatever text was
	 * assigned, including null or non-numeric values.
	 */
	private String id;
	private String uid;
	private String title;
	private String summary;
	private String type;
	private String cate_id;
	/**
	 * Counter kept as text: code that adds to it or compares it must parse it first, and parsing
	 * fails on null or non-digit input.
	 */
	private String comment_num;
	private String like_num;
	private String share_num;
	private String collect_num;
	private String reward_num;
	private String status;
	private String last_comment_time;
	private String add_time;
	/**
	 * The is_ flags are plain strings with no defined true/false values here; compare them against
	 * whatever values the producer of the data uses.
	 */
	private String is_top;
	private String is_like;
	private String is_good;
	private String sid;
	private String is_pic;
	private String view_num;
	private String stage_name;
	/**
	 * The list reference is stored and returned as is, so its contents can change whenever any
	 * holder of the same list changes them.
	 */
	private ArrayList<String> img_src;
	private String img;
	private String icon;
	private String is_collect;
	/**
	 * Nested author record; it stays null when the no-argument constructor is used and setUser is
	 * never called.
	 */
	private User user;
	 
	/**
	 * Leaves every field null, which suits code that builds an empty instance and then fills it
	 * through setters or reflection.
	 */
	public Dynamic() {
	}

	/**
	 * Parameters follow the field declaration order exactly. Since 24 of the 26 are Strings,
	 * swapping two of them still compiles and silently puts data in the wrong fields.
	 */
	public Dynamic(String id, String uid, String title, String summary, String type,
			String cate_id, String comment_num, String like_num,
			String share_num, String collect_num, String reward_num,
			String status, String last_comment_time, String add_time,
			String is_top, String is_like, String is_good, String sid,
			String is_pic, String view_num, String stage_name,
			ArrayList<String> img_src, String img, String icon, String is_collect,
			User user) {
		super();
		this.id = id;
		this.uid = uid;
		this.title = title;
		this.summary = summary;
		this.type = type;
		this.cate_id = cate_id;
		this.comment_num = comment_num;
		this.like_num = like_num;
		this.share_num = share_num;
		this.collect_num = collect_num;
		this.reward_num = reward_num;
		this.status = status;
		this.last_comment_time = last_comment_time;
		this.add_time = add_time;
		this.is_top = is_top;
		this.is_like = is_like;
		this.is_good = is_good;
		this.sid = sid;
		this.is_pic = is_pic;
		this.view_num = view_num;
		this.stage_name = stage_name;
		this.img_src = img_src;
		this.img = img;
		this.icon = icon;
		this.is_collect = is_collect;
		this.user = user;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getCate_id() {
		return cate_id;
	}

	public String getCollect_num() {
		return collect_num;
	}

	public String getComment_num() {
		return comment_num;
	}

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through the result show up in
	 * this object.
	 */
	public ArrayList<String> getImg_src() {
		return img_src;
	}

	public String getIs_collect() {
		return is_collect;
	}

	public String getIs_good() {
		return is_good;
	}

	public String getIs_like() {
		return is_like;
	}

	public String getIs_pic() {
		return is_pic;
	}

	public String getIs_top() {
		return is_top;
	}

	public String getLast_comment_time() {
		return last_comment_time;
	}

	public String getLike_num() {
		return like_num;
	}

	public String getReward_num() {
		return reward_num;
	}

	public String getShare_num() {
		return share_num;
	}

	public String getSid() {
		return sid;
	}

	public String getStage_name() {
		return stage_name;
	}

	public String getStatus() {
		return status;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * May return null; check it before reading nick_name or avatar from the nested record.
	 */
	public User getUser() {
		return user;
	}

	public String getView_num() {
		return view_num;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public void setCollect_num(String collect_num) {
		this.collect_num = collect_num;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	/**
	 * Stores the caller's list reference directly; a later change the caller makes to that list
	 * also changes this post's images.
	 */
	public void setImg_src(ArrayList<String> img_src) {
		this.img_src = img_src;
	}

	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}

	public void setIs_good(String is_good) {
		this.is_good = is_good;
	}

	public void setIs_like(String is_like) {
		this.is_like = is_like;
	}

	public void setIs_pic(String is_pic) {
		this.is_pic = is_pic;
	}

	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}

	public void setLast_comment_time(String last_comment_time) {
		this.last_comment_time = last_comment_time;
	}

	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}

	public void setReward_num(String reward_num) {
		this.reward_num = reward_num;
	}

	public void setShare_num(String share_num) {
		this.share_num = share_num;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setStage_name(String stage_name) {
		this.stage_name = stage_name;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setView_num(String view_num) {
		this.view_num = view_num;
	}

	/**
	 * Null fields print as "null". img_src prints through ArrayList, for example "[a.jpg, b.jpg]".
	 * user prints Object's default class-and-hash text, because User defines no toString of its
	 * own.
	 */
	@Override
	public String toString() {
		return "Dynamic [id=" + id + ", uid=" + uid + ", title=" + title
				+ ", summary=" + summary + ", type=" + type + ", cate_id="
				+ cate_id + ", comment_num=" + comment_num + ", like_num="
				+ like_num + ", share_num=" + share_num + ", collect_num="
				+ collect_num + ", reward_num=" + reward_num + ", status="
				+ status + ", last_comment_time=" + last_comment_time
				+ ", add_time=" + add_time + ", is_top=" + is_top
				+ ", is_like=" + is_like + ", is_good=" + is_good + ", sid="
				+ sid + ", is_pic=" + is_pic + ", view_num=" + view_num
				+ ", stage_name=" + stage_name + ", img_src=" + img_src
				+ ", img=" + img + ", icon=" + icon + ", is_collect="
				+ is_collect + ", user=" + user + "]";
	}
	
	
}
