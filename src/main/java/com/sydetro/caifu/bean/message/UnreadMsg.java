package com.sydetro.caifu.bean.message;

import java.io.Serializable;

/**
 * 未读消息数及最后时间。
 */
public class UnreadMsg  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String num;
	public String last_time;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getLast_time() {
		return last_time;
	}

	public void setLast_time(String last_time) {
		this.last_time = last_time;
	}
}
