/*
 * One suggested user in a Guesslike page, made of string fields for identity, location, counts,
 * and relation, remark and name. It has getters, setters, a no-argument constructor and an
 * all-fields constructor. Nothing is checked or converted, so counts stay text and a null passed
 * in stays null. toString lists every field in declaration order, which keeps entries readable
 * when Guesslike.toString prints its list.
 */
package com.sydetro.caifu.bean.personal;

public class Guesslikelist {
	private String uid;
	private String did;
	private String user_name;
	private String type;
	private String reg_type;
	private String nick_name;
	private String status;
	private String avatar;
	private String sex;
	private String add_time;
	private String birthday_status;
	private String province;
	private String city;
	private String town;
	/**
	 * score, exp and the count fields are strings, so compare them numerically only after parsing.
	 * As text, "10" sorts before "9".
	 */
	private String score;
	private String exp;
	private String intro;
	private String att_num;
	private String fans_num;
	private String stage_num;
	private String topic_num;
	private String topic_reply_num;
	/**
	 * town, relation, remark and name are the fields this class has that GetUserData lacks.
	 * Copying a GetUserData into this class cannot fill them.
	 */
	private String relation;
	private String remark;
	private String name;

	/**
	 * Leaves every field null so the setters can fill them one by one.
	 */
	public Guesslikelist() {
		super();
	}

	/**
	 * All parameters are Strings matched by position, so the compiler cannot catch two swapped
	 * arguments. The order must be uid, did, user_name, type, reg_type, nick_name, status, avatar,
	 * sex, add_time, birthday_status, province, city, town, score, exp, intro, att_num, fans_num,
	 * stage_num, topic_num, topic_reply_num, relation, remark, name. For example, passing province
	 * and city the other way round silently stores each in the other's field.
	 */
	public Guesslikelist(String uid, String did, String user_name, String type,
			String reg_type, String nick_name, String status, String avatar,
			String sex, String add_time, String birthday_status,
			String province, String city, String town, String score,
			String exp, String intro, String att_num, String fans_num,
			String stage_num, String topic_num, String topic_reply_num,
			String relation, String remark, String name) {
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

	public String getIntro() {
		return intro;
	}

	public String getName() {
		return name;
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

	public String getRelation() {
		return relation;
	}

	public String getRemark() {
		return remark;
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

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setName(String name) {
		this.name = name;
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

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setScore(String score) {
		this.score = score;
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

	@Override
	public String toString() {
		// Builds the text by plain concatenation, so a null field prints as "null" rather than
		// throwing. A new field must be added here by hand to appear in the output.
		return "Guesslikelist [uid=" + uid + ", did=" + did + ", user_name="
				+ user_name + ", type=" + type + ", reg_type=" + reg_type
				+ ", nick_name=" + nick_name + ", status=" + status
				+ ", avatar=" + avatar + ", sex=" + sex + ", add_time="
				+ add_time + ", birthday_status=" + birthday_status
				+ ", province=" + province + ", city=" + city + ", town="
				+ town + ", score=" + score + ", exp=" + exp + ", intro="
				+ intro + ", att_num=" + att_num + ", fans_num=" + fans_num
				+ ", stage_num=" + stage_num + ", topic_num=" + topic_num
				+ ", topic_reply_num=" + topic_reply_num + ", relation="
				+ relation + ", remark=" + remark + ", name=" + name + "]";
	}

}
