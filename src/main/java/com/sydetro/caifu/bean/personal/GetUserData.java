/*
 * Holds one user's profile as plain fields, each with its own getter and setter. Nothing is
 * validated or converted, so counts such as fans_num and topic_num stay strings, and a caller must
 * parse them itself. UserDataBean carries one instance in its data field. The app_apply list of
 * App_Apply entries travels with the scalar fields. Every field starts as null, or as 0 for the
 * two ints, until a setter or a reflective filler sets it.
 */
package com.sydetro.caifu.bean.personal;

import com.sydetro.caifu.bean.found.App_Apply;

import java.util.List;

/**
 * 描述: 获取用户信息 
 */
public class GetUserData {
	/**
	 * uid identifies the user, and the same key name appears in Guesslikelist and MeritvalueList.
	 */
	private String uid;
	private String user_name;
	private String nick_name;
	private String avatar;
	/**
	 * exp is kept as text, like the count fields that follow. Numeric use needs Integer.parseInt
	 * or similar, which throws on null or on text that is not digits.
	 */
	private String exp;
	private String add_time;
	private String topic_num;
	private String topic_reply_num;
	private String stage_num;
	private String collect_num;
	private String att_num;
	private String fans_num;
	private String friend_num;
	private String type;
	private String status;
	private String home_img;
	private String home_flash;
	private String home_color;
	private String home_background;
	private String home_cover;
	private String intro;
	private String reg_type;
	/**
	 * money_bag, commission and score are strings, so no rounding happens in this class. Any
	 * arithmetic must first parse them and choose a number type.
	 */
	private String money_bag;
	private String did;
	private String commission;
	private String score;
	private String sex;
	private String birthday_status;
	private String province;
	private String city;
	/**
	 * Unlike the fields around it, this is a primitive int. An absent value reads as 0 rather than
	 * null and cannot be told apart from an explicit 0.
	 */
	private int is_tag;
	
	/**
	 * is_bind is also a primitive int and has the same 0 default as is_tag.
	 */
	private int is_bind;
	private String feed_count;
	private String sell_num;
	private String buy_num;
	/**
	 * This class only stores this token and returns it unchanged.
	 */
	private String rcToken;

	public String getAdd_time() {
		return add_time;
	}

	/**
	 * Returns the list reference itself, so changes made through it show in this object. It is
	 * null until setApp_apply is called.
	 */
	public List<App_Apply> getApp_apply() {
		return app_apply;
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

	public String getBuy_num() {
		return buy_num;
	}

	public String getCity() {
		return city;
	}

	public String getCollect_num() {
		return collect_num;
	}

	public String getCommission() {
		return commission;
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

	public String getFeed_count() {
		return feed_count;
	}

	public String getFriend_num() {
		return friend_num;
	}

	public String getHome_background() {
		return home_background;
	}

	public String getHome_color() {
		return home_color;
	}

	public String getHome_cover() {
		return home_cover;
	}

	public String getHome_flash() {
		return home_flash;
	}

	public String getHome_img() {
		return home_img;
	}

	public String getIntro() {
		return intro;
	}

	/**
	 * Returns 0 when the field was never set, because it is a primitive.
	 */
	public int getIs_bind() {
		return is_bind;
	}

	public int getIs_tag() {
		return is_tag;
	}

	public String getMoney_bag() {
		return money_bag;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getProvince() {
		return province;
	}

	public String getRcToken() {
		return rcToken;
	}

	public String getReg_type() {
		return reg_type;
	}

	public String getScore() {
		return score;
	}

	public String getSell_num() {
		return sell_num;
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

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	/**
	 * Stores the caller's list without copying it, so later edits to that list are seen here.
	 */
	public void setApp_apply(List<App_Apply> app_apply) {
		this.app_apply = app_apply;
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

	public void setBuy_num(String buy_num) {
		this.buy_num = buy_num;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCollect_num(String collect_num) {
		this.collect_num = collect_num;
	}

	public void setCommission(String commission) {
		this.commission = commission;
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

	public void setFeed_count(String feed_count) {
		this.feed_count = feed_count;
	}

	public void setFriend_num(String friend_num) {
		this.friend_num = friend_num;
	}

	public void setHome_background(String home_background) {
		this.home_background = home_background;
	}

	public void setHome_color(String home_color) {
		this.home_color = home_color;
	}

	public void setHome_cover(String home_cover) {
		this.home_cover = home_cover;
	}

	public void setHome_flash(String home_flash) {
		this.home_flash = home_flash;
	}

	public void setHome_img(String home_img) {
		this.home_img = home_img;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setIs_bind(int is_bind) {
		this.is_bind = is_bind;
	}

	public void setIs_tag(int is_tag) {
		this.is_tag = is_tag;
	}

	public void setMoney_bag(String money_bag) {
		this.money_bag = money_bag;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setRcToken(String rcToken) {
		this.rcToken = rcToken;
	}

	public void setReg_type(String reg_type) {
		this.reg_type = reg_type;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setSell_num(String sell_num) {
		this.sell_num = sell_num;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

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

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * This field is declared after the accessors but is an ordinary instance field. Its place in
	 * the file has no effect on behaviour.
	 */
	private List<App_Apply> app_apply;
}
