/*
 * Personalised-recommendation response whose data is a single Common entry rather than a List. The
 * entry is stored by reference on top of RespBase and is null until set.
 */
package com.sydetro.caifu.bean.homepage;

import com.sydetro.caifu.bean.RespBase;

/**
 * <p>Title:IndividuationListBean
 * <p>Description:个性推荐实体类
 */
public class IndividuationListBean extends RespBase {

	private Common data; // 活动列表实体类

	public IndividuationListBean() {}

	public IndividuationListBean(Common data) {
		super();
		this.data = data;
	}

	public Common getData() {
		return data;
	}

	public void setData(Common data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "IndividuationListBean [data=" + data + "]";
	}
	
	
	
	
}
