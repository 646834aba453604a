/*
 * One first-level goods type with id, name and class_name, plus its child types in second; a null
 * second prints as null in toString.
 */
package com.sydetro.caifu.bean.common;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsTypeFirst implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String class_name;
	public ArrayList<GoodsTypeSecond> second;
	@Override
	public String toString() {
		return "GoodsTypeFirst [id=" + id + ", name=" + name + ", class_name="
				+ class_name + ", second=" + second + "]";
	}
	
}
