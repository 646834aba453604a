/*
 * Adds a list of CultureCate items, held in data, to RespBase; data stays null until setData runs.
 */
package com.sydetro.caifu.bean.relay;

import com.sydetro.caifu.bean.RespBase;

import java.util.ArrayList;

public class RespCultureCate extends RespBase{
	private ArrayList<CultureCate> data;

	public ArrayList<CultureCate> getData() {
		return data;
	}

	public void setData(ArrayList<CultureCate> data) {
		this.data = data;
	}
	

	

	


	
	
}
