package com.sydetro.caifu.bean.found;

import java.io.Serializable;

/**
 * 驿站排行的一项。
 */
public class StageRank  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String sid;
	public String name;
	public String icon;
	public String num;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
