/*
 * Profile of one user: identity, region, counters, relation to the viewer, avatars and covers, a
 * nested IsBusiness and a list of mood images. Every field except is_alike_tag is public and also
 * has a getter and setter, so code may read the same value either way. The accessors come getters
 * first, then setters, each group in alphabetical order by property. All values except is_business
 * and mood_images are Strings, counters included, and unset ones read as null.
 */
package com.sydetro.caifu.bean.culturearea;

import java.io.Serializable;
import java.util.ArrayList;

public class DynamicUser implements Serializable{
	public static final long serialVersionUID = 1L;
	/**
	 * Identifiers are Strings, so compare them with equals, since == only checks object identity.
	 */
	public String uid;
	public String did;
	public String user_name;
	public String type;
	public String reg_type;
	public String nick_name;
	public String status;// 1,审核未通过，2审核通过，公安实名认证
	public String sex;
	public String add_time;
	public String birthday_status;
	public String province;
	public String city;
	public String town;
	public String score;
	public String exp;
	public String intro;// 简介
	public String att_num;// 关注数
	public String fans_num;// 粉丝数
	public String stage_num;// 空间数
	public String topic_num;// 话题数
	public String topic_reply_num;
	public String relation;//是否关注
	public String remark;//备注
	public String name;//群名字
	public String self;// 自己的政见
	public String online;// 在线状态
	public String avatar;// 头像
	public String ico_type;// 身份 1-3 工作人员是3
	public String qrcode_img;// 二维码
	public String home_cover;// 首页封面
	public String home_cover_id;// 首页封面id
	public String original_avatar;// 自带
	public String in_group_id;// 他和我有共同群，返回群ID,方便聊天
	
	/**
	 * Serializing a DynamicUser also serializes this object and each DynamicImg in mood_images, so
	 * those types must stay serializable.
	 */
	public IsBusiness is_business;// 工作人员
	public String angel_info;// 天使信息
	
	public String tag_intro;
	/**
	 * The list is stored and returned by reference, so edits made through the getter change this
	 * user.
	 */
	public ArrayList<DynamicImg> mood_images;// 图片集

	/**
	 * Prints every field except is_alike_tag. mood_images items print all of their fields, while
	 * IsBusiness has no toString of its own and so shows as class name and hash code.
	 */
	@Override
	public String toString() {
		return "DynamicUser [uid=" + uid + ", did=" + did + ", user_name=" + user_name + ", type=" + type
				+ ", reg_type=" + reg_type + ", nick_name=" + nick_name + ", status=" + status + ", sex=" + sex
				+ ", add_time=" + add_time + ", birthday_status=" + birthday_status + ", province=" + province
				+ ", city=" + city + ", town=" + town + ", score=" + score + ", exp=" + exp + ", intro=" + intro
				+ ", att_num=" + att_num + ", fans_num=" + fans_num + ", stage_num=" + stage_num + ", topic_num="
				+ topic_num + ", topic_reply_num=" + topic_reply_num + ", relation=" + relation + ", remark=" + remark
				+ ", name=" + name + ", self=" + self + ", online=" + online + ", avatar=" + avatar + ", ico_type="
				+ ico_type + ", qrcode_img=" + qrcode_img + ", home_cover=" + home_cover + ", home_cover_id="
				+ home_cover_id + ", original_avatar=" + original_avatar + ", is_business=" + is_business
				+ ", angel_info=" + angel_info + ", tag_intro=" + tag_intro + ", mood_images=" + mood_images + "]";
	}

	
	/**
	 * Getters return the field as stored, with no parsing or defaults, so a missing value comes
	 * back as null.
	 */
	public String getAdd_time() {
		return add_time;
	}


	public String getAngel_info() {
		return angel_info;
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


	/**
	 * Returns the count as text and must be parsed before any arithmetic. For example,
	 * Integer.parseInt turns "12" into 12 but throws NumberFormatException on null or on text that
	 * is not digits.
	 */
	public String getFans_num() {
		return fans_num;
	}


	public String getHome_cover() {
		return home_cover;
	}


	public String getHome_cover_id() {
		return home_cover_id;
	}


	public String getIco_type() {
		return ico_type;
	}


	public String getIn_group_id() {
		return in_group_id;
	}


	public String getIntro() {
		return intro;
	}


	/**
	 * The only way outside this class to read is_alike_tag, because that field is private.
	 */
	public String getIs_alike_tag() {
		return is_alike_tag;
	}


	/**
	 * Returns the same IsBusiness instance the field holds, not a copy.
	 */
	public IsBusiness getIs_business() {
		return is_business;
	}


	/**
	 * Returns the list instance held by the field, so a caller that changes it changes this user.
	 */
	public ArrayList<DynamicImg> getMood_images() {
		return mood_images;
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


	public String getOriginal_avatar() {
		return original_avatar;
	}


	public String getProvince() {
		return province;
	}


	public String getQrcode_img() {
		return qrcode_img;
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


	public String getTag_intro() {
		return tag_intro;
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
	 * Setters store the argument without checks. Passing null clears the value, and no other field
	 * is updated in step.
	 */
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}


	public void setAngel_info(String angel_info) {
		this.angel_info = angel_info;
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


	public void setHome_cover(String home_cover) {
		this.home_cover = home_cover;
	}


	public void setHome_cover_id(String home_cover_id) {
		this.home_cover_id = home_cover_id;
	}


	public void setIco_type(String ico_type) {
		this.ico_type = ico_type;
	}


	public void setIn_group_id(String in_group_id) {
		this.in_group_id = in_group_id;
	}


	public void setIntro(String intro) {
		this.intro = intro;
	}


	/**
	 * The only write path for the private is_alike_tag field.
	 */
	public void setIs_alike_tag(String is_alike_tag) {
		this.is_alike_tag = is_alike_tag;
	}


	public void setIs_business(IsBusiness is_business) {
		this.is_business = is_business;
	}


	/**
	 * Keeps the caller's list instance rather than copying it, so later changes to that list show
	 * up here.
	 */
	public void setMood_images(ArrayList<DynamicImg> mood_images) {
		this.mood_images = mood_images;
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


	public void setOriginal_avatar(String original_avatar) {
		this.original_avatar = original_avatar;
	}


	public void setProvince(String province) {
		this.province = province;
	}


	public void setQrcode_img(String qrcode_img) {
		this.qrcode_img = qrcode_img;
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


	public void setTag_intro(String tag_intro) {
		this.tag_intro = tag_intro;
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
	 * Private and declared last, unlike the public fields above, and not printed by toString, so
	 * it is visible only through its accessors.
	 */
	private String is_alike_tag;
	
}
