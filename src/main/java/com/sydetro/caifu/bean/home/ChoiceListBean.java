/*
 * Response wrapper that adds a list of featured topics as its data on top of RespBase. The list is
 * stored and returned by reference and is null until set.
 */
package com.sydetro.caifu.bean.home;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

/**精选话题列表
 * <p>Title:ChoiceListBean
 */
public class ChoiceListBean extends RespBase {

	private List<ChoiceList> data;
	
	public ChoiceListBean() {}

	public ChoiceListBean(List<ChoiceList> data) {
		super();
		this.data = data;
	}

	public List<ChoiceList> getData() {
		return data;
	}

	public void setData(List<ChoiceList> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ChoiceListBean [data=" + data + "]";
	}
	
	
}
