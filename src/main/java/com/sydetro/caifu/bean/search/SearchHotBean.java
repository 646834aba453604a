/*
 * Adds one public SearchHot, data, to RespBase for serialization; toString shows only data, not
 * inherited fields.
 */
package com.sydetro.caifu.bean.search;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;

/**
 * 历史搜索和热门搜索
 */
public class SearchHotBean extends RespBase implements Serializable {

	private static final long serialVersionUID = 1L;

	public SearchHot data;

	@Override
	public String toString() {
		return "SearchHotBean [data=" + data + "]";
	}	
}
