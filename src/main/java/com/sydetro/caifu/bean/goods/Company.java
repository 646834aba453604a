/*
 * Groups a list of Logistics entries under one group label; both fields are public and also have
 * getters and setters, so either path reads and writes the same state.
 */
package com.sydetro.caifu.bean.goods;

import java.io.Serializable;
import java.util.List;

/**
 * 快递公司信息
 */
public class Company implements Serializable  {
	private static final long serialVersionUID = 1279685899100186882L;
	public String group;
	public List<Logistics> list;
	public String getGroup() {
		return group;
	}
	public List<Logistics> getList() {
		return list;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public void setList(List<Logistics> list) {
		this.list = list;
	}
}
