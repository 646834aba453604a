package com.sydetro.caifu.bean.mall;

import com.sydetro.caifu.bean.mallbean.GoodsInfo;
import java.io.Serializable;
import java.util.List;

/**
 * 按筛选条件查到的商品。
 */
public class MallGoodsDataByFilterBean  implements Serializable {
	public List<GoodsInfo> goods;

	public List<GoodsInfo> getGoods() {
		return goods;
	}

	public void setGoods(List<GoodsInfo> goods) {
		this.goods = goods;
	}
}
