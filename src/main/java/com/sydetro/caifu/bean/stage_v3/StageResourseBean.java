/*
 * Holds one stage's resource fields as plain values, each readable either as a public field or
 * through a matching getter and setter. Nothing is validated or converted: setters store exactly
 * what they receive, so null strings and zero ints pass through as they are, and stage_role keeps
 * the caller's reference rather than a copy.
 */
package com.sydetro.caifu.bean.stage_v3;

import com.sydetro.caifu.bean.stagev2.StageRole;

import java.io.Serializable;

public class StageResourseBean implements Serializable {
	/**
	 * Fixed at 1; changing it makes instances serialized earlier fail to deserialize with an
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	public String sid;
	public String qrcode_img;
	public String cover;
	public String icon;
	public String stage_name;
	/**
	 * is_sp_agreement, is_extend and type are ints, so they read as 0 when never assigned, while
	 * every String field reads as null.
	 */
	public int is_sp_agreement;
	public int is_extend;
	public String is_send;
	public int type;
	public String no_pay;
	public String no_send;
	public StageRole stage_role;
	public String user_num;
	public String topic_num;

	/**
	 * Static, so it can be called without an instance, and it always returns 1.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getCover() {
		return cover;
	}

	public String getIcon() {
		return icon;
	}

	public int getIs_extend() {
		return is_extend;
	}

	public String getIs_send() {
		return is_send;
	}

	public int getIs_sp_agreement() {
		return is_sp_agreement;
	}

	public String getNo_pay() {
		return no_pay;
	}

	public String getNo_send() {
		return no_send;
	}

	public String getQrcode_img() {
		return qrcode_img;
	}

	public String getSid() {
		return sid;
	}

	public String getStage_name() {
		return stage_name;
	}

	public StageRole getStage_role() {
		return stage_role;
	}

	public String getTopic_num() {
		return topic_num;
	}

	public int getType() {
		return type;
	}

	public String getUser_num() {
		return user_num;
	}

	
	/**
	 * Returns the same is_extend value as getIs_extend, since both read the one field, so the two
	 * accessors always agree.
	 */
	public int isIs_extend() {
		return is_extend;
	}

	public int isIs_sp_agreement() {
		return is_sp_agreement;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIs_extend(int is_extend) {
		this.is_extend = is_extend;
	}

	public void setIs_send(String is_send) {
		this.is_send = is_send;
	}

	public void setIs_sp_agreement(int is_sp_agreement) {
		this.is_sp_agreement = is_sp_agreement;
	}

	public void setNo_pay(String no_pay) {
		this.no_pay = no_pay;
	}

	public void setNo_send(String no_send) {
		this.no_send = no_send;
	}

	public void setQrcode_img(String qrcode_img) {
		this.qrcode_img = qrcode_img;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setStage_name(String stage_name) {
		this.stage_name = stage_name;
	}

	public void setStage_role(StageRole stage_role) {
		this.stage_role = stage_role;
	}

	public void setTopic_num(String topic_num) {
		this.topic_num = topic_num;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUser_num(String user_num) {
		this.user_num = user_num;
	}

}
