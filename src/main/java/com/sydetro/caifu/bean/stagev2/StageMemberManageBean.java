/*
 * Wraps one StageMemberManage as the data of a RespBase response; both constructors call the
 * RespBase constructor, and the second also stores the given object.
 */
package com.sydetro.caifu.bean.stagev2;

import com.sydetro.caifu.bean.RespBase;

/**
 * Stage中成员管理实体
 */

public class StageMemberManageBean extends RespBase {

	private StageMemberManage data;

	public StageMemberManageBean() {
		super();
	}

	public StageMemberManageBean(StageMemberManage data) {
		super();
		this.data = data;
	}

	public StageMemberManage getData() {
		return data;
	}

	public void setData(StageMemberManage data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "StageMemberManageBean []";
	}

}
