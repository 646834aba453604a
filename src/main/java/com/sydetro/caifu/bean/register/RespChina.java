/*
 * Holds the top of the province, city and town tree under the field name china.
 */
package com.sydetro.caifu.bean.register;

import java.util.ArrayList;

/**
 * Has no toString override, so printing it gives Object's class-name-and-hash form.
 */
public class RespChina{
	private ArrayList<RespProvince> china;

	public ArrayList<RespProvince> getChina() {
		return china;
	}

	public void setChina(ArrayList<RespProvince> china) {
		this.china = china;
	}
	
}
