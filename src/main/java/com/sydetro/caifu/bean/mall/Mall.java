/*
 * Groups the lists that make up a mall page: banners, goods, columns, goods categories, stages,
 * and a second goods list for praised items. Each list starts null and is set only through its
 * setter, so callers must check for null before iterating. Getters return the stored list itself,
 * so any change made to it is seen by every holder of this object.
 */
package com.sydetro.caifu.bean.mall;

import com.sydetro.caifu.bean.home.ChoiceBanner;
import com.sydetro.caifu.bean.home.Column;
import com.sydetro.caifu.bean.home.Stage;
import com.sydetro.caifu.bean.mallbean.GoodsInfo;
import com.sydetro.caifu.bean.relay.CultureCate;

import java.util.List;

/**
 * @ClassName: Mall 
 * @Description: 商城数据结构
 */
public class Mall {
	private List<ChoiceBanner>	banner;
	private List<GoodsInfo>		goods;
	private List<Column>		column;
	private List<CultureCate>	goods_cate;
	private List<Stage>			stage;
	/**
	 * Uses the same GoodsInfo element type as goods, but is stored and set separately.
	 */
	private List<GoodsInfo>		praise_goods;

	public List<ChoiceBanner> getBanner() {
		return banner;
	}

	public List<Column> getColumn() {
		return column;
	}

	public List<GoodsInfo> getGoods() {
		return goods;
	}

	public List<CultureCate> getGoods_cate() {
		return goods_cate;
	}

	public List<GoodsInfo> getPraise_goods() {
		return praise_goods;
	}

	public List<Stage> getStage() {
		return stage;
	}

	public void setBanner(List<ChoiceBanner> banner) {
		this.banner = banner;
	}

	public void setColumn(List<Column> column) {
		this.column = column;
	}

	public void setGoods(List<GoodsInfo> goods) {
		this.goods = goods;
	}

	public void setGoods_cate(List<CultureCate> goods_cate) {
		this.goods_cate = goods_cate;
	}

	public void setPraise_goods(List<GoodsInfo> praise_goods) {
		this.praise_goods = praise_goods;
	}

	public void setStage(List<Stage> stage) {
		this.stage = stage;
	}
}
