/*
 * Carries one stage entry as private String fields behind getters and setters, plus a public
 * is_last_item field, and is Serializable so instances can go through Java object serialization.
 */
package com.sydetro.caifu.bean.home;

import java.io.Serializable;

public class Stage implements Serializable {
	/**
	 * Fixed at 1, so adding or removing fields keeps the stream identifier the same and older
	 * serialized instances still load, with fields missing from the stream left null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field is a String, counts included, and starts null because only the implicit
	 * constructor exists.
	 */
	private String status;

	private String name;

	private String type;

	private String topic_num;

	private String cover;

	private String url;

	private String is_new;

	private String user_num;

	private String intro;

	private String sid;

	private String stage_name;

	private String is_join;
	
	private String icon;
	
	/**
	 * The only public field and the only one without a getter or setter, so it is read and written
	 * directly; it is still serialized like the private fields.
	 */
	public String is_last_item;

	public String getCover() {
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

	public String getIs_new() {
		return is_new;
	}

	public String getName() {
		return name;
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

	public String getTopic_num() {
		return topic_num;
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getUser_num() {
		return user_num;
	}

	public void setCover(String cover) {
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

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public void setName(String name) {
		this.name = name;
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

	public void setTopic_num(String topic_num) {
		this.topic_num = topic_num;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUser_num(String user_num) {
		this.user_num = user_num;
	}

}
