/*
 * One city node with its own id, name and pid, plus its towns in level3, one level below
 * RespProvince.level2.
 */
package com.sydetro.caifu.bean.register;

import java.io.Serializable;
import java.util.ArrayList;

public class RespCity implements Serializable{
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String pid;
	public ArrayList<RespTown> level3;
	
	@Override
	public String toString() {
		return "RespCity [id=" + id + ", name=" + name + ", pid=" + pid
				+ ", level3=" + level3 + "]";
	}

     
}
