/*
 * Extends RespBase with an ArrayList of RelayInfo items in data. The field is null until setData
 * assigns it.
 */
package com.sydetro.caifu.bean.relay;

import com.sydetro.caifu.bean.RespBase;

import java.util.ArrayList;

public class RespMyRelaySortRight extends RespBase {

	private ArrayList<RelayInfo> data;

	public ArrayList<RelayInfo> getData() {
		return data;
	}

	public void setData(ArrayList<RelayInfo> data) {
		this.data = data;
	}

}
