/*
 * Adds one SearchResultData, data, to RespBase. It can be set through the constructor or the
 * setter; with the no-arg constructor it stays null.
 */
package com.sydetro.caifu.bean.search;

import com.sydetro.caifu.bean.RespBase;

public class SearchResultBean extends RespBase {

	private SearchResultData data;
	
	public SearchResultBean() {
		super();
	}

	public SearchResultBean(SearchResultData data) {
		super();
		this.data = data;
	}

	public SearchResultData getData() {
		return data;
	}

	public void setData(SearchResultData data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "SearchResultBean [data=" + data + "]";
	}
	
}
