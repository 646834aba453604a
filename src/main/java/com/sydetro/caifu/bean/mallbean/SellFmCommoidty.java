/*
 * Adds a list of SellFmCommoidtyBean records, data, to RespBase. The field is public and also has
 * accessors.
 */
package com.sydetro.caifu.bean.mallbean;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

/**
 * @ClassName: SellFmCommoidty
 * @Description: 售出作品记录
 */
public class SellFmCommoidty extends RespBase {
	public List<SellFmCommoidtyBean>	data;

	public List<SellFmCommoidtyBean> getData() {
		return data;
	}

	public void setData(List<SellFmCommoidtyBean> data) {
		this.data = data;
	}
}
