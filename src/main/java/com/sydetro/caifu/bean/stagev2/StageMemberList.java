/*
 * Holds one member record with the same four fields as StageMember plus a type string;
 * StageMemberManage uses it both as a single creator record and as list elements, and
 * StageMemberMore uses it as list elements.
 */
package com.sydetro.caifu.bean.stagev2;

/**
 * Stage中创建者、管理员,普通成员对象
 */

public class StageMemberList {

	private String uid;
	private String did; 
	private String nick_name; 
	private String avatar; 
	/**
	 * Kept as a free-form string; nothing in this class checks or limits its value.
	 */
	private String type;

	public StageMemberList() {
	}

	/**
	 * All arguments are strings, so a wrong order still compiles; keep uid, did, nick_name,
	 * avatar, type, with type last.
	 */
	public StageMemberList(String uid, String did, String nick_name,
			String avatar, String type) {
		super();
		this.uid = uid;
		this.did = did;
		this.nick_name = nick_name;
		this.avatar = avatar;
		this.type = type;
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

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "StageMemberList [uid=" + uid + ", did=" + did + ", nick_name="
				+ nick_name + ", avatar=" + avatar + ", type=" + type + "]";
	}

}
