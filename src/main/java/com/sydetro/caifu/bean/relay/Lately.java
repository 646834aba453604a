/*
 * Describes one entry with its sid, name, signature, cover image, join state and member and topic
 * counts. Those values are all Strings, so the counts keep whatever text they were given. Beside
 * them sit two ints, flag and type, both starting at 0. toString prints every one of the nine
 * instance fields.
 */
package com.sydetro.caifu.bean.relay;

public class Lately {
	/**
	 * Starts at 0. No method here gives flag any meaning beyond storing it.
	 */
	private int flag = 0;
	private String sid;
	/**
	 * Starts at 0, the same value as ITEM. An instance whose type is never set therefore compares
	 * equal to ITEM, not SECTION.
	 */
	private int type = 0;
	private String name;




	private String signature;
	private String isJoin;
	private String imageCover;
	private String user_num;
	private String topic_num;
    /**
     * ITEM is 0 and SECTION is 1. Both are shared by all instances and are never stored in an
     * instance field.
     */
    public static final int ITEM = 0;
    public static final int SECTION = 1;

 
	public int getFlag() {
		return flag;
	}

	public String getImageCover() {
		return imageCover;
	}

	public String getIsJoin() {
		return isJoin;
	}

	public String getName() {
		return name;
	}

	public String getSid() {
		return sid;
	}

	public String getSignature() {
		return signature;
	}

	public String getTopic_num() {
		return topic_num;
	}

	public int getType() {
		return type;
	}

	public String getUser_num() {
		return user_num;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setImageCover(String imageCover) {
		this.imageCover = imageCover;
	}

	public void setIsJoin(String isJoin) {
		this.isJoin = isJoin;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setTopic_num(String topic_num) {
		this.topic_num = topic_num;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUser_num(String user_num) {
		this.user_num = user_num;
	}

	@Override
	public String toString() {
		return "Lately [sid=" + sid + ", flag=" + flag + ", type=" + type + ", name=" + name + ", signature="
				+ signature + ", isJoin=" + isJoin + ", imageCover=" + imageCover + ", user_num=" + user_num
				+ ", topic_num=" + topic_num + "]";
	}

}
