/*
 * Response wrapper holding MobileFriend entries, reachable directly or through getData and
 * setData.
 */
package com.sydetro.caifu.bean;

import java.util.List;

/** 手机通讯录朋友及该朋友在应用中的数据*/
public class MobileFriendsBean extends RespBase {
	
	public List<MobileFriend> data; // 朋友列表

	public List<MobileFriend> getData() {
		return data;
	}

	public void setData(List<MobileFriend> data) {
		this.data = data;
	}
	
}
