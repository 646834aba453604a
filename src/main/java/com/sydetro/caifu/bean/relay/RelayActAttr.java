package com.sydetro.caifu.bean.relay;

import java.io.Serializable;

/**
 * 活动属性：名称、值、数量。
 */
public class RelayActAttr  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String attr_name;
	public String attr_value;
	public String num;

	public String getAttr_name() {
		return attr_name;
	}

	public void setAttr_name(String attr_name) {
		this.attr_name = attr_name;
	}

	public String getAttr_value() {
		return attr_value;
	}

	public void setAttr_value(String attr_value) {
		this.attr_value = attr_value;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
