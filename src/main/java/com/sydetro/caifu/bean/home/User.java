/*
 * Models one user as String fields for identity, profile, location, counters and relation to the
 * viewing user. All fields but ico_type are public, so callers may assign them directly or use the
 * setters; ico_type is reached only through its getter, its setter and the full constructor.
 * Nothing is parsed: counts such as fans_num and flags such as online and self remain text.
 */
package com.sydetro.caifu.bean.home;

/**
 * Not Serializable, unlike Stage and StageList in this package, and it defines no equals or
 * hashCode, so two instances with the same uid still compare unequal.
 */
public class User {
	/**
	 * Identifiers are text like every other field, so comparing two of them needs equals rather
	 * than ==.
	 */
	public String uid;	//用户id

	public String did;	//设备id

	public String user_name;	//用户名

	public String type;	//用户类型

	public String reg_type;	//注册类型

	public String nick_name;	//昵称

	public String status;	//状态

	public String avatar;	//头像

	public String sex;	//性别

	public String add_time;	//添加时间

	public String birthday_status;	//生日开放状态

	public String province;	//所在省份

	public String city;	//所在城市

	public String town;	//所在地区

	public String score;	//积分

	public String exp;	//经验值

	public String intro;	//简介

	public String att_num;	//关注数

	public String fans_num;	//粉丝数

	public String stage_num;	//圈子数

	public String topic_num;	//话题数

	public String topic_reply_num;	//话题评论数

	public String relation;	//与当前用户关系

	public String remark;	//备注

	public String name;	//在讨论群的姓名

	public String self;	//是否是自己

	public String online;	//是否在线

	private String ico_type;	//天使类型
	
	/**
	 * Has no getter, setter, constructor parameter or toString entry, so it stays null unless
	 * assigned directly and never shows in logged output.
	 */
	public String angel_info;	//认证信息

	/**
	 * Leaves every field null, including ico_type, so an object filled field by field starts fully
	 * empty.
	 */
	public User() {
		super();
	}
	
	/**
	 * Takes twenty-eight Strings in declaration order from uid to ico_type, skipping angel_info;
	 * as all share one type, a misplaced argument compiles and lands in the wrong field, for
	 * example swapping nick_name and user_name.
	 */
	public User(String uid, String did, String user_name, String type,
			String reg_type, String nick_name, String status, String avatar,
			String sex, String add_time, String birthday_status,
			String province, String city, String town, String score,
			String exp, String intro, String att_num, String fans_num,
			String stage_num, String topic_num, String topic_reply_num,
			String relation, String remark, String name, String self,
			String online, String ico_type) {
		super();
		this.uid = uid;
		this.did = did;
		this.user_name = user_name;
		this.type = type;
		this.reg_type = reg_type;
		this.nick_name = nick_name;
		this.status = status;
		this.avatar = avatar;
		this.sex = sex;
		this.add_time = add_time;
		this.birthday_status = birthday_status;
		this.province = province;
		this.city = city;
		this.town = town;
		this.score = score;
		this.exp = exp;
		this.intro = intro;
		this.att_num = att_num;
		this.fans_num = fans_num;
		this.stage_num = stage_num;
		this.topic_num = topic_num;
		this.topic_reply_num = topic_reply_num;
		this.relation = relation;
		this.remark = remark;
		this.name = name;
		this.self = self;
		this.online = online;
		this.ico_type = ico_type;
	}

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

	/**
	 * Returns null unless setIco_type or the full constructor assigned it, as no other code writes
	 * this field.
	 */
	public String getIco_type() {
		return ico_type;
	}

	public String getIntro() {
		return intro;
	}

	/**
	 * user_name, nick_name and name are separate fields; each getter returns only its own field
	 * and none falls back to another when null.
	 */
	public String getName() {
		return name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getOnline() {
		return online;
	}

	public String getProvince() {
		return province;
	}

	public String getReg_type() {
		return reg_type;
	}

	public String getRelation() {
		return relation;
	}

	public String getRemark() {
		return remark;
	}

	public String getScore() {
		return score;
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

	public String getUser_name() {
		return user_name;
	}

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

	public void setIco_type(String ico_type) {
		this.ico_type = ico_type;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setReg_type(String reg_type) {
		this.reg_type = reg_type;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setScore(String score) {
		this.score = score;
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

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	/**
	 * Prints every field in declaration order except angel_info; null values appear as the text
	 * null instead of throwing.
	 */
	@Override
	public String toString() {
		return "User [uid=" + uid + ", did=" + did + ", user_name="
				+ user_name + ", type=" + type + ", reg_type=" + reg_type
				+ ", nick_name=" + nick_name + ", status=" + status
				+ ", avatar=" + avatar + ", sex=" + sex + ", add_time="
				+ add_time + ", birthday_status=" + birthday_status
				+ ", province=" + province + ", city=" + city + ", town="
				+ town + ", score=" + score + ", exp=" + exp + ", intro="
				+ intro + ", att_num=" + att_num + ", fans_num=" + fans_num
				+ ", stage_num=" + stage_num + ", topic_num=" + topic_num
				+ ", topic_reply_num=" + topic_reply_num + ", relation="
				+ relation + ", remark=" + remark + ", name=" + name
				+ ", self=" + self + ", online=" + online + ", ico_type="
				+ ico_type + "]";
	}
	

}
