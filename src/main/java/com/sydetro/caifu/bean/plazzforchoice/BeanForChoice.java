/*
 * Wraps a list of ChoiceList entries as the payload of a RespBase response, read and replaced
 * through getData and setData.
 */
package com.sydetro.caifu.bean.plazzforchoice;

import com.sydetro.caifu.bean.RespBase;
import com.sydetro.caifu.bean.home.ChoiceList;

import java.util.List;

/**
 * 精彩 bean类
 * 
 */
public class BeanForChoice extends RespBase {
	private List<ChoiceList> data;

	public List<ChoiceList> getData() {
		return data;
	}

	public void setData(List<ChoiceList> data) {
		this.data = data;
	}

	/**
	 * Prints only the list, never any inherited RespBase state; a list that was never set prints
	 * as null.
	 */
	@Override
	public String toString() {
		return "BeanForChoice [data=" + data + "]";
	}
	
  
}
