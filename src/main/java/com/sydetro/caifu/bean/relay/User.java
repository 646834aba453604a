/*
 * Mutable holder for a user profile. Every field is a String: identity, two separate groups of
 * location fields, page styling, and counters such as fans_num and score. Getters and setters only
 * read and write fields, with no checks and no conversion. User defines no toString, equals or
 * hashCode, so instances compare by identity and print as the default class-and-hash text. That is
 * also what Dynamic.toString shows for its user.
 */
package com.sydetro.caifu.bean.relay;

public class User {
	
	/**
	 * The same name appears on Dynamic, but nothing here or there keeps Dynamic.uid equal to its
	 * user's uid.
	 */
	private String uid;
	private String nick_name;
	private String intro;
	/**
	 * The home_ location fields are a separate set from province, city and town below; no code
	 * links or syncs the two groups.
	 */
	private String home_province;
	private String home_city;
	private String home_town;
	/**
	 * Styling values are kept as raw strings and are not checked here against any color or file
	 * format.
	 */
	private String home_color;
	private String home_background;
	private String home_img;
	private String home_flash;
	private String type;
	private String sex;
	private String avatar;
	private String birthday_status;
	private String province;
	private String city;
	private String town;
	private String reg_type;
	private String did;
	/**
	 * Counters from here to score are text; parse them before doing arithmetic, and expect
	 * failures on null or empty values.
	 */
	private String stage_num;
	private String topic_num;
	private String topic_reply_num;
	private String att_num;
	private String fans_num;
	private String exp;
	private String score;
	/**
	 * Kept as text exactly as assigned; no parsing or time zone handling happens here.
	 */
	private String add_time;
	private String status;
	/**
	 * Each getter returns the stored value directly, so unset fields come back as null.
	 */
	public String getAdd_time() {
		return add_time;
	}
	public String getAtt_num() {
		return att_num;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getBirthday_status() {
		return birthday_status;
	}
	public String getCity() {
		return city;
	}
	public String getDid() {
		return did;
	}
	public String getExp() {
		return exp;
	}
	public String getFans_num() {
		return fans_num;
	}
	public String getHome_background() {
		return home_background;
	}
	public String getHome_city() {
		return home_city;
	}
	public String getHome_color() {
		return home_color;
	}
	public String getHome_flash() {
		return home_flash;
	}
	public String getHome_img() {
		return home_img;
	}
	public String getHome_province() {
		return home_province;
	}
	public String getHome_town() {
		return home_town;
	}
	public String getIntro() {
		return intro;
	}
	public String getNick_name() {
		return nick_name;
	}
	public String getProvince() {
		return province;
	}
	public String getReg_type() {
		return reg_type;
	}
	public String getScore() {
		return score;
	}
	public String getSex() {
		return sex;
	}
	public String getStage_num() {
		return stage_num;
	}
	public String getStatus() {
		return status;
	}
	public String getTopic_num() {
		return topic_num;
	}
	public String getTopic_reply_num() {
		return topic_reply_num;
	}
	public String getTown() {
		return town;
	}
	public String getType() {
		return type;
	}
	public String getUid() {
		return uid;
	}
	/**
	 * Each setter stores its argument as given, null included, with no trimming or validation.
	 */
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public void setAtt_num(String att_num) {
		this.att_num = att_num;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setBirthday_status(String birthday_status) {
		this.birthday_status = birthday_status;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public void setExp(String exp) {
		this.exp = exp;
	}
	public void setFans_num(String fans_num) {
		this.fans_num = fans_num;
	}
	public void setHome_background(String home_background) {
		this.home_background = home_background;
	}
	public void setHome_city(String home_city) {
		this.home_city = home_city;
	}
	public void setHome_color(String home_color) {
		this.home_color = home_color;
	}
	public void setHome_flash(String home_flash) {
		this.home_flash = home_flash;
	}
	public void setHome_img(String home_img) {
		this.home_img = home_img;
	}
	public void setHome_province(String home_province) {
		this.home_province = home_province;
	}
	public void setHome_town(String home_town) {
		this.home_town = home_town;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setReg_type(String reg_type) {
		this.reg_type = reg_type;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	/**
	 * Setting a counter here does not change any related counters held elsewhere, such as the
	 * count fields on Dynamic.
	 */
	public void setStage_num(String stage_num) {
		this.stage_num = stage_num;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTopic_num(String topic_num) {
		this.topic_num = topic_num;
	}
	public void setTopic_reply_num(String topic_reply_num) {
		this.topic_reply_num = topic_reply_num;
	}
	public void setTown(String town) {
		this.town = town;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}


}
