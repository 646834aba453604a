/*
 * Extends RespBase with a data ArrayList of RelaySortLeft entries. data stays null until setData
 * is called, and getData returns that list.
 */
package com.sydetro.caifu.bean.relay;

import com.sydetro.caifu.bean.RespBase;

import java.util.ArrayList;

public class RespMyRelaySortLeft extends RespBase {

	private ArrayList<RelaySortLeft> data;

	public ArrayList<RelaySortLeft> getData() {
		return data;
	}

	public void setData(ArrayList<RelaySortLeft> data) {
		this.data = data;
	}

}
