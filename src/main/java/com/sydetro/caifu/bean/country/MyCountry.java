package com.sydetro.caifu.bean.country;

import java.io.Serializable;

/**
 * 国家/地区及其电话区号。
 */
public class MyCountry  implements Serializable {
	/** 区号，如 86 */
	public String code;
	public String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
