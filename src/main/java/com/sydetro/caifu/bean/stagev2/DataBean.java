/*
 * Wraps a list of CardAndService entries. The constructor and setter keep the given list
 * reference, and the no-argument form leaves it null.
 */
package com.sydetro.caifu.bean.stagev2;

import java.util.List;

public class DataBean {
	private List<CardAndService> list;

	public DataBean() {
		super();
	}

	public DataBean(List<CardAndService> list) {
		super();
		this.list = list;
	}

	public List<CardAndService> getList() {
		return list;
	}

	public void setList(List<CardAndService> list) {
		this.list = list;
	}

}
