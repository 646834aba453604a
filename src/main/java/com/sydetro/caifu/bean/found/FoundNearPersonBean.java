/*
 * RespBase response whose data is a list of UserPush entries, set through the one-argument
 * constructor or setData. The no-argument constructor leaves data null, and toString prints only
 * the list.
 */
package com.sydetro.caifu.bean.found;

import com.sydetro.caifu.bean.RespBase;
import com.sydetro.caifu.bean.homepage.UserPush;

import java.util.List;

public class FoundNearPersonBean extends RespBase{

	private List<UserPush> data;
	public FoundNearPersonBean() {
		super();
	}
	public FoundNearPersonBean(List<UserPush> data) {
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
		return "FoundNearPersonBean [data=" + data + "]";
	}
}
