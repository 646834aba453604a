/*
 * Describes one entry as a plain bean that the xUtils database layer can persist, with sid as its
 * primary key. Most values, including counts such as user_num and topic_num, are Strings stored
 * exactly as set. new_num, is_new, is_join and stage_type are ints that read 0 until set.
 * businessInfo is shared by reference, and toString builds a long diagnostic string.
 */
package com.sydetro.caifu.bean.relay;

import com.lidroid.xutils.db.annotation.Id;

public class RelayInfo 
{
	@Id
	private String sid;
	private String name;
	private String intro;
	private String cate_id;
	private String mobile;
	private String uid;
	private String cover;
	private String icon;
	/**
	 * These counts are Strings, so null means the value was never set and callers must parse
	 * before doing arithmetic; new_num below is an int by contrast.
	 */
	private String user_num;
	private String topic_num;
	private String event_num;
	private String height;
	private String permission;
	private String status;
	private String type;
	private String add_time;
	private int new_num;
	private String viewNum;
	/**
	 * Held by reference, and printed through its own toString in toString below.
	 */
	private BusinessInfo businessInfo;
	private int is_new;
	private String new_topic;  
	private int is_join;
	private int stage_type;
	
	
	public String getAdd_time() {
		return add_time;
	}
	public BusinessInfo getBusinessInfo() {
		return businessInfo;
	}
	public String getCate_id() {
		return cate_id;
	}
	public String getCover() {
		return cover;
	}
	public String getEvent_num() {
		return event_num;
	}
	public String getHeight() {
		return height;
	}
	public String getIcon() {
		return icon;
	}
	public String getIntro() {
		return intro;
	}
	public int getIs_new() {
		return is_new;
	}
	public String getMobile() {
		return mobile;
	}
	public String getName() {
		return name;
	}
	public int getNew_num() {
		return new_num;
	}
	public String getNew_topic() {
		return new_topic;
	}
	public String getPermission() {
		return permission;
	}
	public String getSid() {
		return sid;
	}
	public int getStage_type() {
		return stage_type;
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
	public String getUid() {
		return uid;
	}
	public String getUser_num() {
		return user_num;
	}
	public String getViewNum() {
		return viewNum;
	}


	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public void setBusinessInfo(BusinessInfo businessInfo) {
		this.businessInfo = businessInfo;
	}
	public void setCate_id(String cate_id) {
		this.cate_id = cate_id;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public void setEvent_num(String event_num) {
		this.event_num = event_num;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setNew_num(int new_num) {
		this.new_num = new_num;
	}
	public void setNew_topic(String new_topic) {
		this.new_topic = new_topic;
	}
	public void setPermission(String permission) {
		this.permission = permission;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public void setStage_type(int stage_type) {
		this.stage_type = stage_type;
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
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUser_num(String user_num) {
		this.user_num = user_num;
	}
	public void setViewNum(String viewNum) {
		this.viewNum = viewNum;
	}
	
	 /**
	  * is_join is an int here, unlike the String is_join kept by RelyaItem, so converting between
	  * the two needs parsing.
	  */
	 public int getIs_join() {
	    return is_join;
	  }
	 
	 public void setIs_join(int is_join) {
	    this.is_join = is_join;
	  }
	/**
	 * Prints each field once directly and again through its getter, then the class, the identity
	 * hash code and Object.toString, so every listed value appears twice. is_join and stage_type
	 * are not included. A null field prints as the text null rather than failing.
	 */
	@Override
	public String toString() {
		return "RelayInfo [sid=" + sid + ", name=" + name + ", intro=" + intro
				+ ", cate_id=" + cate_id + ", mobile=" + mobile + ", uid="
				+ uid + ", cover=" + cover + ", icon=" + icon + ", user_num="
				+ user_num + ", topic_num=" + topic_num + ", event_num="
				+ event_num + ", height=" + height + ", permission="
				+ permission + ", status=" + status + ", type=" + type
				+ ", add_time=" + add_time + ", new_num=" + new_num
				+ ", viewNum=" + viewNum + ", businessInfo=" + businessInfo
				+ ", is_new=" + is_new + ", new_topic=" + new_topic + ", getSid()="
				+ getSid() + ", getName()=" + getName() + ", getIntro()="
				+ getIntro() + ", getCate_id()=" + getCate_id()
				+ ", getMobile()=" + getMobile() + ", getUid()=" + getUid()
				+ ", getCover()=" + getCover() + ", getIcon()=" + getIcon()
				+ ", getUser_num()=" + getUser_num() + ", getTopic_num()="
				+ getTopic_num() + ", getEvent_num()=" + getEvent_num()
				+ ", getHeight()=" + getHeight() + ", getPermission()="
				+ getPermission() + ", getStatus()=" + getStatus()
				+ ", getType()=" + getType() + ", getAdd_time()="
				+ getAdd_time() + ", getNew_num()=" + getNew_num()
				+ ", getViewNum()=" + getViewNum() + ", getBusinessInfo()="
				+ getBusinessInfo() + ", getIs_new()=" + getIs_new()
				+ ", getNew_topic()=" + getNew_topic() + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
	 
	
}
