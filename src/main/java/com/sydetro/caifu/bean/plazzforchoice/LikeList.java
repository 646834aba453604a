/*
 * Holds a list of userMessage entries; no constructor assigns it, so the list is null until
 * setList is called.
 */
package com.sydetro.caifu.bean.plazzforchoice;

import java.util.List;

public class LikeList{
	private List<userMessage> list;

	public List<userMessage> getList() {
		return list;
	}

	public void setList(List<userMessage> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "LikeList [list=" + list + "]";
	}  
   
}
