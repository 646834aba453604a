/*
 * Plain record of one post in a stage's list, held in StageData: id, title, flags for top, good
 * and recommended, view count, time, link, cover images, author as UserMessage, origin and
 * summary. All values are strings or string lists, private behind getter and setter pairs with no
 * checks.
 */
package com.sydetro.caifu.bean.newversion;

import java.util.List;

public class StagePosts {
	private String id;
	private String title;
	/**
	 * is_top, is_good and is_recommend are flag strings, not booleans; compare them with equals.
	 */
	private String is_top;
	private String is_good;
	private String is_recommend;
	/**
	 * View count as text; parse it before any arithmetic and expect null when absent.
	 */
	private String view_num;
	private String add_time;
	private String url;
	/** img 封面*/
	private List<String> img;
	/**
	 * Author record, printed through its own toString when this post is printed.
	 */
	private UserMessage user;
	/** origin 来源*/
	private String origin;
	/** summary 简介*/
	private String summary;

	public String getAdd_time() {
		return add_time;
	}

	public String getId() {
		return id;
	}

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

	public String getOrigin() {
		return origin;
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

	public UserMessage getUser() {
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

	public void setOrigin(String origin) {
		this.origin = origin;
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

	public void setUser(UserMessage user) {
		this.user = user;
	}

	public void setView_num(String view_num) {
		this.view_num = view_num;
	}

	/**
	 * toString lists every field except origin and summary, so those two never appear in logs of a
	 * post.
	 */
	@Override
	public String toString() {
		return "StagePosts [id=" + id + ", title=" + title + ", is_top="
				+ is_top + ", is_good=" + is_good + ", is_recommend="
				+ is_recommend + ", view_num=" + view_num + ", add_time="
				+ add_time + ", url=" + url + ", img=" + img + ", user=" + user
				+ "]";
	}
	
	
}
