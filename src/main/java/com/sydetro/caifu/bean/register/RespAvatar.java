/*
 * RespBase response whose only added state is one Avatar payload behind a getter and a setter.
 */
package com.sydetro.caifu.bean.register;

import com.sydetro.caifu.bean.RespBase;

public class RespAvatar extends RespBase{

	private Avatar data;

	public Avatar getData() {
		return data;
	}

	public void setData(Avatar data) {
		this.data = data;
	}
}
