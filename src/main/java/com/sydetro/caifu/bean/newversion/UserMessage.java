/*
 * Plain record of a user as embedded in StageInfo and StagePosts: identifiers, nickname, type, sex
 * and avatar, all held as strings behind getter and setter pairs with no checks. toString prints
 * all six fields, and that text is what appears when an enclosing StageInfo or StagePosts is
 * printed.
 */
package com.sydetro.caifu.bean.newversion;

public class UserMessage {
	private String uid;
	private String did;
	private String nick_name;
	private String type;
	private String sex;
	private String avatar;
	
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
		return "UserMessage [uid=" + uid + ", did=" + did + ", nick_name="
				+ nick_name + ", type=" + type + ", sex=" + sex + ", avatar="
				+ avatar + "]";
	}
	
	
}
