/*
 * Holds a compact user record of six strings: uid, did, nick_name, type, sex and avatar.
 * StageServiceList, StageSetting and StageSummary each hold one as their user field, and their
 * toString output embeds this class's toString.
 */
package com.sydetro.caifu.bean.stagev2;

/**
 * Stage中用户对象
 */
public class StageUser {

	private String uid;
	private String did;
	private String nick_name;
	/**
	 * A free-form string; nothing here limits it to a fixed set of values.
	 */
	private String type;
	private String sex;
	private String avatar;

	public StageUser() {
	}

	/**
	 * All six arguments are strings, so they must follow the order uid, did, nick_name, type, sex,
	 * avatar; here type comes before sex and avatar, unlike StageMemberList, where type is last.
	 */
	public StageUser(String uid, String did, String nick_name, String type,
			String sex, String avatar) {
		super();
		this.uid = uid;
		this.did = did;
		this.nick_name = nick_name;
		this.type = type;
		this.sex = sex;
		this.avatar = avatar;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDid() {
		return did;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getSex() {
		return sex;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "StageUser [uid=" + uid + ", did=" + did + ", nick_name="
				+ nick_name + ", type=" + type + ", sex=" + sex + ", avatar="
				+ avatar + "]";
	}

}
