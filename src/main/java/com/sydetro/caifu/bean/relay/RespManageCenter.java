/*
 * Adds a list of ManageCenter items, held in data, to RespBase; data is null until set.
 */
package com.sydetro.caifu.bean.relay;

import com.sydetro.caifu.bean.RespBase;

import java.util.ArrayList;

public class RespManageCenter extends RespBase{

	private ArrayList<ManageCenter> data;

	public ArrayList<ManageCenter> getData() {
		return data;
	}

	public void setData(ArrayList<ManageCenter> data) {
		this.data = data;
	}	
	
}
