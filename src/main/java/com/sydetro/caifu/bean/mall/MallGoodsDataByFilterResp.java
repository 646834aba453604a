/*
 * Adds one MallGoodsDataByFilterBean field, data, to RespBase. It is null until setData runs.
 */
package com.sydetro.caifu.bean.mall;

import com.sydetro.caifu.bean.RespBase;

public class MallGoodsDataByFilterResp extends RespBase {
	private MallGoodsDataByFilterBean data;

	public MallGoodsDataByFilterBean getData() {
		return data;
	}

	public void setData(MallGoodsDataByFilterBean data) {
		this.data = data;
	}

	
}
