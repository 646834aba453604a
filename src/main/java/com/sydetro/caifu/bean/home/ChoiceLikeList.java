/*
 * Records one like entry: its id, the liking user's uid, nick name and avatar, a type, an add time
 * and a did value. All are strings with plain accessors. ChoiceList keeps a list of these entries
 * in like_list.
 */
package com.sydetro.caifu.bean.home;

public class ChoiceLikeList {
	private String id;
	private String uid;
	private String type;
	private String add_time;
	private String did;
	private String nick_name;
	private String avatar;
	public String getAdd_time() {
		return add_time;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getDid() {
		return did;
	}
	public String getId() {
		return id;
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
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public void setId(String id) {
		this.id = id;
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
	/**
	 * Lists all seven fields in declaration order and prints null for any field that was never
	 * set.
	 */
	@Override
	public String toString() {
		return "ChoiceLikeList [id=" + id + ", uid=" + uid + ", type=" + type
				+ ", add_time=" + add_time + ", did=" + did + ", nick_name="
				+ nick_name + ", avatar=" + avatar + "]";
	}
}
