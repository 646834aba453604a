/*
 * Adds a list of FmCommoidtyBean records, data, to RespBase. The field is public and also has
 * accessors.
 */
package com.sydetro.caifu.bean.mallbean;

import com.sydetro.caifu.bean.RespBase;

import java.util.List;

/**
 * @ClassName: FmCommoidty
 * @Description: 众筹订单记录
 */
public class FmCommoidty extends RespBase {
	public List<FmCommoidtyBean>	data;

	public List<FmCommoidtyBean> getData() {
		return data;
	}

	public void setData(List<FmCommoidtyBean> data) {
		this.data = data;
	}
}
