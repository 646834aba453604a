/*
 * Text-only record for one stage in the search results. It is filled either by setters after the
 * empty constructor or all at once by the eight-argument constructor.
 */
package com.sydetro.caifu.bean.search;

public class SearchResultStage {
	/**
	 * Every field starts null; use the setters to fill them.
	 */
	public SearchResultStage() {
		super();
	}

	/**
	 * Takes eight Strings in the order status, icon, intro, name, sid, topic_num, type, user_num.
	 * Because they share one type, a misordered call compiles and stores values in the wrong
	 * fields.
	 */
	public SearchResultStage(String status, String icon, String intro,
			String name, String sid, String topic_num, String type,
			String user_num) {
		super();
		this.status = status;
		this.icon = icon;
		this.intro = intro;
		this.name = name;
		this.sid = sid;
		this.topic_num = topic_num;
		this.type = type;
		this.user_num = user_num;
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

	public String getSid() {
		return sid;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Topic and user counts are text. Callers must parse them and handle null themselves.
	 */
	public String getTopic_num() {
		return topic_num;
	}

	public String getType() {
		return type;
	}

	public String getUser_num() {
		return user_num;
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

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTopic_num(String topic_num) {
		this.topic_num = topic_num;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUser_num(String user_num) {
		this.user_num = user_num;
	}

	/**
	 * Prints the fields in the same order as the constructor's parameters. Unset fields print as
	 * null.
	 */
	@Override
	public String toString() {
		return "SearchResultStage [status=" + status + ", icon=" + icon
				+ ", intro=" + intro + ", name=" + name + ", sid=" + sid
				+ ", topic_num=" + topic_num + ", type=" + type + ", user_num="
				+ user_num + "]";
	}

	/**
	 * Field order matches the constructor. None has an initializer, so the no-arg constructor
	 * leaves all of them null.
	 */
	private String status;
	private String icon;
	private String intro;
	private String name;
	private String sid;
	private String topic_num;
	private String type;
	private String user_num;
}
