/*
 * Carries a list of Friends as the data of a RespBase response; getData returns the stored list
 * itself, not a copy.
 */
package com.sydetro.caifu.bean.personal;

import com.sydetro.caifu.bean.RespBase;

import java.util.ArrayList;

public class FriendsBean extends RespBase {

	private ArrayList<Friends> data;

	public ArrayList<Friends> getData() {
		return data;
	}

	public void setData(ArrayList<Friends> data) {
		this.data = data;
	}

}
