/*
 * Plain holder of eight String fields about one user entry, with one getter and one setter per
 * field and a toString that prints all eight in declaration order.
 */
package com.sydetro.caifu.bean.plazzforchoice;

/**
 * The class name starts with a lowercase letter and LikeList refers to it by that exact name, so a
 * rename must update both files.
 */
public class userMessage{
	private String id;
	private String uid;
	private String type;
	/**
	 * Kept as the raw string it was given; nothing here parses or validates the time.
	 */
	private String add_time;
	private String did;
	private String nick_name;
	private String avatar;
	private String relation;
    /* 封装赞的用户头像,用户id ，did(点赞对象的id)*/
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

	public String getRelation() {
		return relation;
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

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public String toString() {
		return "userMessage [id=" + id + ", uid=" + uid + ", type=" + type
				+ ", add_time=" + add_time + ", did=" + did + ", nick_name="
				+ nick_name + ", avatar=" + avatar + ", relation=" + relation
				+ "]";
	}  
     
}
