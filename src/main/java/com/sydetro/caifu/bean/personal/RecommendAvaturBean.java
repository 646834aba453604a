/*
 * Response wrapper that adds an ArrayList of RecommendAvatur as data. The list constructor stores
 * the given list as is, while the empty constructor leaves data null.
 */
package com.sydetro.caifu.bean.personal;

import com.sydetro.caifu.bean.RespBase;

import java.util.ArrayList;

public class RecommendAvaturBean extends RespBase{
	public RecommendAvaturBean() {
		super();
	}
	public RecommendAvaturBean(ArrayList<RecommendAvatur> data) {
		super();
		this.data = data;
	}
	public ArrayList<RecommendAvatur> getData() {
		return data;
	}
	public void setData(ArrayList<RecommendAvatur> data) {
		this.data = data;
	}
	private ArrayList<RecommendAvatur> data;
}
