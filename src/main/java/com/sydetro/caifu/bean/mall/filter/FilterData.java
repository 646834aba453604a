/*
 * Holds three FilterEntity lists for category, city and sort filters, each null until its setter
 * is called. The same three kinds of filter appear in MallOtherTypeData under the condition_
 * names, but there they are set by its constructor.
 */
package com.sydetro.caifu.bean.mall.filter;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: FilterData
 * @Description: 过滤器数据类
 */
public class FilterData implements Serializable {
	private List<FilterEntity>	category;	//分类
	private List<FilterEntity>	cities;		//城市
	private List<FilterEntity>	sorts;		//排序

	public List<FilterEntity> getCategory() {
		return category;
	}

	public List<FilterEntity> getCities() {
		return cities;
	}

	public List<FilterEntity> getSorts() {
		return sorts;
	}

	public void setCategory(List<FilterEntity> category) {
		this.category = category;
	}

	public void setCities(List<FilterEntity> cities) {
		this.cities = cities;
	}

	public void setSorts(List<FilterEntity> sorts) {
		this.sorts = sorts;
	}
}
