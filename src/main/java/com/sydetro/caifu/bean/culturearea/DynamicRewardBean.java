/*
 * Response wrapper carrying a DynamicRewardList in data, set through the constructor or setData.
 * toString prints only the payload.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.RespBase;

public class DynamicRewardBean extends RespBase{
	private DynamicRewardList data;

	public DynamicRewardBean() {
		super();
	}

	public DynamicRewardBean(DynamicRewardList data) {
		super();
		this.data = data;
	}

	public DynamicRewardList getData() {
		return data;
	}

	public void setData(DynamicRewardList data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "DynamicRewardList [data=" + data + "]";
	}
	
}
