/*
 * Pairs two lists of RelyaItem, visitor and recommend, set either through the two-argument
 * constructor or through the setters.
 */
package com.sydetro.caifu.bean.relay;

import java.util.ArrayList;

public class RelayLatRec 
{
	private ArrayList<RelyaItem> visitor;
	private ArrayList<RelyaItem> recommend;
	
	/**
	 * Leaves both lists null until the setters are called.
	 */
	public RelayLatRec()
	{
		
	}
	/**
	 * Keeps the given lists by reference, so the caller's later changes to them show here.
	 */
	public RelayLatRec(ArrayList<RelyaItem> visitor,
			ArrayList<RelyaItem> recommend) {
		super();
		this.visitor = visitor;
		this.recommend = recommend;
	}
	public ArrayList<RelyaItem> getRecommend() {
		return recommend;
	}
	public ArrayList<RelyaItem> getVisitor() {
		return visitor;
	}
	public void setRecommend(ArrayList<RelyaItem> recommend) {
		this.recommend = recommend;
	}
	public void setVisitor(ArrayList<RelyaItem> visitor) {
		this.visitor = visitor;
	}
	/**
	 * ArrayList.toString renders each element through RelyaItem.toString, and a null list prints
	 * as null.
	 */
	@Override
	public String toString() {
		return "RelayLatRec [visitor=" + visitor + ", recommend=" + recommend
				+ "]";
	}
}
