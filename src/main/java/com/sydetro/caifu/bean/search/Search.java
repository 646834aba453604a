package com.sydetro.caifu.bean.search;

import java.io.Serializable;

/**
 * 搜索词（历史或热门）。
 */
public class Search  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String keyword;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
