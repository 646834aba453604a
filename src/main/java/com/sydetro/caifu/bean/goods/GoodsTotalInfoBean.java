/*
 * Wraps a GoodsTotalInfo as the data payload of a RespBase subclass; data is both public and
 * reachable through accessors.
 */
package com.sydetro.caifu.bean.goods;

import com.sydetro.caifu.bean.RespBase;

public class GoodsTotalInfoBean extends RespBase {
	public GoodsTotalInfo data;

	public GoodsTotalInfo getData() {
		return data;
	}

	public void setData(GoodsTotalInfo data) {
		this.data = data;
	}
}
