/*
 * Serializable entry of a relay list. It holds name, sid, signature, imageCover, icon and intro,
 * along with user, topic and stage counts, join and new-item markers, and the first created,
 * managed and joined stage together with their counts. Most fields are private with getters and
 * setters, but user_num and is_last_item are public.
 */
package com.sydetro.caifu.bean.relay;

import java.io.Serializable;

/**
 * 用于显示我的接力
 */
public class MyRelay implements Serializable{
	/**
	 * Fixed at 1L so Java serialization does not derive an id from the class shape, and adding or
	 * removing fields keeps the same id.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Set to 0 explicitly; the other int fields also read 0 until they are set.
	 */
	private int flag = 0;
	private String type;
	private String name;
	private String sid;
	private String signature;
	private String imageCover;
	/**
	 * Public, so callers may skip getUser_num and setUser_num; both routes read and write the same
	 * field.
	 */
	public String user_num;
	private String topic_num;
	/**
	 * is_join, new_num, is_new and stage_type are ints, while the stage counts and is_have_data
	 * are Strings, so each comparison must match that field's type.
	 */
	private int is_join;
	private String status;
	private int new_num;
	private int is_new;
	private String new_topic;
	private String stage_num;
	private String createdStageNum;
	private String managedStageNum;
	private String joinedStageNum;
	private String add_time;
	private String is_have_data;
	/**
	 * Public and without a getter or setter, so only direct field access reads or writes it.
	 */
	public String is_last_item;
	private int stage_type;
	private String firstCreateStage;
	private String firstManageStage;
	private String firstJoinedStage;
	private String icon;
	private String intro;
	
	/**
	 * Starts false. Under JavaBean naming its accessors isBus and setBus describe a property
	 * called bus, not isBus, which matters to any tool that maps properties by name.
	 */
	private boolean isBus = false;
	
	public String getAdd_time() {
		return add_time;
	}
	public String getCreatedStageNum() {
		return createdStageNum;
	}
	public String getFirstCreateStage() {
		return firstCreateStage;
	}
	public String getFirstJoinedStage() {
		return firstJoinedStage;
	}
	public String getFirstManageStage() {
		return firstManageStage;
	}
	public int getFlag() {
		return flag;
	}
	public String getIcon() {
		return icon;
	}
	public String getImageCover() {
		return imageCover;
	}
	public String getIntro() {
		return intro;
	}
	public String getIs_have_data() {
		return is_have_data;
	}
	public int getIs_join() {
		return is_join;
	}
	public int getIs_new() {
		return is_new;
	}
	public String getJoinedStageNum() {
		return joinedStageNum;
	}
	public String getManagedStageNum() {
		return managedStageNum;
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
	public String getSid() {
		return sid;
	}
	public String getSignature() {
		return signature;
	}
	public String getStage_num() {
		return stage_num;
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
	public String getUser_num() {
		return user_num;
	}
	
	
	public boolean isBus() {
		return isBus;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public void setBus(boolean isBus) {
		this.isBus = isBus;
	}
	public void setCreatedStageNum(String createdStageNum) {
		this.createdStageNum = createdStageNum;
	}
	public void setFirstCreateStage(String firstCreateStage) {
		this.firstCreateStage = firstCreateStage;
	}
	public void setFirstJoinedStage(String firstJoinedStage) {
		this.firstJoinedStage = firstJoinedStage;
	}
	public void setFirstManageStage(String firstManageStage) {
		this.firstManageStage = firstManageStage;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setImageCover(String imageCover) {
		this.imageCover = imageCover;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setIs_have_data(String is_have_data) {
		this.is_have_data = is_have_data;
	}
	public void setIs_join(int is_join) {
		this.is_join = is_join;
	}
	public void setIs_new(int is_new) {
		this.is_new = is_new;
	}
	public void setJoinedStageNum(String joinedStageNum) {
		this.joinedStageNum = joinedStageNum;
	}
	public void setManagedStageNum(String managedStageNum) {
		this.managedStageNum = managedStageNum;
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
	public void setSid(String sid) {
		this.sid = sid;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setStage_num(String stage_num) {
		this.stage_num = stage_num;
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
	public void setUser_num(String user_num) {
		this.user_num = user_num;
	}
	/**
	 * Prints fifteen fields: flag, type, name, sid, signature, isBus, imageCover, user_num,
	 * topic_num, is_join, status, new_num, is_new, new_topic and stage_num. The stage counts,
	 * first-stage values, add_time, is_have_data, is_last_item, stage_type, icon and intro are
	 * left out.
	 */
	@Override
	public String toString() {
		return "MyRelay [flag=" + flag + ", type=" + type + ", name=" + name
				+ ", sid=" + sid + ", signature=" + signature + ", isBus="
				+ isBus + ", imageCover=" + imageCover + ", user_num="
				+ user_num + ", topic_num=" + topic_num + ", is_join="
				+ is_join + ", status=" + status + ", new_num=" + new_num
				+ ", is_new=" + is_new + ", new_topic=" + new_topic
				+ ", stage_num=" + stage_num + "]";
	}
	
	
	
	
}
