/*
 * Wraps one Mall in data. The only constructor takes that Mall, so there is no no-argument form.
 */
package com.sydetro.caifu.bean.mall;

import com.sydetro.caifu.bean.RespBase;

public class MallBean extends RespBase {
	private Mall	data;

	public MallBean(Mall data) {
		this.data = data;
	}

	public Mall getData() {
		return data;
	}

	public void setData(Mall data) {
		this.data = data;
	}

}
