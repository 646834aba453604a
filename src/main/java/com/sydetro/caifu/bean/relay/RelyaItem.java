/*
 * Holds eight String values describing one list item, filled either by the eight-argument
 * constructor or by setters. The getters return them unchanged, and toString prints all eight.
 */
package com.sydetro.caifu.bean.relay;

public class RelyaItem
{
	private String sid;
	private String name;
	private String intro;
	private String type;
	private String user_num;
	private String topic_num;
	private String icon;
	/**
	 * is_join is a String here, whereas RelayInfo and RelayJoin keep it as an int, so comparing
	 * across them needs parsing. user_num and topic_num are Strings too.
	 */
	private String is_join;
	public RelyaItem() 
	{

	}

	/**
	 * Arguments are positional and all Strings, so swapping two, such as user_num and topic_num,
	 * compiles without error and stores them in the wrong fields.
	 */
	public RelyaItem(String sid, String name, String intro, String type,
			String user_num, String topic_num, String icon, String is_join) {
		super();
		this.sid = sid;
		this.name = name;
		this.intro = intro;
		this.type = type;
		this.user_num = user_num;
		this.topic_num = topic_num;
		this.icon = icon;
		this.is_join = is_join;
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
	public String getSid() {
		return sid;
	}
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
	public void setIs_join(String is_join) {
		this.is_join = is_join;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSid(String sid) {
		this.sid = sid;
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

	@Override
	public String toString() {
		return "RelyaItem [sid=" + sid + ", name=" + name + ", intro=" + intro
				+ ", type=" + type + ", user_num=" + user_num + ", topic_num="
				+ topic_num + ", icon=" + icon + ", is_join=" + is_join + "]";
	}
}
