/*
 * Has the same fields and accessors as RelayInfo, with sid again marked by the xUtils @Id
 * annotation as the primary key, plus a second int, stagetype, beside stage_type. It declares no
 * toString, so printing one gives only the class name and identity hash from Object. Values are
 * stored as set with no check, and the int fields read 0 until set.
 */
package com.sydetro.caifu.bean.relay;

import com.lidroid.xutils.db.annotation.Id;

public class RelayJoin 
{
	/**
	 * Primary key for the xUtils database layer; instances sharing a sid map to the same row key.
	 */
	@Id
	private String sid;
	private String name;
	private String intro;
	private String cate_id;
	private String mobile;
	private String uid;
	private String cover;
	private String icon;
	private String user_num;
	private String topic_num;
	private String event_num;
	private String height;
	private String permission;
	private String status;
	private String type;
	/**
	 * add_time is kept as a String, with no format or time zone applied here.
	 */
	private String add_time;
	/**
	 * new_num, is_new, is_join and both stage fields are ints, so 0 means either a real zero or a
	 * value that was never set.
	 */
	private int new_num;
	private String viewNum;
	private BusinessInfo businessInfo;
	private int is_new;
	private String new_topic ; 
	private int is_join;
	/**
	 * stagetype and stage_type are separate fields with separate accessors. Setting one leaves the
	 * other unchanged, so code must read the same one it writes.
	 */
	private int stagetype;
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
	public int getIs_join() {
		return is_join;
	}
	public void setIs_join(int is_join) {
		this.is_join = is_join;
	}
	public int getStagetype() {
		return stagetype;
	}
	public void setStagetype(int stagetype) {
		this.stagetype = stagetype;
	}
	public int getStage_type() {
		return stage_type;
	}
	public void setStage_type(int stage_type) {
		this.stage_type = stage_type;
	}
	
	
}
