/*
 * Groups three lists handled together: creatList holds RelayInfo entries, while joinList and
 * manageList hold RelayJoin entries. Each getter returns the stored list itself, and a list that
 * was never set reads as null, not empty.
 */
package com.sydetro.caifu.bean.relay;

import java.util.ArrayList;

public class RelayCreatManageJoin 
{
	private ArrayList<RelayInfo> creatList;
	private ArrayList<RelayJoin> joinList;
	private ArrayList<RelayJoin> manageList;
	public ArrayList<RelayInfo> getCreatList() {
		return creatList;
	}
	public ArrayList<RelayJoin> getJoinList() {
		return joinList;
	}
	public ArrayList<RelayJoin> getManageList() {
		return manageList;
	}
	public void setCreatList(ArrayList<RelayInfo> creatList) {
		this.creatList = creatList;
	}
	public void setJoinList(ArrayList<RelayJoin> joinList) {
		this.joinList = joinList;
	}
	public void setManageList(ArrayList<RelayJoin> manageList) {
		this.manageList = manageList;
	}
	
	
}
