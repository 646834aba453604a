/*
 * Pairs two lists of Search entries, history and hot, either of which may be null.
 */
package com.sydetro.caifu.bean.search;

import java.util.List;

/**
 * 搜索数据 历史、热词 
 */
public class SearchData {
	
	public SearchData() {
		super();
	}

	/**
	 * Stores both list references as passed, without copying, so later edits to the caller's lists
	 * show up here.
	 */
	public SearchData(List<Search> history, List<Search> hot) {
		super();
		this.history = history;
		this.hot = hot;
	}

	private List<Search> history;
	private List<Search> hot;

	public List<Search> getHistory() {
		return history;
	}

	public List<Search> getHot() {
		return hot;
	}

	public void setHistory(List<Search> history) {
		this.history = history;
	}

	public void setHot(List<Search> hot) {
		this.hot = hot;
	}

	@Override
	public String toString() {
		return "SearchData [history=" + history + ", hot=" + hot + "]";
	};
}
