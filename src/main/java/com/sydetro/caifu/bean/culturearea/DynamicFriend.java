/*
 * Response wrapper whose DynamicFriendBean data is a public field, so it can be set directly or
 * through setData.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.RespBase;

public class DynamicFriend extends RespBase{
	
	public DynamicFriendBean data;

	public DynamicFriendBean getData() {
		return data;
	}

	public void setData(DynamicFriendBean data) {
		this.data = data;
	}
	
	
}
