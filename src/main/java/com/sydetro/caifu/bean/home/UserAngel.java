/*
 * Carries one user's profile as shown in user lists: id, name, photo, counts, relation to the
 * viewer and an optional latest mood as a nested UserMood. Every field except mood is a String,
 * counts and flag codes included, so callers must parse or compare the text themselves. The class
 * only stores and returns what is set, and the no-argument constructor leaves all fields null.
 */
package com.sydetro.caifu.bean.home;

/**
 * <p>Title:UserAngel
 */
public class UserAngel {

	private String uid; // 用户id
	private String real_name; // 用户昵称
	private String real_photo;// 用户头像地址
	private String feed_count;// 动态数量
	/**
	 * Two-value flag kept as text: "1" marks the viewer's own profile and "0" another user's.
	 * Compare it as a string, since no conversion happens here.
	 */
	private String self; // 自己 0：否 1：是
	/**
	 * Relation code as text with four values, 0 to 3; for example "3" means the two users follow
	 * each other, and null means it was never set.
	 */
	private String relation; // 关注关系 0：无关系 1：关注1 2：粉丝 3：相互关注
	private String sex;// 性别
	/**
	 * Follow and fan counts arrive as strings, so display needs no conversion, but arithmetic
	 * needs Integer.parseInt, which throws on null or non-digit text.
	 */
	private String att_num; // 关注数
	private String fans_num; // 粉丝数
	private String stage_num; // 演出次数
	private UserMood mood; // 心情动态发布者json
	private String info;// 用户信息
	private String type;

	public UserAngel () {}

	public UserAngel(String uid, String real_name, String real_photo,
			String feed_count, String self, String relation, String sex,
			String att_num, String fans_num, String stage_num, UserMood mood,
			String info, String type) {
		super();
		this.uid = uid;
		this.real_name = real_name;
		this.real_photo = real_photo;
		this.feed_count = feed_count;
		this.self = self;
		this.relation = relation;
		this.sex = sex;
		this.att_num = att_num;
		this.fans_num = fans_num;
		this.stage_num = stage_num;
		this.mood = mood;
		this.info = info;
		this.type = type;
	}

	public String getAtt_num() {
		return att_num;
	}

	public String getFans_num() {
		return fans_num;
	}

	public String getFeed_count() {
		return feed_count;
	}

	public String getInfo() {
		return info;
	}

	public UserMood getMood() {
		return mood;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getReal_photo() {
		return real_photo;
	}

	public String getRelation() {
		return relation;
	}

	public String getSelf() {
		return self;
	}

	public String getSex() {
		return sex;
	}

	public String getStage_num() {
		return stage_num;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public void setAtt_num(String att_num) {
		this.att_num = att_num;
	}

	public void setFans_num(String fans_num) {
		this.fans_num = fans_num;
	}

	public void setFeed_count(String feed_count) {
		this.feed_count = feed_count;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setMood(UserMood mood) {
		this.mood = mood;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public void setReal_photo(String real_photo) {
		this.real_photo = real_photo;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setSelf(String self) {
		this.self = self;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setStage_num(String stage_num) {
		this.stage_num = stage_num;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "UserAngel [uid=" + uid + ", real_name=" + real_name
				+ ", real_photo=" + real_photo + ", feed_count=" + feed_count
				+ ", self=" + self + ", relation=" + relation + ", sex=" + sex
				+ ", att_num=" + att_num + ", fans_num=" + fans_num
				+ ", stage_num=" + stage_num + ", mood=" + mood + ", info="
				+ info + ", type=" + type + "]";
	}

	
	
	
}
