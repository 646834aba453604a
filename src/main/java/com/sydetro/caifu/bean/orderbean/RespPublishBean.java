/*
 * Serializable result of publishing: stage id, share link and two integer flags, private behind
 * getter and setter pairs.
 */
package com.sydetro.caifu.bean.orderbean;

import java.io.Serializable;

/**
 * 票务信息
 */
public class RespPublishBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public String sid;
	/** 分享链接**/
	public String url;
	
	/** 是否签定线下代理协议书  1 是  2否**/
	private int is_sp_agreement;
	
	/**
	 * An int, so a missing key leaves 0, which cannot be told apart from an explicit 0.
	 */
	private int is_extend;

	public int getIs_extend() {
		return is_extend;
	}

	/**
	 * Per the field comment, 1 and 2 are the meaningful values, so a 0 here means the value was
	 * never set.
	 */
	public int getIs_sp_agreement() {
		return is_sp_agreement;
	}

	public String getSid() {
		return sid;
	}

	public String getUrl() {
		return url;
	}

	public void setIs_extend(int is_extend) {
		this.is_extend = is_extend;
	}

	public void setIs_sp_agreement(int is_sp_agreement) {
		this.is_sp_agreement = is_sp_agreement;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
}
