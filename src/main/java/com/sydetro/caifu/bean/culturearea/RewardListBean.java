/*
 * RespBase response whose payload is one RewardList, reached through getData and setData. The
 * no-argument constructor leaves data null. toString prints only the payload under a RewardList
 * label and skips the inherited fields.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.RespBase;

public class RewardListBean extends RespBase {
	private RewardList data;

	public RewardListBean() {
		super();
	}

	public RewardListBean(RewardList data) {
		super();
		this.data = data;
	}

	public RewardList getData() {
		return data;
	}

	public void setData(RewardList data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "RewardList [data=" + data + "]";
	}
}
