/*
 * Holds one user's profile and relationship data as plain strings, filled either through the
 * 13-argument constructor or field by field through setters. Every field is a String, counts and
 * times included, so callers must parse att_num, fans_num or unix_time before doing arithmetic or
 * comparisons. The relation field is set by neither the constructor nor toString, and is reachable
 * only through its own getter and setter.
 */
package com.sydetro.caifu.bean.homepage;

public class UserPush {

	private String uid;
	private String did;
	private String nick_name;
	private String avatar;
	private String sex;
	private String intro;
	// 经纬度范围
	private String range;
	// 经纬度范围info
	private String range_info;
	private String time;
	private String unix_time;
	// 关注数
	private String att_num;
	// 粉丝数
	private String fans_num;
	private String type;
	/**
	 * 关系类型；2：好友；1：我的关注；0：粉丝
	 */
	private String relation;
	
	
	/**
	 * relation is stored as text, so compare it with equals against "2", "1" or "0" rather than by
	 * numeric or reference comparison. A value outside those three is returned unchanged.
	 */
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	/**
	 * Leaves every field null, relation included, until setters fill them.
	 */
	public UserPush(){
		
	}
	
	/**
	 * Assigns the arguments to the fields of the same names. relation is not among them and stays
	 * null, so call setRelation after this constructor when the relation type is needed.
	 */
	public UserPush(String uid, String did, String nick_name, String avatar,
			String sex, String intro, String range, String range_info,
			String time, String unix_time, String att_num, String fans_num,
			String type) {
		super();
		this.uid = uid;
		this.did = did;
		this.nick_name = nick_name;
		this.avatar = avatar;
		this.sex = sex;
		this.intro = intro;
		this.range = range;
		this.range_info = range_info;
		this.time = time;
		this.unix_time = unix_time;
		this.att_num = att_num;
		this.fans_num = fans_num;
		this.type = type;
	}
	public String getAtt_num() {
		return att_num;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getDid() {
		return did;
	}
	public String getFans_num() {
		return fans_num;
	}
	public String getIntro() {
		return intro;
	}
	public String getNick_name() {
		return nick_name;
	}
	public String getRange() {
		return range;
	}
	public String getRange_info() {
		return range_info;
	}
	public String getSex() {
		return sex;
	}
	public String getTime() {
		return time;
	}
	public String getType() {
		return type;
	}
	public String getUid() {
		return uid;
	}
	public String getUnix_time() {
		return unix_time;
	}
	public void setAtt_num(String att_num) {
		this.att_num = att_num;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public void setFans_num(String fans_num) {
		this.fans_num = fans_num;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public void setRange(String range) {
		this.range = range;
	}
	public void setRange_info(String range_info) {
		this.range_info = range_info;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setUnix_time(String unix_time) {
		this.unix_time = unix_time;
	}
	@Override
	public String toString() {
		// Joins every field except relation into one string. A null field prints as the text null,
		// so an unset uid gives uid=null.
		return "UserPush [uid=" + uid + ", did=" + did + ", nick_name="
				+ nick_name + ", avatar=" + avatar + ", sex=" + sex
				+ ", intro=" + intro + ", range=" + range + ", range_info="
				+ range_info + ", time=" + time + ", unix_time=" + unix_time
				+ ", att_num=" + att_num + ", fans_num=" + fans_num + ", type="
				+ type + "]";
	}
	
}
