/*
 * Serializable filter child with an id, name, groupName, class_name and a String isSelect flag. It
 * has no toString override.
 */
package com.sydetro.caifu.bean.filter;

import java.io.Serializable;

public class SecondData implements Serializable{

	private static final long serialVersionUID = 1L;
	public String isSelect;
	public String name;
	public String groupName;
	public String id;
	public String class_name;
}
