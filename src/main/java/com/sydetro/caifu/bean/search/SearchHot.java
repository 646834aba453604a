/*
 * Serializable pair of HisHotData lists for history and hot keywords, held in public fields that
 * start null.
 */
package com.sydetro.caifu.bean.search;

import java.io.Serializable;
import java.util.List;

/**
 * 历史搜索和热门搜索
 */
public class SearchHot implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<HisHotData> historyKeywords;
	
	public List<HisHotData> hotKeywords;

	@Override
	public String toString() {
		return "SearchHot [historyKeywords=" + historyKeywords
				+ ", hotKeywords=" + hotKeywords + "]";
	}
}
