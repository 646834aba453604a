package com.sydetro.caifu.bean.message;

import java.io.Serializable;

/**
 * 系统通知。
 */
public class MessageNotice  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String content;
	public String add_time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
