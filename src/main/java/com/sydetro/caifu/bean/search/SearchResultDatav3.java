/*
 * Holds search results in five public lists (goods, event, user, stage and topic), all of the one
 * SearchResultItem type. Each list is null until assigned. toString prints all five lists in that
 * order.
 */
package com.sydetro.caifu.bean.search;

import java.io.Serializable;
import java.util.List;

/**
 * @Description 搜索列表v3
 */
public class SearchResultDatav3 implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public List<SearchResultItem> goods;
	public List<SearchResultItem> event;
	public List<SearchResultItem> user;
	public List<SearchResultItem> stage;
	public List<SearchResultItem> topic;
	
	
	@Override
	public String toString() {
		return "SearchResultDatav3 [goods=" + goods + ", event=" + event
				+ ", user=" + user + ", stage=" + stage + ", topic=" + topic
				+ "]";
	}	
}
