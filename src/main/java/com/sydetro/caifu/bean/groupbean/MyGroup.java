package com.sydetro.caifu.bean.groupbean;

import java.io.Serializable;

/**
 * 关注分组：id、名称、人数。
 */
public class MyGroup  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String num;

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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
