/*
 * Carries a list of CultureCate entries as its data on top of RespBase. data stays null until
 * setData is called.
 */
package com.sydetro.caifu.bean.mall;

import com.sydetro.caifu.bean.RespBase;
import com.sydetro.caifu.bean.relay.CultureCate;

import java.util.List;

/**
 * @ClassName: MallCateBean
 * @Description: 商城分类数据实例
 */
public class MallCateBean extends RespBase {
	private List<CultureCate> data;

	public List<CultureCate> getData() {
		return this.data;
	}

	public void setData(List<CultureCate> data) {
		this.data = data;
	}
}
