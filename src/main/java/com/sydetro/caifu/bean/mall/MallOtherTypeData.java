/*
 * Holds banner stages, goods, and three filter lists for goods category, city and sort order. The
 * three filter lists are fixed when the object is built because they have no setters. banner and
 * goods start null and are filled later through their setters.
 */
package com.sydetro.caifu.bean.mall;

import com.sydetro.caifu.bean.home.Stage;
import com.sydetro.caifu.bean.mall.filter.FilterEntity;
import com.sydetro.caifu.bean.mallbean.GoodsInfo;

import java.io.Serializable;
import java.util.List;

public class MallOtherTypeData implements Serializable {
	private static final long  serialVersionUID = 1L;
	/**
	 * Typed as Stage here, unlike the ChoiceBanner banner list in Mall.
	 */
	private List<Stage>			banner;							              // 商城图片数据

	private List<GoodsInfo>	   goods;							              // 商城图片数据下的活动项目数据

	private List<FilterEntity>	condition_goods_cate;					// 商品分类数据

	private List<FilterEntity>	condition_city;					   // 城市数据

	private List<FilterEntity>	condition_sort;						// 排序条件

	/**
	 * Stores the three list references as given, without copying, so later changes to those lists
	 * show through the getters.
	 */
	public MallOtherTypeData(List<FilterEntity> condition_goods_cate, List<FilterEntity> condition_city, List<FilterEntity> condition_sort) {
		this.condition_goods_cate = condition_goods_cate;
		this.condition_city = condition_city;
		this.condition_sort = condition_sort;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public List<Stage> getBanner() {
		return banner;
	}

	public List<FilterEntity> getCondition_city() {
		return condition_city;
	}

	public List<FilterEntity> getCondition_goods_cate() {
		return condition_goods_cate;
	}

	public List<FilterEntity> getCondition_sort() {
		return condition_sort;
	}

	public List<GoodsInfo> getGoods() {
		return goods;
	}

	public void setBanner(List<Stage> banner) {
		this.banner = banner;
	}

	public void setGoods(List<GoodsInfo> goods) {
		this.goods = goods;
	}

}
