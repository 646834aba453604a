package com.sydetro.caifu.bean.shareprize;

import java.io.Serializable;

/**
 * 佣金比例选项：显示名 name，比例值 number。
 */
public class RateBean  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String number;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	@Override
	public String toString() {
		return name;
	}
}
