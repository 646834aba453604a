/*
 * Holds the list of StagePosts carried inside GetStageData; the list is null unless set, so
 * callers must check it.
 */
package com.sydetro.caifu.bean.newversion;

import java.util.List;

public class StageData {
	private List<StagePosts> list;

	public List<StagePosts> getList() {
		return list;
	}

	public void setList(List<StagePosts> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "StageData [list=" + list + "]";
	}
	
	
}
