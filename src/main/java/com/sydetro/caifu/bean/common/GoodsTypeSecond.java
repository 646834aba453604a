/*
 * A second-level goods type, the leaf of the tree, carrying only id, name and class_name as
 * Strings.
 */
package com.sydetro.caifu.bean.common;

import java.io.Serializable;

public class GoodsTypeSecond implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String class_name;
	@Override
	public String toString() {
		return "GoodsTypeSecond [id=" + id + ", name=" + name + ", class_name="
				+ class_name + "]";
	}
	
}
