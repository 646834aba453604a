/*
 * Response wrapper carrying one RewardCondition in data, set through the constructor or setData.
 * toString prints only the payload and no RespBase state.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.RespBase;

public class RewardConditionBean extends RespBase{
	private RewardCondition data;

	public RewardConditionBean() {
		super();
	}

	public RewardConditionBean(RewardCondition data) {
		super();
		this.data = data;
	}

	public RewardCondition getData() {
		return data;
	}

	public void setData(RewardCondition data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "RewardCondition [data=" + data + "]";
	}
	
}
