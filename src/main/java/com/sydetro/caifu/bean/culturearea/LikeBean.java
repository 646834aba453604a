/*
 * Wraps a single Like payload in a RespBase subtype; data stays null after the no-argument
 * constructor until setData is called.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.RespBase;

public class LikeBean extends RespBase {
	private Like data;

	public LikeBean() {
	}


	public LikeBean(Like data) {
		this.data = data;
	}


	public Like getData() {
		return data;
	}


	public void setData(Like data) {
		this.data = data;
	}


	@Override
	public String toString() {
		return "Like [data=" + data + "]";
	} 
	
	
}
