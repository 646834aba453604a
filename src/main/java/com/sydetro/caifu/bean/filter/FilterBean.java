/*
 * RespBase response whose data is a FilterData tree. toString relies on FilterData's own toString
 * to print the payload.
 */
package com.sydetro.caifu.bean.filter;

import com.sydetro.caifu.bean.RespBase;

import java.io.Serializable;

public class FilterBean extends RespBase implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public FilterData data;


	@Override
	public String toString() {
		return "FilterBean [data=" + data + "]";
	}

}
