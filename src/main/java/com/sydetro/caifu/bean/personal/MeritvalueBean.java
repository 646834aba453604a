/*
 * Extends RespBase with a single Meritvalue payload in data. toString prints only data, and
 * Meritvalue defines no toString of its own, so the payload appears in the default object form.
 */
package com.sydetro.caifu.bean.personal;

import com.sydetro.caifu.bean.RespBase;

public class MeritvalueBean extends RespBase{
	private Meritvalue data;

	public MeritvalueBean() {
		super();
	}

	public MeritvalueBean(Meritvalue data) {
		super();
		this.data = data;
	}

	public Meritvalue getData() {
		return data;
	}

	public void setData(Meritvalue data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "MeritvalueBean [data=" + data + "]";
	}
}
