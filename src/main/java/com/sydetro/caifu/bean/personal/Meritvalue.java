/*
 * Holds a list of MeritvalueList entries together with a total stored as a String. Both are set
 * through the two-argument constructor or the setters, and the getters return them as they are.
 */
package com.sydetro.caifu.bean.personal;

import java.util.List;

public class Meritvalue {
	
	private List<MeritvalueList> list;	
	private String total;
	public Meritvalue() {
		super();
	}
	public Meritvalue(List<MeritvalueList> list, String total) {
		super();
		this.list = list;
		this.total = total;
	}
	public List<MeritvalueList> getList() {
		return list;
	}
	public String getTotal() {
		return total;
	}
	public void setList(List<MeritvalueList> list) {
		this.list = list;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	
}
