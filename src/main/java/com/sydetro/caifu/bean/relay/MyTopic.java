/*
 * Mutable holder for one topic entry: text fields, string counters and a list of image strings,
 * with getters and setters that only read and write fields.
 */
package com.sydetro.caifu.bean.relay;

import java.util.ArrayList;

public class MyTopic {

	private String add_time;
	private String comment_num;
	private String id;
	/**
	 * Returned and stored by reference, so callers share the same list object.
	 */
	private ArrayList<String> img;
	/**
	 * Nothing ties this count to img.size(); the two can disagree, for example img_count "3" while
	 * img holds two entries.
	 */
	private String img_count;
	private String like_num;
	private String nick_name;
	private String sid;
	private String summary;
	private String title;
	private String view_num;

	public String getAdd_time() {
		return add_time;
	}

	public String getComment_num() {
		return comment_num;
	}

	public String getId() {
		return id;
	}

	public ArrayList<String> getImg() {
		return img;
	}

	public String getImg_count() {
		return img_count;
	}

	public String getLike_num() {
		return like_num;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getSid() {
		return sid;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public String getView_num() {
		return view_num;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg(ArrayList<String> img) {
		this.img = img;
	}

	public void setImg_count(String img_count) {
		this.img_count = img_count;
	}

	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setView_num(String view_num) {
		this.view_num = view_num;
	}

}
