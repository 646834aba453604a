/*
 * Wraps one StageService as the data of a RespBase response; entries are reached through
 * getData().getList(), and that list is null until it is set.
 */
package com.sydetro.caifu.bean.stagev2;

import com.sydetro.caifu.bean.RespBase;

/**
 * Stage对内信息实体
 */
public class StageServiceBean extends RespBase {

	private StageService data;

	public StageServiceBean() {
		super();
	}

	public StageServiceBean(StageService data) {
		super();
		this.data = data;
	}

	public StageService getData() {
		return data;
	}

	public void setData(StageService data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "StageServiceBean [data=" + data + "]";
	}

}
