/*
 * Holds a count string and a list of strings that are set independently. count is not derived from
 * list.size() and may differ from it.
 */
package com.sydetro.caifu.bean.personal;

import java.io.Serializable;
import java.util.ArrayList;

public class Photo implements Serializable{
	private String count;
	private ArrayList<String> list;
	
	public String getCount() {
		return count;
	}
	public ArrayList<String> getList() {
		return list;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public void setList(ArrayList<String> list) {
		this.list = list;
	}
	
}
