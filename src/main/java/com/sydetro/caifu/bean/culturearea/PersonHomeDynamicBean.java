/*
 * Response wrapper whose PersonHomeDynamic data is a public field that can also be reached through
 * getData and setData.
 */
package com.sydetro.caifu.bean.culturearea;

import com.sydetro.caifu.bean.RespBase;

public class PersonHomeDynamicBean extends RespBase{
	public PersonHomeDynamic data;

	public PersonHomeDynamic getData() {
		return data;
	}

	public void setData(PersonHomeDynamic data) {
		this.data = data;
	}
	
	
}
