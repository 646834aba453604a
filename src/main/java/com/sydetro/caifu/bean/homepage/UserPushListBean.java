/*
 * Response wrapper that adds a list of UserPush recommended users as its data on top of RespBase;
 * HotData's user_push list uses the same element type. The list is null until set.
 */
package com.sydetro.caifu.bean.homepage;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

/**
 * <p>Title:UserPushListBean
 */
public class UserPushListBean extends RespBase {

	private List<UserPush> data;
	
	public UserPushListBean() {}

	public UserPushListBean(List<UserPush> data) {
		super();
		this.data = data;
	}

	public List<UserPush> getData() {
		return data;
	}

	public void setData(List<UserPush> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "UserPushListBean [data=" + data + "]";
	}
	
	
}
