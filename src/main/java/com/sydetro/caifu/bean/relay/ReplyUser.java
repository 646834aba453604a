/*
 * A plain holder for the profile of the user who wrote a reply. Every field is text, read and
 * written only through its own getter and setter. No method checks, converts or relates one field
 * to another, so fields such as counts and scores come back exactly as they were stored.
 */
package com.sydetro.caifu.bean.relay;

/**
 * 回复人信息类
 */
public class ReplyUser {
	/**
	 * Each getter returns the stored reference unchanged. No field has an initializer, so a field
	 * that was never set reads as null.
	 */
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


	/**
	 * Counts such as this come back as text, not numbers. A caller doing arithmetic must parse the
	 * string itself and decide what to do with null or non-numeric values.
	 */
	public String getFans_num() {
		return fans_num;
	}


	public String getIntro() {
		return intro;
	}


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
		// Also text. Any numeric range or format depends on whoever calls setScore, not on this
		// class.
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


	/**
	 * 添加时间
	 */
	private String add_time;
	public String getAdd_time() {
		return add_time;
	}
	/**
	 * Stores the argument as given, with no trimming or format check, so null and empty text are
	 * kept as they are.
	 */
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	/**
	 * 关注数
	 */
	private String att_num;
	
	/**
	 * 回复人头像
	 */
	private String avatar;
	

	/**
	 * 回复人生日
	 */
	private String birthday_status;
	
	/**
	 * 回复人的城市
	 */
	private String city;
	
	/**
	 * 回复人did
	 */
	private String did;
	
	/**
	 * 经验数
	 */
	private String exp;
	
	/**
	 * 粉丝数
	 */
	private String fans_num;
	
	/**
	 * 回复人信息类介绍
	 */
	private String intro;
	
	/**
	 * 回复人name
	 */
	private String name;
	
	/**
	 * 回复人昵称
	 */
	private String nick_name;

	/**
	 * Held as text like every other field. Nothing here limits which values it may take, so any
	 * value the caller sets is kept.
	 */
	private String online;
	
	/**
	 * 回复人所在省份
	 */
	private String province;
	
	/**
	 * 回复人注册类型
	 */
	private String reg_type;
	
	/**
	 * 回复人与你 的关系
	 */
	private String relation;
	
	/**
	 * 回复人备注
	 */
	private String remark;
	
	/**
	 * 评分
	 */
	private String score;
	
	/**
	 * 自己
	 */
	private String self;
	
	/**
	 * 性别
	 */
	private String sex;
	
	/**
	 * 关注的圈子数
	 */
	private String stage_num;
	
	/**
	 * 回复人的状态
	 */
	private String status;
	
	/**
	 * 回复人话题数
	 */
	private String topic_num;
	
	/**
	 *  回复人话题回复数
	 */
	private String topic_reply_num;
	
	/**
	 * 回复人所在区、镇
	 */
	private String town;
	
	/**
	 * Carries no comment and has no checks; setType accepts any string, null included.
	 */
	private String type;
	
	/**
	 * 回复人id
	 */
	private String uid;
	

	/**
	 * 用户名
	 */
	private String user_name;
	/**
	 * Each setter overwrites its field with no validation. The object is mutable and has no
	 * synchronization, so an instance shared across threads needs outside locking.
	 */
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
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
	/**
	 * Nick_name and name are separate fields, and nothing here copies one into the other. Each
	 * reads null unless its own setter was called.
	 */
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
	
	
	
}
