/*
 * Carries one Choice as the response payload. toString delegates to Choice.toString, so it shows
 * only that class's four constructor sections.
 */
package com.sydetro.caifu.bean.home;

import com.sydetro.caifu.bean.RespBase;

/**
 * Choice bean
 */
public class ChoiceBean extends RespBase {
	private Choice data;

	public Choice getData() {
		return data;
	}

	public void setData(Choice data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "ChoiceBean [data=" + data + "]";
	}

}
