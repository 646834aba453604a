package com.sydetro.caifu.bean.relay;

import java.io.Serializable;

/**
 * 发布话题的请求参数。
 */
public class ReqAddTopic  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String token;
	public String sid;
	public String tid;
	public String type;
	public String title;
	public String content;
	public String img;
	public String lng;
	public String lat;
	public String address;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		return "ReqAddTopic [token=" + token + ", sid=" + sid + ", tid=" + tid + ", type=" + type
				+ ", title=" + title + ", content=" + content + ", img=" + img + ", lng=" + lng
				+ ", lat=" + lat + ", address=" + address + "]";
	}
}
