/*
 * Holds one stage member's identity and display values as four strings, read and written only
 * through plain getters and setters, with toString listing all four.
 */
package com.sydetro.caifu.bean.stagev2;

/**
 * Stage中成员对象
 */
public class StageMember {

	private String uid;
	private String did;
	private String nick_name;
	private String avatar;

	/**
	 * Leaves every field null, so callers fill it through the setters before reading it.
	 */
	public StageMember() {
	}

	public StageMember(String uid, String did, String nick_name, String avatar) {
		super();
		this.uid = uid;
		this.did = did;
		this.nick_name = nick_name;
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

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * A null field prints as the text null rather than failing.
	 */
	@Override
	public String toString() {
		return "StageMember [uid=" + uid + ", did=" + did + ", nick_name="
				+ nick_name + ", avatar=" + avatar + "]";
	}

}
