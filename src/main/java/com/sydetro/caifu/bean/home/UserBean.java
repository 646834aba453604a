/*
 * Response wrapper that adds a list of UserAngel profiles as its data on top of RespBase. The list
 * reference is stored as given and stays null under the no-argument constructor.
 */
package com.sydetro.caifu.bean.home;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

/**
 * <p>Title:UserBean
 */
public class UserBean extends RespBase {

	private List<UserAngel> data;

	public UserBean() {}

	public UserBean(List<UserAngel> data) {
		super();
		this.data = data;
	}

	public List<UserAngel> getData() {
		return data;
	}

	public void setData(List<UserAngel> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "UserBean [data=" + data + "]";
	}
	
	
	
}
