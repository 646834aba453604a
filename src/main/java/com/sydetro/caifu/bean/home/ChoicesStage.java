package com.sydetro.caifu.bean.home;

import java.io.Serializable;

/**
 * 精选页推荐的驿站。flag 为列表内的显示标记，不来自接口。
 */
public class ChoicesStage  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String sid;
	public String name;
	public String icon;
	public String type;
	public String intro;
	public String lat;
	public String lng;
	public String user_num;
	public String topic_num;
	public String stage_address;
	public String cate_name;
	public int flag;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getUser_num() {
		return user_num;
	}

	public void setUser_num(String user_num) {
		this.user_num = user_num;
	}

	public String getTopic_num() {
		return topic_num;
	}

	public void setTopic_num(String topic_num) {
		this.topic_num = topic_num;
	}

	public String getStage_address() {
		return stage_address;
	}

	public void setStage_address(String stage_address) {
		this.stage_address = stage_address;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
