/*
 * Wraps one StageSummary as the data of a RespBase response; toString nests the full summary text,
 * including its user and both lists.
 */
package com.sydetro.caifu.bean.stagev2;

import com.sydetro.caifu.bean.RespBase;

/**
 * Stage对外信息实体
 */
public class StageSummaryBean extends RespBase {

	private StageSummary data;

	public StageSummaryBean() {
		super();
	}

	public StageSummaryBean(StageSummary data) {
		super();
		this.data = data;
	}

	public StageSummary getData() {
		return data;
	}

	public void setData(StageSummary data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "StageSummaryBean [data=" + data + "]";
	}

}
