/*
 * Models a smaller stage card than CardAndService, with private fields behind getter and setter
 * pairs. The no-argument constructor leaves every field null, and the full constructor sets all
 * eleven fields. The lists and the StageUser are kept by reference and never copied. Unlike
 * CardAndService, img is typed as List, so any List implementation is accepted.
 */
package com.sydetro.caifu.bean.stagev2;

import java.util.List;

public class StageCard {
	private String id;
	private String title;
	private String summary;
	private String is_top;
	private String is_good;
	private String is_recommend;
	private String view_num;
	private String add_time;
	private String url;
	private StageUser user;
	private List<String> img;

	public StageCard() {
		super();
	}

	/**
	 * Nine of the eleven parameters are Strings, so swapping two of them still compiles; keep the
	 * order from id through img.
	 */
	public StageCard(String id, String title, String summary, String is_top,
			String is_good, String is_recommend, String view_num,
			String add_time, String url, StageUser user, List<String> img) {
		super();
		this.id = id;
		this.title = title;
		this.summary = summary;
		this.is_top = is_top;
		this.is_good = is_good;
		this.is_recommend = is_recommend;
		this.view_num = view_num;
		this.add_time = add_time;
		this.url = url;
		this.user = user;
		this.img = img;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the stored list itself, so changes made through it show in this card.
	 */
	public List<String> getImg() {
		return img;
	}

	public String getIs_good() {
		return is_good;
	}

	public String getIs_recommend() {
		return is_recommend;
	}

	public String getIs_top() {
		return is_top;
	}

	public String getSummary() {
		return summary;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public StageUser getUser() {
		return user;
	}

	public String getView_num() {
		return view_num;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg(List<String> img) {
		this.img = img;
	}

	public void setIs_good(String is_good) {
		this.is_good = is_good;
	}

	public void setIs_recommend(String is_recommend) {
		this.is_recommend = is_recommend;
	}

	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUser(StageUser user) {
		this.user = user;
	}

	public void setView_num(String view_num) {
		this.view_num = view_num;
	}

	@Override
	public String toString() {
		// Prints all eleven fields in declaration order. user and img use their own toString, and
		// unset fields print as null.
		return "StageCard [id=" + id + ", title=" + title + ", summary="
				+ summary + ", is_top=" + is_top + ", is_good=" + is_good
				+ ", is_recommend=" + is_recommend + ", view_num=" + view_num
				+ ", add_time=" + add_time + ", url=" + url + ", user=" + user
				+ ", img=" + img + "]";
	}

}
