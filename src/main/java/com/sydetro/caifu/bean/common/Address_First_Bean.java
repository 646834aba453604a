/*
 * One first-level address entry with id, name and pid as Strings, and its second-level entries in
 * level2, which toString prints in full.
 */
package com.sydetro.caifu.bean.common;

import java.io.Serializable;
import java.util.ArrayList;

public class Address_First_Bean implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String pid;
	public ArrayList<Address_Second_Bean> level2;
	@Override
	public String toString() {
		return "Address_First_Bean [id=" + id + ", name=" + name + ", pid="
				+ pid + ", level2=" + level2 + "]";
	}
	
}
