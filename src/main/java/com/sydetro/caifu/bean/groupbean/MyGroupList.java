package com.sydetro.caifu.bean.groupbean;

import com.sydetro.caifu.bean.RespBase;
import java.util.List;

/**
 * 关注分组列表返回。
 */
public class MyGroupList extends RespBase {
	public List<MyGroup> data;

	public List<MyGroup> getData() {
		return data;
	}

	public void setData(List<MyGroup> data) {
		this.data = data;
	}
}
