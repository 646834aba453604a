/*
 * Bundles the three parts of one goods detail: the goods record, its list of spec rows and a user
 * record. Each part is set and read on its own, with no checks.
 */
package com.sydetro.caifu.bean.goods;

import com.sydetro.caifu.bean.mallbean.GoodsInfo;
import com.sydetro.caifu.bean.mallbean.UserInfo;

import java.util.List;

public class GoodsTotalInfo {
	private GoodsInfo goods_info;
	/**
	 * Each GoodsSpecInfo in this list has its own pos, which starts at -1.
	 */
	private List<GoodsSpecInfo> spec_info;
	private UserInfo user_info;
	
	public GoodsInfo getGoods_info() {
		return goods_info;
	}
	public List<GoodsSpecInfo> getSpec_info() {
		return spec_info;
	}
	public UserInfo getUser_info() {
		return user_info;
	}
	public void setGoods_info(GoodsInfo goods_info) {
		this.goods_info = goods_info;
	}
	public void setSpec_info(List<GoodsSpecInfo> spec_info) {
		this.spec_info = spec_info;
	}
	public void setUser_info(UserInfo user_info) {
		this.user_info = user_info;
	}
}
