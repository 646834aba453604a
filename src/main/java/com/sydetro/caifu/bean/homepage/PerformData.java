/*
 * Wraps the list of performance entries, each a Common record, under the field perform.
 * PerformBean carries one of these as its data, and the list is null until set.
 */
package com.sydetro.caifu.bean.homepage;

import java.util.List;

/**
 * <p>Title:PerformData
 */
public class PerformData {

	private List<Common> perform; // 演出列表

	public PerformData() {}
	
	public PerformData(List<Common> perform) {
		super();
		this.perform = perform;
	}

	public List<Common> getPerform() {
		return perform;
	}

	public void setPerform(List<Common> perform) {
		this.perform = perform;
	}

	@Override
	public String toString() {
		return "PerformData [perform=" + perform + "]";
	}
	
	
	
	
}
