/*
 * Response wrapper whose data is a list of MyAct entries; it stays null until setData supplies
 * one.
 */
package com.sydetro.caifu.bean.personal;

import com.sydetro.caifu.bean.RespBase;

import java.util.ArrayList;

public class RespMyAct extends RespBase {

	public ArrayList<MyAct> getData() {
		return data;
	}

	public void setData(ArrayList<MyAct> data) {
		this.data = data;
	}

	private ArrayList<MyAct> data;

}
