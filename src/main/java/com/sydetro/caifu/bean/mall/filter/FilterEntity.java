package com.sydetro.caifu.bean.mall.filter;

import java.io.Serializable;

/**
 * 商城筛选项（分类、城市、排序共用）。selected 为界面选中状态。
 */
public class FilterEntity  implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String city;
	public String sort;
	public boolean selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
