/*
 * A second-level address entry, the leaf of the tree, holding only id, name and pid, all as
 * Strings.
 */
package com.sydetro.caifu.bean.common;

import java.io.Serializable;

public class Address_Second_Bean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String pid;
	@Override
	public String toString() {
		return "Address_Second_Bean [id=" + id + ", name=" + name + ", pid="
				+ pid + "]";
	}
}
