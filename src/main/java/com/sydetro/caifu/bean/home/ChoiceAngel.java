package com.sydetro.caifu.bean.home;

import java.io.Serializable;

/**
 * 精选页推荐的天使用户。
 */
public class ChoiceAngel  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String uid;
	public String nick_name;
	public String avatar;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
