/*
 * Carries one MyCulturearea as the data of a RespBase subtype, with get and set access and a
 * toString that prints only that payload.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.RespBase;

public class MyCultureareaBean extends RespBase {
	private MyCulturearea data;

	public MyCultureareaBean() {
	}


	public MyCultureareaBean(MyCulturearea data) {
		this.data = data;
	}


	public MyCulturearea getData() {
		return data;
	}


	public void setData(MyCulturearea data) {
		this.data = data;
	}


	@Override
	public String toString() {
		return "MyCulturearea [data=" + data + "]";
	} 
	
	
}
