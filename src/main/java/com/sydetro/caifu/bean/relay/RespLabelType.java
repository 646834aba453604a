/*
 * Adds a list of LabelType items, held in data, to RespBase; data is null until set.
 */
package com.sydetro.caifu.bean.relay;

import com.sydetro.caifu.bean.RespBase;

import java.util.ArrayList;

public class RespLabelType extends RespBase{
	private ArrayList<LabelType> data;

	public ArrayList<LabelType> getData() {
		return data;
	}

	public void setData(ArrayList<LabelType> data) {
		this.data = data;
	}
	


	
	
}
