package com.sydetro.caifu.bean.relay;

import java.io.Serializable;

/**
 * 评论下的回复。
 */
public class ReplyContent  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String uid;
	public String nick_name;
	public String content;
	public String add_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
