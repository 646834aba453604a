package com.sydetro.caifu.bean.home;

import java.io.Serializable;

/**
 * 点赞的话题类别。
 */
public class ChoiceTopicList  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
