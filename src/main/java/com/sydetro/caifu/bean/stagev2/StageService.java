/*
 * Holds the list of StageServiceList entries that StageServiceBean returns as its data; the getter
 * and setter share the caller's list rather than copying it.
 */
package com.sydetro.caifu.bean.stagev2;

import java.util.List;

/**
 * Stage对内信息对象
 */
public class StageService {

	private List<StageServiceList> list;

	public StageService() {
	}

	public StageService(List<StageServiceList> list) {
		super();
		this.list = list;
	}

	public List<StageServiceList> getList() {
		return list;
	}

	public void setList(List<StageServiceList> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "StageService [list=" + list + "]";
	}

}
