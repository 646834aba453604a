/*
 * Mutable bean of eight string fields read and written only through plain getters and setters; no
 * value is parsed, validated or defaulted, so each stays null until its setter runs.
 */
package com.sydetro.caifu.bean.found;

public class Active {

	private String avatar;
	private String did;

	/**
	 * 经验积分
	 */
	private String exp;
	private String nick_name;
	/**
	 * 人数
	 */
	private String num;
	/**
	 * Kept as text, so callers that sort row numbers must parse them first, because string order
	 * puts "10" before "9".
	 */
	private String rownum;
	/**
	 * Also text, so numeric comparison or arithmetic needs parsing by the caller.
	 */
	private String score;
	private String uid;
	public Active() {
		super();
	}

	public String getAvatar() {
		return avatar;
	}

	public String getDid() {
		return did;
	}

	public String getExp() {
		return exp;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getNum() {
		return num;
	}

	public String getRownum() {
		return rownum;
	}

	public String getScore() {
		return score;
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

	public void setExp(String exp) {
		this.exp = exp;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public void setRownum(String rownum) {
		this.rownum = rownum;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
