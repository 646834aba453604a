/*
 * Top node of the region tree with id, name and pid, and its cities in level2, each of which nests
 * towns in level3.
 */
package com.sydetro.caifu.bean.register;

import java.io.Serializable;
import java.util.ArrayList;

public class RespProvince implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String pid;
	
	public ArrayList<RespCity> level2;
	
	/**
	 * Prints the full subtree through level2 and level3.
	 */
	@Override
	public String toString() {
		return "RespProvince [id=" + id + ", name=" + name + ", pid=" + pid
				+", level2=" + level2 + "]";
	}

	
}
