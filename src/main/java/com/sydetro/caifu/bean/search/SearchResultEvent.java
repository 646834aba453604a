/*
 * Text-only record for one event in the search results. It is built either empty and filled by
 * setters, or filled all at once by the ten-argument constructor. No accessor converts or checks a
 * value.
 */
package com.sydetro.caifu.bean.search;

public class SearchResultEvent {
	
	/**
	 * Leaves every field null, for code that fills the object through setters.
	 */
	public SearchResultEvent() {
		super();
	}

	/**
	 * Takes ten Strings, so swapping two arguments still compiles but stores values under the
	 * wrong fields. For example, passing like_num before view_num would silently exchange the two
	 * counts.
	 */
	public SearchResultEvent(String id, String sid, String title,
			String summary, String view_num, String like_num, String add_time,
			String nick_name, String cover, String cover_count) {
		super();
		this.id = id;
		this.sid = sid;
		this.title = title;
		this.summary = summary;
		this.view_num = view_num;
		this.like_num = like_num;
		this.add_time = add_time;
		this.nick_name = nick_name;
		this.cover = cover;
		this.cover_count = cover_count;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getCover() {
		return cover;
	}

	public String getCover_count() {
		return cover_count;
	}

	public String getId() {
		return id;
	}

	/**
	 * Counts such as this are text. Parsing them, and handling null, is left to the caller.
	 */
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

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setCover_count(String cover_count) {
		this.cover_count = cover_count;
	}

	public void setId(String id) {
		this.id = id;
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

	/**
	 * Prints the fields in constructor order, which makes the output easy to check against a
	 * constructor call. Null fields print as the word null.
	 */
	@Override
	public String toString() {
		return "SearchResultEvent [id=" + id + ", sid=" + sid + ", title="
				+ title + ", summary=" + summary + ", view_num=" + view_num
				+ ", like_num=" + like_num + ", add_time=" + add_time
				+ ", nick_name=" + nick_name + ", cover=" + cover
				+ ", cover_count=" + cover_count + "]";
	}

	/**
	 * Field order matches the constructor's parameters. Declaring the fields after the methods
	 * changes nothing, since none has an initializer.
	 */
	private String id;
	private String sid;
	private String title;
	private String summary;
	private String view_num;
	private String like_num;
	private String add_time;
	private String nick_name;
	private String cover;
	private String cover_count;
}
