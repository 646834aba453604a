/*
 * Holds one stage listing row: String fields for identity, category, counts, images and the user's
 * membership, plus a boolean isService flag. Fields are public and also wrapped by getters and
 * setters, so both routes reach the same state. It is Serializable, and toString prints only part
 * of the state.
 */
package com.sydetro.caifu.bean.home;

import java.io.Serializable;

public class StageList implements Serializable {

	private static final long serialVersionUID = 1L;

	public String sid;

	public String name;

	public String type;// 圈子类型

	public String cate_id;// 圈子分类id

	public String status;

	public String topic_num;

	public String user_num;

	public String icon;// 圈标头像

	public String cover;// 封面

	public String intro;

	public String has_server;// 有无服务地点

	public String identity;// 用户圈子身份

	public String codeUrl;// 二维码图片链接

	/**
	 * A primitive, unlike the other fields, so it defaults to false when unset and can never be
	 * null.
	 */
	public boolean isService;

	/**
	 * Static, returning the fixed serialization identifier 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCate_id() {
		return cate_id;
	}

	public String getCodeUrl() {
		return codeUrl;
	}

	public String getCover() {
		return cover;
	}

	public String getHas_server() {
		return has_server;
	}

	public String getIcon() {
		return icon;
	}

	public String getIdentity() {
		return identity;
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

	public String getTopic_num() {
		return topic_num;
	}

	public String getType() {
		return type;
	}

	public String getUser_num() {
		return user_num;
	}

	/**
	 * Follows the JavaBeans naming for booleans, so isService and setService expose a property
	 * named service rather than isService.
	 */
	public boolean isService() {
		return isService;
	}

	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}

	public void setCodeUrl(String codeUrl) {
		this.codeUrl = codeUrl;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setHas_server(String has_server) {
		this.has_server = has_server;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setService(boolean isService) {
		this.isService = isService;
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
	 * Leaves out has_server, identity and codeUrl, so two rows differing only in those print the
	 * same.
	 */
	@Override
	public String toString() {
		return "StageList [sid=" + sid + ", name=" + name + ", intro=" + intro
				+ ", type=" + type + ", status=" + status + ", icon=" + icon
				+ ", cover=" + cover + ", user_num=" + user_num
				+ ", topic_num=" + topic_num + ", isService=" + isService
				+ ", cate_id=" + cate_id + "]";
	}

}
