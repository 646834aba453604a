/*
 * Serializable RespBase subclass that adds one public SearchResultDatav3, data; toString prints
 * data only.
 */
package com.sydetro.caifu.bean.search;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;

/**
 * @Description 搜索列表
 */
public class SearchResultBeanv3  extends RespBase implements Serializable {

	private static final long serialVersionUID = 1L;

	
	public SearchResultDatav3 data;

	@Override
	public String toString() {
		return "SearchResultBeanv3 [data=" + data + "]";
	}
	

}
