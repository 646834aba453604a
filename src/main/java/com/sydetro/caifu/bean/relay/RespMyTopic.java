/*
 * Extends RespBase with an ArrayList of MyTopic entries. The list is held in data and exposed
 * through a getter and a setter.
 */
package com.sydetro.caifu.bean.relay;

import com.sydetro.caifu.bean.RespBase;

import java.util.ArrayList;

public class RespMyTopic extends RespBase {

	private ArrayList<MyTopic> data;

	public ArrayList<MyTopic> getData() {
		return data;
	}

	public void setData(ArrayList<MyTopic> data) {
		this.data = data;
	}

}
