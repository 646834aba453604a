/*
 * Serializable holder with two public text fields, num and sell_num, read directly; toString
 * prints both.
 */
package com.sydetro.caifu.bean.relay;

import java.io.Serializable;

/**
 * @Description 参与人信息类
 */
public class V3_PartakeNum implements Serializable{

	private static final long serialVersionUID = 1L;
	
	 public String num;
	 public String sell_num;
	@Override
	public String toString() {
		return "V3_PartakeNum [num=" + num + ", sell_num="
				+ sell_num + "]";
	}

	 
}
