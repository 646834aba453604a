/*
 * Serializable filter option with preset defaults. On construction customtype and big_cate_id are
 * "-1" and sort_id is "1", so these fields read as those values instead of null until they are
 * overwritten.
 */
package com.sydetro.caifu.bean.filter;

import java.io.Serializable;

public class FilterCustomBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String isSelect;
	public String id;
	public String name;
	public String customtype="-1";
	
	/**
	 * type is the only field that toString leaves out.
	 */
	public String type;
	public String big_cate_id="-1";
	
	public String sort_id="1";

	public FilterCustomBean() {
	}

	@Override
	public String toString() {
		return "FilterCustomBean{" +
				"isSelect='" + isSelect + '\'' +
				", id='" + id + '\'' +
				", name='" + name + '\'' +
				", customtype='" + customtype + '\'' +
				", big_cate_id='" + big_cate_id + '\'' +
				", sort_id='" + sort_id + '\'' +
				'}';
	}
}
