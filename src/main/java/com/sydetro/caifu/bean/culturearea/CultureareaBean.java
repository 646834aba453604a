/*
 * Wraps one Culturearea as the data of a RespBase response, set through the constructor or
 * setData.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.RespBase;

/**
 * 文化圈 - 动态
 */
public class CultureareaBean extends RespBase{
	
	private Culturearea data;
	
	
	
	public CultureareaBean() {
		
	}

	public CultureareaBean(Culturearea data) {
		super();
		this.data = data;
	}


	public Culturearea getData() {
		return data;
	}


	public void setData(Culturearea data) {
		this.data = data;
	}

	/**
	 * Culturearea overrides no toString, so this prints Object's class name and hash for data, or
	 * null.
	 */
	@Override
	public String toString() {
		return "CultureareaBean [data=" + data + "]";
	}

}
