/*
 * Bundles goods info, default address, stage, user info and spec details as public fields that
 * start null. user_info resolves to the UserInfo in this package, which carries uid and score.
 */
package com.sydetro.caifu.bean.mallbean;

import com.sydetro.caifu.bean.goods.GoodsSpecInfo;
import com.sydetro.caifu.bean.home.Stage;

import java.io.Serializable;

public class OrderInfoMessage implements Serializable {
	private static final long		serialVersionUID	= 1L;
	public GoodsInfo				info;
	public DefaultShipping			default_shipping;
	//阶段趟数
	public Stage					stage;
	//卖方信息
	public UserInfo			        user_info;
	//众筹商品的规格详情
	public GoodsSpecInfo		    spec_info;

}
