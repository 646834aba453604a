package com.sydetro.caifu.bean.register;

import java.io.Serializable;

/**
 * 区县（城市下一级）。
 */
public class RespTown  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String pid;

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

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}
}
