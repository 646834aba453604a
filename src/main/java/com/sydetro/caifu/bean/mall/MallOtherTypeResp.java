/*
 * Adds one MallOtherTypeData field, data, to RespBase. It stays null until setData is called.
 */
package com.sydetro.caifu.bean.mall;

import com.sydetro.caifu.bean.RespBase;

public class MallOtherTypeResp extends RespBase {
	private MallOtherTypeData data;

	public MallOtherTypeData getData() {
		return data;
	}

	public void setData(MallOtherTypeData data) {
		this.data = data;
	}
}
