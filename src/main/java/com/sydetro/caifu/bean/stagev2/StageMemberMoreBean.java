/*
 * Wraps one StageMemberMore as the data of a RespBase response; the no-argument constructor leaves
 * data null, and toString prints data through StageMemberMore's own toString.
 */
package com.sydetro.caifu.bean.stagev2;

import com.sydetro.caifu.bean.RespBase;

/**
 * Stage成员更多信息实体
 */

public class StageMemberMoreBean extends RespBase {

	private StageMemberMore data;

	public StageMemberMoreBean() {
		super();
	}

	public StageMemberMoreBean(StageMemberMore data) {
		super();
		this.data = data;
	}

	public StageMemberMore getData() {
		return data;
	}

	public void setData(StageMemberMore data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "StageMemberMoreBean [data=" + data + "]";
	}

}
